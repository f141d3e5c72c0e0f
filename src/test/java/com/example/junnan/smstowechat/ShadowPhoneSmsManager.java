package com.example.junnan.smstowechat;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * Stand-in for the phone's SMS service, as far as the app uses it beyond Robolectric's own shadow:
 * a long text goes in parts of 70 characters. Named in robolectric.properties.
 */
@Implements(SmsManager.class)
public class ShadowPhoneSmsManager extends ShadowSmsManager {
    /**
     * Splits the text into 70-character parts. For example, 150 characters give 70, 70 and 10.
     * Empty text gives an empty list.
     */
    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        ArrayList<String> parts = new ArrayList<>();
        for (int i = 0; i < text.length(); i += 70) {
            parts.add(text.substring(i, Math.min(text.length(), i + 70)));
        }
        return parts;
    }
}
