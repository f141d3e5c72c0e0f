package com.example.junnan.smstowechat.Main;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.example.junnan.smstowechat.BaseDao.BaseDao;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Util.SendTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Watches the SMS inbox, the call log and the battery. While Const.IsOpen, each new SMS and missed
 * call is forwarded once (recorded in Zhuanfalishi), SMS commands from the master phone are
 * carried out, and the battery falling to the stored threshold sends one alert.
 */
public class SMSService extends Service {
    private static final String HELP = "#help 获取指令说明\n#battery 获取当前手机电量\n#1/#2 开启/关闭短信转发"
            + "\n#3/#4 开启/关闭未接来电转发\n#5/#6 开启/关闭无网络转发至短信\n#7/#8 开启/关闭低电量提醒"
            + "\n#number#content 回复短信";
    private static final String[] SWITCH_NAMES = {"短信转发", "未接来电转发", "无网络转发至短信", "低电量提醒"};
    private static final String[] SWITCH_KEYS = {"SMS_SWITCH", "CALL_SWITCH", "NONETWORK_SWITCH", "BATTERY_SWITCH"};

    private int batteryLevel = -1;
    private boolean lowBattery = false;

    private ContentObserver smsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            CheckSMS();
        }
    };
    private ContentObserver callObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            CheckCall();
        }
    };
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            CheckBattery(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callObserver);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(smsObserver);
        getContentResolver().unregisterContentObserver(callObserver);
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //新短信: 主人手机的指令执行后不转发
    private void CheckSMS() {
        if (!Const.IsOpen) {
            return;
        }
        Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body"}, "read=?", new String[]{"0"}, "date desc");
        while (cursor != null && cursor.moveToNext()) {
            single_zhuanfalishi_Info info = new single_zhuanfalishi_Info();
            info._id = cursor.getString(0);
            info.type = "短信";
            info.number = cursor.getString(1);
            info.content = cursor.getString(3);
            if (!Record(info)) {
                continue;
            }
            if (Const.REMOTE_SWITCH && !TextUtils.isEmpty(Const.MASTER_PHONE)
                    && PhoneNumberUtils.compare(info.number, Const.MASTER_PHONE) && Command(info.content.trim())) {
                continue;
            }
            if (Const.SMS_SWITCH) {
                info.name = GetContactName(this, info.number);
                Forward(info);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    //新未接来电
    private void CheckCall() {
        if (!Const.IsOpen || !Const.CALL_SWITCH) {
            return;
        }
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{"_id", "name", CallLog.Calls.NUMBER, CallLog.Calls.DATE},
                CallLog.Calls.TYPE + "=? and " + CallLog.Calls.NEW + "=?", new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}, CallLog.Calls.DEFAULT_SORT_ORDER);
        while (cursor != null && cursor.moveToNext()) {
            single_zhuanfalishi_Info info = new single_zhuanfalishi_Info();
            info._id = cursor.getString(0);
            info.type = "未接来电";
            info.name = TextUtils.isEmpty(cursor.getString(1)) ? GetContactName(this, cursor.getString(2)) : cursor.getString(1);
            info.number = cursor.getString(2);
            info.content = "未接来电 " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(cursor.getLong(3)));
            if (Record(info)) {
                Forward(info);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private void CheckBattery(Intent intent) {
        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        String minimum = GlobalData.getSharedData("MinimumPower");
        if (batteryLevel > (TextUtils.isEmpty(minimum) ? 10 : Integer.valueOf(minimum))) {
            lowBattery = false;
        } else if (!lowBattery && Const.IsOpen && Const.BATTERY_SWITCH) {
            lowBattery = true;
            SendTool.send(this, "【低电量提醒】", "当前电量 " + batteryLevel + "%，请及时充电");
        }
    }

    //记录转发过的条目，已记录过返回false
    private boolean Record(single_zhuanfalishi_Info info) {
        SQLiteDatabase db = BaseDao.getDataBase(this);
        Cursor cursor = db.rawQuery("select id from Zhuanfalishi where _id=? and type=?", new String[]{info._id, info.type});
        boolean recorded = cursor.moveToFirst();
        cursor.close();
        if (recorded) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("_id", info._id);
        values.put("type", info.type);
        values.put("number", info.number);
        values.put("name", info.name);
        values.put("content", info.content);
        db.insert("Zhuanfalishi", null, values);
        return true;
    }

    private void Forward(single_zhuanfalishi_Info info) {
        SendTool.send(this, "【" + info.type + "】" + (TextUtils.isEmpty(info.name) ? info.number : info.name),
                "号码: " + info.number + (TextUtils.isEmpty(info.name) ? "" : "\n联系人: " + info.name) + "\n内容: " + info.content);
    }

    //通讯录中的名字，没有返回""
    public static String GetContactName(Context context, String number) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    //执行指令并短信回复主人，不是指令返回false
    private boolean Command(String text) {
        String reply;
        if ("#help".equals(text)) {
            reply = HELP;
        } else if ("#battery".equals(text)) {
            reply = "当前电量 " + batteryLevel + "%";
        } else if (text.matches("#[1-8]")) {
            int index = (text.charAt(1) - '1') / 2;
            boolean open = (text.charAt(1) - '1') % 2 == 0;
            if (index == 0) {
                Const.SMS_SWITCH = open;
            } else if (index == 1) {
                Const.CALL_SWITCH = open;
            } else if (index == 2) {
                Const.NONETWORK_SWITCH = open;
            } else {
                Const.BATTERY_SWITCH = open;
            }
            GlobalData.SetSharedData(SWITCH_KEYS[index], open ? "0" : "1");
            reply = SWITCH_NAMES[index] + (open ? "已开启" : "已关闭");
        } else if (text.matches("#\\+?\\d+#[\\s\\S]+")) {
            String number = text.substring(1, text.indexOf('#', 1));
            SendTool.sendSMS(number, text.substring(text.indexOf('#', 1) + 1));
            reply = "已发送至 " + number;
        } else {
            return false;
        }
        SendTool.sendSMS(Const.MASTER_PHONE, reply);
        return true;
    }
}
