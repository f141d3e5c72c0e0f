package com.example.junnan.smstowechat.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.junnan.smstowechat.Data.Const;

//开机自启
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && Const.ZIQI_SWITCH) {
            context.startService(new Intent(context, SMSService.class));
        }
    }
}
