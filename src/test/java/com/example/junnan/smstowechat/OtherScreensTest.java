package com.example.junnan.smstowechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.junnan.smstowechat.About.About_MainActivity;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Feedback.Feedback_Activity;
import com.example.junnan.smstowechat.Main.MainActivity;
import com.example.junnan.smstowechat.Main.UpgradeActivity;
import com.example.junnan.smstowechat.Main.single_upgrade_Info;
import com.example.junnan.smstowechat.Shoudongzhuanfa.Shoudongzhuanfa_Activity;
import com.example.junnan.xiaozhuanfa.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Tests for the screens opened from the main screen, other than the rules screen.
 */
public class OtherScreensTest extends AppTest {

    //主界面点击一个入口后打开的界面
    private Intent openFromMain(int id) throws Exception {
        // The main screen asks VERSION_URL for /version.json when it starts. Pointing it at the
        // test server answers that request here, and the assertion expects it to be the first
        // request the server sees.
        Const.VERSION_URL = serverUrl("/version.json");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(received().startsWith("/version.json"));
        // Drops any activity the main screen started during setup, so the intent returned below is
        // the one the click started.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(id).performClick();
        // Null when the click opened nothing; the SCKEY check below relies on this.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void manualForwardingListsInboxSmsAndATapGoesThroughServerChan() throws Exception {
        // One inbox message. The date is in epoch milliseconds.
        Robolectric.setupContentProvider(FakeProvider.class, "sms")
                .add("_id", 2, "address", "10086", "body", "话费余额", "date", 1700000000000L);
        // Without a SCKEY the entry opens no screen and only shows this toast.
        assertEquals(null, openFromMain(R.id.shoudongzhuanfa_img));
        assertEquals("手动转发仅支持Server酱，请先前往规则配置设置 SCKEY ", ShadowToast.getTextOfLatestToast());
        Const.KEY = "SCKEY";
        Const.SERVER_CHAN_URL = serverUrl("/");
        Shoudongzhuanfa_Activity activity = Robolectric.buildActivity(Shoudongzhuanfa_Activity.class, openFromMain(R.id.shoudongzhuanfa_img)).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_sms);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = bind(list, 0).itemView;
        // A row that does not fill the list width would show only part of the message.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row.getLayoutParams().width);
        assertEquals("话费余额", ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.performClick();
        String request = received();
        // The path is the key followed by ".send". The trailing space ends the path, so a longer
        // path would not match.
        assertTrue(request, request.startsWith("/SCKEY.send "));
        assertTrue(request, request.contains("内容: 话费余额"));
        // The result toast comes after the server replies, off the click, so it is polled rather
        // than checked at once.
        waitFor(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsTheVersionAndOpensFeedback() throws Exception {
        About_MainActivity about = Robolectric.buildActivity(About_MainActivity.class, openFromMain(R.id.guanyu_l)).setup().get();
        assertEquals("版本 v1.0", ((TextView) about.findViewById(R.id.banben_text)).getText().toString());
        about.findViewById(R.id.fankui_l).performClick();
        assertEquals(Feedback_Activity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackSendsNoEmptyTextAndAFailedSendAsksForARetry() throws Exception {
        Feedback_Activity activity = Robolectric.buildActivity(Feedback_Activity.class).setup().get();
        View loading = activity.findViewById(R.id.loading_r);
        activity.findViewById(R.id.send_text).performClick();
        // Empty text sends nothing, so the loading overlay stays hidden.
        assertEquals(View.INVISIBLE, loading.getVisibility());

        activity.findViewById(R.id.yiban_l).performClick();
        assertEquals("【一般】", activity.Content_Type);
        ((EditText) activity.findViewById(R.id.content_edit)).setText("很好用");
        activity.findViewById(R.id.send_text).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The send is expected to fail here. The overlay must be hidden again and the screen left
        // open so the user can retry.
        waitFor(() -> "发送失败,检查网络后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void upgradeDownloadsTheApkShowingProgressThenOpensTheInstallerAndAFailureSaysSo() throws Exception {
        // This body becomes the downloaded file, read back below.
        responseBody = "APK";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        single_upgrade_Info info = new single_upgrade_Info();
        info.url = serverUrl("/files/app.apk");
        final UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, new Intent().putExtra("upgrade", info)).setup().get();
        TextView shengji = activity.findViewById(R.id.shengji);
        activity.findViewById(R.id.shengji_l).performClick();
        // The download finishes after the click returns, so the test waits for the installer
        // intent.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Without the read grant, the installer cannot open the content URI it is given.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("下载中 100%", shengji.getText().toString());
        File file = new File(Environment.getExternalStorageDirectory(), "xiaozhuanfa/app.apk");
        assertEquals("APK", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The installer gets a FileProvider content URI, not a file path.
        assertTrue(install.getData().toString(), install.getData().toString().endsWith(".fileprovider/download/app.apk"));

        // Three failures in turn, each expected to raise exactly one toast: an HTTP 404, a storage
        // root that is a plain file, and a stopped server. The counts only hold because the
        // successful download showed no toast.
        responseCode = 404;
        activity.findViewById(R.id.shengji_l).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        responseCode = 200;
        // External storage now points at the downloaded file. A folder cannot be created under a
        // regular file, so the save fails.
        ShadowEnvironment.setExternalStorageDirectory(file.toPath());
        activity.findViewById(R.id.shengji_l).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        server.shutdown();
        activity.findViewById(R.id.shengji_l).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("下载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        // After a failure the button label goes back to "升级" and no installer is started.
        assertEquals("升级", shengji.getText().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
