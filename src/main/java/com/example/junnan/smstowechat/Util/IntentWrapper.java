package com.example.junnan.smstowechat.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Leads the user to exempt the app from battery optimisation, so its service keeps running.
 */
public class IntentWrapper {

    public static void whiteListMatters(final Activity activity, String reason) {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Activity.POWER_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            Tools.ShowToast("已加入电池优化白名单");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("需要加入白名单")
                .setMessage("为了保证" + reason + "，请允许小转发忽略电池优化")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
