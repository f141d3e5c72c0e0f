package com.example.junnan.smstowechat.Data;

import android.Manifest;

public class Permission {
    //短信 通话记录 电话状态 通讯录
    public static final String[] PHONEANDSMS = new String[]{
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
    };
}
