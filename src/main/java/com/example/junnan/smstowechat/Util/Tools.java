package com.example.junnan.smstowechat.Util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class Tools {

    public static void ShowToast(String text) {
        Toast.makeText(CwdtApplication.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    //{"键":"值"} 转 HashMap
    public static HashMap<String, String> StrJson2Hash(String json) {
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                hashMap.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    public static String Hash2StrJson(HashMap<String, String> hashMap) {
        return new JSONObject(hashMap).toString();
    }

    public static void SendBroadCast(Context context, String action) {
        context.sendBroadcast(new Intent(action));
    }
}
