package com.example.junnan.smstowechat;

import android.accessibilityservice.AccessibilityService;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Util.SendTool;

/**
 * Accessibility service that forwards the notifications of the apps in Const.IsMonitor.
 */
public class YingyongLogService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED || !Const.IsOpen || !Const.APPLICATION_SWITCH) {
            return;
        }
        String packageName = String.valueOf(event.getPackageName());
        String text = TextUtils.join("\n", event.getText());
        if (Const.IsMonitor.containsKey(packageName) && !TextUtils.isEmpty(text)) {
            SendTool.send(this, "【应用通知】" + Const.IsMonitor.get(packageName), "应用: " + Const.IsMonitor.get(packageName) + "\n内容: " + text);
        }
    }

    @Override
    public void onInterrupt() {
    }
}
