package com.example.junnan.smstowechat.Data;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.junnan.smstowechat.Util.CwdtApplication;

/**
 * Stored settings, one string per key.
 */
public class GlobalData {

    private static SharedPreferences getShared() {
        return CwdtApplication.getInstance().getContext().getSharedPreferences("GlobalData", Context.MODE_PRIVATE);
    }

    //未保存的键返回""
    public static String getSharedData(String key) {
        return getShared().getString(key, "");
    }

    public static void SetSharedData(String key, String value) {
        getShared().edit().putString(key, value).apply();
    }
}
