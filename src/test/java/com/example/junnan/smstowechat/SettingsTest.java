package com.example.junnan.smstowechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.junnan.smstowechat.Application.Application_ListAdatpter;
import com.example.junnan.smstowechat.Application.Application_list_Activity;
import com.example.junnan.smstowechat.CustomPost.CustomPost_Adapter;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Main.MainActivity;
import com.example.junnan.smstowechat.Setting.ModeSettings_Activity;
import com.example.junnan.smstowechat.Setting.Settings_Activity;
import com.example.junnan.smstowechat.Util.CwdtApplication;
import com.example.junnan.xiaozhuanfa.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests for the rules screen, the mode screen it opens, the custom POST list and the app picker.
 */
public class SettingsTest extends AppTest {

    /**
     * The app's own dialogs are support-library AlertDialogs. The accessibility prompt is a
     * framework one and is read through ShadowAlertDialog instead.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper runs the work the click posts, such as dismissing and listeners,
     * before the caller asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rulesScreenSwitchesAndDialogsStoreTheirValues() {
        Settings_Activity activity = Robolectric.buildActivity(Settings_Activity.class).setup().get();
        SwitchCompat duanxin = activity.findViewById(R.id.duanxin_switch);
        // The switches store the inverse of their state. SMS forwarding switched off is stored as
        // "1", and remote commands switched on as "0".
        assertTrue(duanxin.isChecked());
        duanxin.performClick();
        assertFalse(Const.SMS_SWITCH);
        assertEquals("1", GlobalData.getSharedData("SMS_SWITCH"));
        assertEquals("关闭", text(activity, R.id.duanxin_text));

        // The master phone row stays hidden until remote commands are switched on.
        assertEquals(View.GONE, activity.findViewById(R.id.zhurenshoujihao_l).getVisibility());
        activity.findViewById(R.id.yuanchengzhiling_switch).performClick();
        assertTrue(Const.REMOTE_SWITCH);
        assertEquals("0", GlobalData.getSharedData("REMOTE_SWITCH"));
        activity.findViewById(R.id.zhurenshoujihao_l).performClick();
        AlertDialog master = latestDialog();
        click(master, DialogInterface.BUTTON_POSITIVE);
        // An empty number is refused with a toast and the dialog stays open for input.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(master.isShowing());
        ((EditText) master.findViewById(R.id.editText)).setText("13900000000");
        click(master, DialogInterface.BUTTON_POSITIVE);
        assertEquals("13900000000", Const.MASTER_PHONE);
        assertEquals("13900000000", GlobalData.getSharedData("MASTER_PHONE"));
        assertEquals("13900000000", text(activity, R.id.zhurenshoujihao_text));

        activity.findViewById(R.id.zhilingshuoming_l).performClick();
        assertTrue(latestDialog().isShowing());

        activity.findViewById(R.id.benjibiaoshi_l).performClick();
        AlertDialog model = latestDialog();
        EditText edit = model.findViewById(R.id.editText);
        // The device name is prefilled with Build.MODEL until the user saves another.
        assertEquals(Build.MODEL, edit.getText().toString());
        edit.setText("备用机");
        click(model, DialogInterface.BUTTON_POSITIVE);
        assertEquals("备用机", GlobalData.getSharedData("MODEL"));
        assertEquals("备用机", text(activity, R.id.benjibiaoshi_text));

        View bar = activity.findViewById(R.id.seekbar_dianliang);
        assertEquals("10%", text(activity, R.id.jindu_text));
        long now = SystemClock.uptimeMillis();
        // This point lies 30% along the track between the paddings. For example, width 1000 with
        // padding 20 on each side gives x = 20 + 960 × 0.3 = 308. The screen is expected to store
        // 30 and show "30%", up from the default "10%".
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.3f;
        // A tap at one point: press, then release 50 ms later.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        assertEquals("30", GlobalData.getSharedData("MinimumPower"));
        assertEquals("30%", text(activity, R.id.jindu_text));
    }

    @Test
    public void rulesScreenRowsOpenTheModeScreenTheAccessibilityPromptAndTheAppList() {
        ActivityController<Settings_Activity> controller = Robolectric.buildActivity(Settings_Activity.class).setup();
        Settings_Activity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.zhuanfamoshi_l).performClick();
        ShadowActivity.IntentForResult mode = shadow.getNextStartedActivityForResult();
        // The mode screen is started for a result with code 1024, so the rules label can be
        // refreshed when it returns.
        assertEquals(1024, mode.requestCode);
        assertEquals(ModeSettings_Activity.class.getName(), mode.intent.getComponent().getClassName());

        activity.findViewById(R.id.yingyongtongzhi_switch).performClick();
        assertTrue(Const.APPLICATION_SWITCH);
        // This prompt is a framework AlertDialog, which latestDialog() would not find.
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the one that leads to the system accessibility settings.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadow.getNextStartedActivity().getAction());
        activity.findViewById(R.id.yingyongtongzhi_l).performClick();
        assertEquals(Application_list_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
        // False means the activity already removed its accessibility listener when it was
        // destroyed.
        assertFalse(activity.getSystemService(AccessibilityManager.class).removeAccessibilityStateChangeListener(activity));
    }

    @Test
    public void savingAModeReachesConstStorageTheMainSwitchAndTheRulesLabel() {
        // The main screen is built first so its checkbox can show the effect of saving a mode.
        Const.VERSION_URL = serverUrl("/version.json");
        CheckBox kaiguan = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.checkbox_kaiguan);
        Settings_Activity settings = Robolectric.buildActivity(Settings_Activity.class).setup().get();
        settings.findViewById(R.id.zhuanfamoshi_l).performClick();
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        ModeSettings_Activity mode = Robolectric.buildActivity(ModeSettings_Activity.class, open.intent).setup().get();

        // Choosing a mode stores TYPE at once, before saving, and shows that mode's fields.
        mode.findViewById(R.id.mode_6).performClick();
        assertEquals("6", Const.TYPE);
        assertEquals("6", GlobalData.getSharedData("TYPE"));
        assertEquals(View.VISIBLE, mode.findViewById(R.id.mode6_l).getVisibility());
        mode.findViewById(R.id.save_text).performClick();
        // An empty Bark URL blocks the save and keeps the screen open.
        assertEquals("Bark URL不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(mode.isFinishing());

        ((EditText) mode.findViewById(R.id.mode6_l).findViewWithTag("BARK_URL")).setText("https://bark.example/key/");
        mode.findViewById(R.id.save_text).performClick();
        assertTrue(mode.isFinishing());
        assertEquals("https://bark.example/key/", Const.BARK_URL);
        assertEquals("https://bark.example/key/", GlobalData.getSharedData("BARK_URL"));
        // Saving a mode is expected to switch forwarding on. The main screen's checkbox updates
        // once the posted work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(kaiguan.isChecked());
        assertTrue(Const.IsOpen);
        // Robolectric does not return results between activities on its own, so the result is
        // delivered by hand for the label to refresh.
        shadowOf(settings).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertEquals("Bark", text(settings, R.id.zhuanfamoshi_text));
    }

    @Test
    public void pickingAMailProviderFillsItsServerWhichStaysEditable() {
        // Mode 3 is mail, so the mail fields are the ones shown.
        Const.TYPE = "3";
        ModeSettings_Activity mode = Robolectric.buildActivity(ModeSettings_Activity.class).setup().get();
        ((android.widget.Spinner) mode.findViewById(R.id.email_type_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        EditText servicer = mode.findViewById(R.id.email_servicer_edit);
        // Picking a provider fills in its default server.
        assertEquals("smtp.163.com", servicer.getText().toString());
        // The user's edit wins over the default: the saved server is the edited text, while
        // EMAIL_TYPE keeps the provider name.
        servicer.setText("smtp.163.com:25");
        View fields = mode.findViewById(R.id.mode3_l);
        ((EditText) fields.findViewWithTag("EMAIL_ACCOUNT")).setText("me@163.com");
        ((EditText) fields.findViewWithTag("EMAIL_PASSWORD")).setText("code");
        ((EditText) fields.findViewWithTag("EMAIL_TO_ACCOUNT")).setText("you@qq.com");
        mode.findViewById(R.id.save_text).performClick();
        assertEquals("smtp.163.com:25", Const.EMAIL_SERVICER);
        assertEquals("163邮箱", GlobalData.getSharedData("EMAIL_TYPE"));
    }

    @Test
    public void customPostItemsAreAddedDeletedAndReadBackAtStart() {
        Const.TYPE = "5";
        ModeSettings_Activity mode = Robolectric.buildActivity(ModeSettings_Activity.class).setup().get();
        EditText key = mode.findViewById(R.id.key_edit);
        EditText value = mode.findViewById(R.id.value_edit);
        key.setText("Authorization");
        value.setText("Bearer x");
        mode.findViewById(R.id.add_header_text).performClick();
        key.setText("from");
        value.setText("phone");
        mode.findViewById(R.id.add_body_text).performClick();
        key.setText("tmp");
        value.setText("1");
        mode.findViewById(R.id.add_body_text).performClick();

        RecyclerView list = mode.findViewById(R.id.recycler_custompost);
        // Three entries plus three other rows. The URL row is first and the last body entry is at
        // index 5.
        assertEquals(6, list.getAdapter().getItemCount());
        ((CustomPost_Adapter.ViewHolder_top) bind(list, 0)).url_edit.setText("http://hook.example/post");
        // The URL is stored as it is typed, without a save.
        assertEquals("http://hook.example/post", GlobalData.getSharedData("CUSTOM_URL"));
        CustomPost_Adapter.ViewHolder_content tmp = (CustomPost_Adapter.ViewHolder_content) bind(list, 5);
        assertEquals("tmp", tmp.key.getText().toString());
        tmp.del_img.performClick();
        assertEquals(5, list.getAdapter().getItemCount());

        // Clearing the in-memory maps and rerunning the application's onCreate shows that the
        // entries are reloaded from storage. It also shows that the deleted one is gone there too.
        Const.hashMap_header.clear();
        Const.hashMap_body.clear();
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("Bearer x", Const.hashMap_header.get("Authorization").value);
        assertEquals("phone", Const.hashMap_body.get("from").value);
        assertFalse(Const.hashMap_body.containsKey("tmp"));
        assertTrue(RuntimeEnvironment.getApplication() instanceof CwdtApplication);
    }

    @Test
    public void appPickerGroupsInstalledAppsAndAToggleStoresAndRegroups() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.nonLocalizedLabel = "微信";
        // A labelled package makes sure the picker has at least one known app to list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        Application_list_Activity activity = Robolectric.buildActivity(Application_list_Activity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recycler_application);
        final Application_ListAdatpter adapter = (Application_ListAdatpter) list.getAdapter();
        // The app list is filled after setup returns, so the test waits for it.
        waitFor(() -> adapter.getItemCount() > 0);
        // Row 0 is a group title, not an app. WeChat is searched for after it. If WeChat were
        // missing, the loop would run past the end and fail.
        assertEquals("未监听", adapter.datas.get(0).title);
        int row = 1;
        while (!"com.tencent.mm".equals(adapter.datas.get(row).packageName)) {
            row++;
        }
        assertEquals("微信", adapter.datas.get(row).appName);

        ((Application_ListAdatpter.ViewHolder_content) bind(list, row)).switch_right.performClick();
        // Watched apps are stored as a JSON object mapping package name to label.
        assertEquals("{\"com.tencent.mm\":\"微信\"}", GlobalData.getSharedData("APPLICATION"));
        // After the regroup, the "已监听" group comes first and WeChat directly follows its title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已监听", adapter.datas.get(0).title);
        assertEquals("com.tencent.mm", adapter.datas.get(1).packageName);
        assertTrue(adapter.datas.get(1).isjianting);
    }
}
