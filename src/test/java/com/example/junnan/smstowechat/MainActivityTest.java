package com.example.junnan.smstowechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Data.Permission;
import com.example.junnan.smstowechat.Main.MainActivity;
import com.example.junnan.smstowechat.Main.SMSService;
import com.example.junnan.smstowechat.Main.UpgradeActivity;
import com.example.junnan.smstowechat.Main.single_upgrade_Info;
import com.example.junnan.smstowechat.Util.CwdtApplication;
import com.example.junnan.xiaozhuanfa.R;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTest {

    //启动主界面，取走权限申请的界面
    private MainActivity start() {
        Const.VERSION_URL = serverUrl("/version.json");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return activity;
    }

    @Test
    public void startRunsTheServiceAndANewVersionShowsItsBannerAndDetails() throws Exception {
        responseBody = "{\"versionName\":\"9.9\",\"size\":\"3.2\",\"date\":\"2026-12-01\",\"content\":\"修复问题\",\"url\":\"http://127.0.0.1/app.apk\"}";
        MainActivity activity = start();
        assertTrue(activity.getApplication() instanceof CwdtApplication);
        assertEquals(SMSService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        final TextView content = activity.findViewById(R.id.content_text);
        waitFor(() -> content.getText().toString().contains("v9.9"));
        content.performClick();
        Intent upgrade = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/app.apk", ((single_upgrade_Info) upgrade.getSerializableExtra("upgrade")).url);
        UpgradeActivity details = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
        assertEquals("版本 9.9", ((TextView) details.findViewById(R.id.banben)).getText().toString());
        assertEquals("大小 3.2M", ((TextView) details.findViewById(R.id.daxiao)).getText().toString());
        assertEquals("修复问题", ((TextView) details.findViewById(R.id.gengxinshuoming)).getText().toString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.coolapk.com/apk/com.example.junnan.xiaozhuanfa"));
        web.addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.findViewById(R.id.gengxin_text).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void anOlderVersionShowsNoBanner() throws Exception {
        responseBody = "{\"versionName\":\"0.5\"}";
        MainActivity activity = start();
        received();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", ((TextView) activity.findViewById(R.id.content_text)).getText().toString());
    }

    @Test
    public void permissionsAskedWithARationaleAndARefusalLeadsToTheSettingsDialog() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, true);
        Const.VERSION_URL = serverUrl("/version.json");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("我们需要的一些必要权限被禁止，请授权给我们", shadowOf(rationale).getMessage().toString());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_SMS, false);
        int[] denied = new int[Permission.PHONEANDSMS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(100, Permission.PHONEANDSMS, denied);
        assertEquals("权限申请失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void masterSwitchRefusesAnEmptySettingElseTurnsForwardingOnAndBackAsksFirst() {
        MainActivity activity = start();
        CheckBox kaiguan = activity.findViewById(R.id.checkbox_kaiguan);
        kaiguan.performClick();
        assertEquals("请先前往规则配置设置 SCKEY ", ShadowToast.getTextOfLatestToast());
        assertFalse(kaiguan.isChecked());
        Const.TYPE = "7";
        Const.WX_PUSHER_APP_TOKEN = "AT_token";
        kaiguan.performClick();
        assertEquals("请填写您的WxPusher UID！", ShadowToast.getTextOfLatestToast());
        assertFalse(kaiguan.isChecked());

        Const.WX_PUSHER_UID = "UID_1";
        kaiguan.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(Const.IsOpen);
        assertEquals("0", GlobalData.getSharedData("IsOpen"));
        assertEquals("转发服务已开启", ShadowToast.getTextOfLatestToast());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定关闭？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Const.IsOpen);
        assertEquals("1", GlobalData.getSharedData("IsOpen"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whitelistRowLeadsToBatteryOptimisationExemption() {
        MainActivity activity = start();
        activity.findViewById(R.id.baimingdan_l).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
        assertEquals("package:com.example.junnan.xiaozhuanfa", intent.getDataString());
    }
}
