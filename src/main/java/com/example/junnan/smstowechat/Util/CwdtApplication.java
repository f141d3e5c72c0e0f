/*
 * Application subclass that restores saved settings into the static fields of Const once per
 * process start, before any activity reads them. It keeps itself in a static field for getInstance
 * and getContext, then starts crash reporting. It copies each stored notification setting from
 * GlobalData into Const, writes default switch values on the first launch and turns the switches
 * into booleans. Last, it splits the stored custom-post JSON into header and body maps.
 */
package com.example.junnan.smstowechat.Util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.example.junnan.smstowechat.BaseDao.BaseDao;
import com.example.junnan.smstowechat.CustomPost.single_post_Info;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CwdtApplication extends Application {

    private static CwdtApplication mInstance;

    /**
     * Valid only after onCreate has run; before that mInstance is null and this throws a
     * NullPointerException.
     */
    public Context getContext() {
        return mInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before any other step, so code reached from the rest of onCreate through
        // getInstance gets this object rather than null.
        mInstance = this;
        // 数据库
        BaseDao.getDataBase(this);


        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // 获取key
        String key = GlobalData.getSharedData("KEY").toString();
        // A stored value replaces the Const field only when it is non-empty, so an unset key
        // leaves the value declared in Const; each setting below follows this pattern.
        if (!TextUtils.isEmpty(key)) {
            Const.KEY = key;
        }
        // 获取chatid
        String chat_id =GlobalData.getSharedData("CHAT_ID").toString();
        if (!TextUtils.isEmpty(chat_id)) {
            Const.CHAT_ID = chat_id;
        }
        // 获取机器人
        String access_token =GlobalData.getSharedData("ACCESS_TOKEN").toString();
        if (!TextUtils.isEmpty(access_token)) {
            Const.ACCESS_TOKEN = access_token;
        }
        // 获取通知类型
        String type =GlobalData.getSharedData("TYPE").toString();
        if (!TextUtils.isEmpty(type)) {
            Const.TYPE = type;
        }
        // 获取telpn
        String telpn= GlobalData.getSharedData("PHONE").toString();
        if (!TextUtils.isEmpty(telpn)) {
            Const.PHONE = telpn;
        }
        String master_telpn= GlobalData.getSharedData("MASTER_PHONE").toString();
        if (!TextUtils.isEmpty(master_telpn)) {
            Const.MASTER_PHONE = master_telpn;
        }
        String is_monitor=GlobalData.getSharedData("APPLICATION").toString();
        if (!TextUtils.isEmpty(is_monitor)) {
            // The monitored-application setting is stored as JSON text and is turned into a map by
            // Tools.StrJson2Hash instead of being copied as text.
            Const.IsMonitor = Tools.StrJson2Hash(is_monitor);
        }
        String model=GlobalData.getSharedData("MODEL").toString();
        if (!TextUtils.isEmpty(model)) {
            Const.MODEL = model;
        }

        // 邮箱通知
        String email_type = GlobalData.getSharedData("EMAIL_TYPE").toString();
        if (!TextUtils.isEmpty(email_type)) {
            Const.EMAIL_TYPE = email_type;
        }
        String email_servicer = GlobalData.getSharedData("EMAIL_SERVICER").toString();
        if (!TextUtils.isEmpty(email_servicer)) {
            Const.EMAIL_SERVICER = email_servicer;
        }
        String email_account = GlobalData.getSharedData("EMAIL_ACCOUNT").toString();
        if (!TextUtils.isEmpty(email_account)) {
            Const.EMAIL_ACCOUNT = email_account;
        }
        String email_password = GlobalData.getSharedData("EMAIL_PASSWORD").toString();
        if (!TextUtils.isEmpty(email_password)) {
            Const.EMAIL_PASSWORD = email_password;
        }
        String email_to_account = GlobalData.getSharedData("EMAIL_TO_ACCOUNT").toString();
        if (!TextUtils.isEmpty(email_to_account)) {
            Const.EMAIL_TO_ACCOUNT = email_to_account;
        }

        // 自定义通知
        String custom_url = GlobalData.getSharedData("CUSTOM_URL").toString();
        if (!TextUtils.isEmpty(custom_url)) {
            Const.CUSTOM_URL = custom_url;
        }

        String custom_data = GlobalData.getSharedData("CUSTOM_DATA").toString();
        if (!TextUtils.isEmpty(custom_data)) {
            Const.CUSTOM_DATA = custom_data;
        }

        String bark_url  = GlobalData.getSharedData("BARK_URL").toString();
        if (!TextUtils.isEmpty(bark_url)) {
            Const.BARK_URL = bark_url;
        }

        String wx_uid  = GlobalData.getSharedData("WX_PUSHER_UID").toString();
        if (!TextUtils.isEmpty(wx_uid)) {
            Const.WX_PUSHER_UID = wx_uid;
        }

        String wx_app_token  = GlobalData.getSharedData("WX_PUSHER_APP_TOKEN").toString();
        if (!TextUtils.isEmpty(wx_app_token)) {
            Const.WX_PUSHER_APP_TOKEN = wx_app_token;
        }

        // 设置开关第一次默认
       String first=  GlobalData.getSharedData("First").toString();
       // An empty "First" marks the first launch. The defaults are written once, and "First" is
       // set so later launches skip this block. Because IsOpen treats "0" as true, CALL, SMS and
       // BATTERY switches start true, and the other four start false.
       if (TextUtils.isEmpty(first))
       {
           GlobalData.SetSharedData("First","0");
           GlobalData.SetSharedData("CALL_SWITCH","0");
           GlobalData.SetSharedData("SMS_SWITCH","0");
           GlobalData.SetSharedData("BATTERY_SWITCH", "0");
           GlobalData.SetSharedData("NONETWORK_SWITCH", "1");
           GlobalData.SetSharedData("REMOTE_SWITCH", "1");
           GlobalData.SetSharedData("TYPE", "1");
           GlobalData.SetSharedData("ZIQI_SWITCH", "1");
           GlobalData.SetSharedData("APPLICATION_SWITCH", "1");
       }

        // No default is written for "IsOpen" above, so this is false until "0" is stored under
        // that key.
        Const.IsOpen=IsOpen("IsOpen");
        Const.CALL_SWITCH=IsOpen("CALL_SWITCH");
        Const.SMS_SWITCH=IsOpen("SMS_SWITCH");
        Const.BATTERY_SWITCH=IsOpen("BATTERY_SWITCH");
        Const.NONETWORK_SWITCH=IsOpen("NONETWORK_SWITCH");
        Const.REMOTE_SWITCH=IsOpen("REMOTE_SWITCH");
        Const.ZIQI_SWITCH=IsOpen("ZIQI_SWITCH");
        Const.APPLICATION_SWITCH=IsOpen("APPLICATION_SWITCH");

        try {
            // An entry of type "2" goes to the header map and one of type "3" to the body map. Any
            // other type is dropped, and a repeated key replaces the earlier entry.
            JSONArray mJsonArray=new JSONArray(Const.CUSTOM_DATA);
            for (int  i=0;i<mJsonArray.length();i++)
            {
                JSONObject mJsonObject=mJsonArray.getJSONObject(i);
                single_post_Info  mInfo=new single_post_Info();
                mInfo.fromJson(mJsonObject);
                if("2".equals(mInfo.type))
                    Const.hashMap_header.put(mInfo.key,mInfo);
                if("3".equals(mInfo.type))
                    Const.hashMap_body.put(mInfo.key,mInfo);

            }
        } catch (JSONException e) {
            // Text that is not a JSON array, or an element that is not an object, stops parsing
            // here. Entries already added stay in the maps, and startup goes on.
            e.printStackTrace();
        }

    }
    /**
     * True only for the exact stored text "0"; "1", any other text or an empty value give false.
     */
    private boolean IsOpen(String key) {
        String  str=GlobalData.getSharedData(key).toString();
        if (!TextUtils.isEmpty(str)) {
            if("0".equals(str))
                return true;
            else
                return false;
        }
        else
            return false;
    }
    /**
     * Android calls onTerminate only in emulated process environments, not on production devices.
     */
    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    public static CwdtApplication getInstance() {
        return mInstance;
    }
}
