package com.example.junnan.smstowechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.junnan.smstowechat.About.About_MainActivity;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Feedback.Feedback_Activity;
import com.example.junnan.smstowechat.Main.MainActivity;
import com.example.junnan.smstowechat.Shoudongzhuanfa.Shoudongzhuanfa_Activity;
import com.example.junnan.smstowechat.Util.DownloadUtil;
import com.example.junnan.xiaozhuanfa.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OtherScreensTest extends AppTest {

    //主界面点击一个入口后打开的界面
    private Intent openFromMain(int id) throws Exception {
        Const.VERSION_URL = serverUrl("/version.json");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(received().startsWith("/version.json"));
        shadowOf(main).getNextStartedActivity();
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void manualForwardingListsInboxSmsAndATapGoesThroughServerChan() throws Exception {
        Robolectric.setupContentProvider(FakeProvider.class, "sms")
                .add("_id", 2, "address", "10086", "body", "话费余额", "date", 1700000000000L);
        assertEquals(null, openFromMain(R.id.shoudongzhuanfa_img));
        assertEquals("手动转发仅支持Server酱，请先前往规则配置设置 SCKEY ", ShadowToast.getTextOfLatestToast());
        Const.KEY = "SCKEY";
        Const.SERVER_CHAN_URL = serverUrl("/");
        Shoudongzhuanfa_Activity activity = Robolectric.buildActivity(Shoudongzhuanfa_Activity.class, openFromMain(R.id.shoudongzhuanfa_img)).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_sms);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = bind(list, 0).itemView;
        assertEquals("话费余额", ((TextView) row.findViewById(R.id.content)).getText().toString());
        row.performClick();
        String request = received();
        assertTrue(request, request.startsWith("/SCKEY.send "));
        assertTrue(request, request.contains("内容: 话费余额"));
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
        assertEquals(View.INVISIBLE, loading.getVisibility());

        activity.findViewById(R.id.yiban_l).performClick();
        assertEquals("【一般】", activity.Content_Type);
        ((EditText) activity.findViewById(R.id.content_edit)).setText("很好用");
        activity.findViewById(R.id.send_text).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(() -> "发送失败,检查网络后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void downloadSavesTheFileReportingProgressAndReportsFailure() throws Exception {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            content.append("0123456789");
        }
        responseBody = content.toString();
        final List<Integer> progress = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] failed = {false};
        DownloadUtil.OnDownloadListener listener = new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                done.countDown();
            }

            @Override
            public void onDownloading(int value) {
                progress.add(value);
            }

            @Override
            public void onDownloadFailed() {
                failed[0] = true;
                done.countDown();
            }
        };
        DownloadUtil.get().download(serverUrl("/files/app.apk"), "xiaozhuanfa", listener);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(failed[0]);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        File file = new File(Environment.getExternalStorageDirectory(), "xiaozhuanfa/app.apk");
        assertEquals(responseBody, new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        final CountDownLatch refused = new CountDownLatch(1);
        server.shutdown();
        DownloadUtil.get().download(serverUrl("/files/app.apk"), "xiaozhuanfa", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
            }

            @Override
            public void onDownloading(int value) {
            }

            @Override
            public void onDownloadFailed() {
                refused.countDown();
            }
        });
        assertTrue(refused.await(5, TimeUnit.SECONDS));
    }
}
