package com.example.junnan.smstowechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.view.accessibility.AccessibilityEvent;

import com.example.junnan.smstowechat.BaseDao.BaseDao;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Main.SMSService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;


public class ForwardingTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FakeProvider sms;
    private FakeProvider calls;
    private FakeProvider contacts;

    @Before
    public void startService() {
        sms = Robolectric.setupContentProvider(FakeProvider.class, "sms");
        calls = Robolectric.setupContentProvider(FakeProvider.class, "call_log");
        contacts = Robolectric.setupContentProvider(FakeProvider.class, "com.android.contacts");
        Robolectric.buildService(SMSService.class).create().startCommand(0, 1);
        // SMS, missed calls and battery are on after the first start; forwarding goes to Server酱
        Const.IsOpen = true;
        Const.KEY = "SCKEY";
        Const.SERVER_CHAN_URL = serverUrl("/");
    }

    private void newSms(int id, String from, String body) {
        sms.add("_id", id, "address", from, "read", 0, "body", body);
        notifyChange(Uri.parse("content://sms/inbox"));
    }

    private void notifyChange(Uri uri) {
        app.getContentResolver().notifyChange(uri, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int level) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowSmsManager.TextMultipartParams sentSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void aNewSmsIsForwardedOnceWithSenderContactAndIdentifier() throws Exception {
        contacts.add("display_name", "张三");
        Const.MODEL = "备用机";
        newSms(1, "10086", "余额不足");
        String request = received();
        assertTrue(request, request.startsWith("/SCKEY.send "));
        assertTrue(request, request.contains("【短信】张三"));
        assertTrue(request, request.contains("号码: 10086"));
        assertTrue(request, request.contains("内容: 余额不足"));
        assertTrue(request, request.contains("设备: 备用机"));

        notifyChange(Uri.parse("content://sms/inbox"));
        assertTrue(nothingReceived());
        Cursor recorded = BaseDao.getDataBase(app).rawQuery("select _id, type from Zhuanfalishi", null);
        assertEquals(1, recorded.getCount());
        recorded.close();
    }

    @Test
    public void nothingIsForwardedWhileForwardingIsOff() throws Exception {
        Const.IsOpen = false;
        newSms(1, "10086", "余额不足");
        calls.add("_id", 1, "name", "", "number", "13800000000", "type", CallLog.Calls.MISSED_TYPE, "new", 1, "date", 0L);
        notifyChange(CallLog.Calls.CONTENT_URI);
        battery(5);
        assertTrue(nothingReceived());
    }

    @Test
    public void aMissedCallIsForwardedOnce() throws Exception {
        calls.add("_id", 7, "name", "李四", "number", "13800000000", "type", CallLog.Calls.MISSED_TYPE, "new", 1, "date", 0L);
        notifyChange(CallLog.Calls.CONTENT_URI);
        String request = received();
        assertTrue(request, request.contains("【未接来电】李四"));
        assertTrue(request, request.contains("号码: 13800000000"));
        notifyChange(CallLog.Calls.CONTENT_URI);
        assertTrue(nothingReceived());
    }

    @Test
    public void lowBatteryAlertsOnceUntilTheLevelRisesAboveTheThreshold() throws Exception {
        battery(50);
        assertTrue(nothingReceived());
        battery(10);
        assertTrue(received().contains("当前电量 10%"));
        battery(8);
        assertTrue(nothingReceived());
        GlobalData.SetSharedData("MinimumPower", "30");
        battery(40);
        battery(25);
        assertTrue(received().contains("当前电量 25%"));
    }

    @Test
    public void commandsFromTheMasterAreCarriedOutAnsweredAndNotForwarded() throws Exception {
        Const.REMOTE_SWITCH = true;
        Const.MASTER_PHONE = "13900000000";
        newSms(1, "13700000000", "#2");
        assertTrue("the same text from another number is forwarded", received().contains("内容: #2"));
        assertTrue(Const.SMS_SWITCH);

        newSms(2, "+8613900000000", "#2");
        assertFalse(Const.SMS_SWITCH);
        assertEquals("1", GlobalData.getSharedData("SMS_SWITCH"));
        assertEquals("13900000000", sentSms().getDestinationAddress());
        assertEquals("短信转发已关闭", sentSms().getParts().get(0));

        newSms(3, "13900000000", "#10086#查询余额");
        assertEquals("已发送至 10086", sentSms().getParts().get(0));
        newSms(4, "13900000000", "#help");
        assertTrue(String.join("", sentSms().getParts()).contains("#number#content"));
        assertTrue(nothingReceived());
    }

    @Test
    public void withoutNetworkTheForwardGoesBySmsToThePhone() throws Exception {
        Const.NONETWORK_SWITCH = true;
        Const.PHONE = "13700000000";
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        newSms(1, "10086", "余额不足");
        assertEquals("13700000000", sentSms().getDestinationAddress());
        assertTrue(String.join("", sentSms().getParts()).contains("内容: 余额不足"));
        assertTrue(nothingReceived());
    }

    @Test
    public void notificationsOfMonitoredAppsAreForwarded() throws Exception {
        Const.APPLICATION_SWITCH = true;
        Const.IsMonitor.put("com.tencent.mm", "微信");
        YingyongLogService service = Robolectric.buildService(YingyongLogService.class).create().get();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.other.app");
        event.getText().add("别的应用");
        service.onAccessibilityEvent(event);
        event.setPackageName("com.tencent.mm");
        event.getText().set(0, "你有一条新消息");
        service.onAccessibilityEvent(event);
        String request = received();
        assertTrue(request, request.contains("【应用通知】微信"));
        assertTrue(request, request.contains("你有一条新消息"));
        assertTrue(nothingReceived());
    }

    @Test
    public void afterBootTheServiceStartsOnlyWithTheSwitchOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        Const.ZIQI_SWITCH = true;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SMSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
