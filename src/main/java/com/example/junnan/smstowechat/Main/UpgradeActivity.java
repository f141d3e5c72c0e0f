/*
 * Shows the details of a newer version passed in from MainActivity and, on request, downloads it
 * and opens it for installation. The "upgrade" extra fills in the version, size, date and notes.
 * Tapping the upgrade row asks for external storage write permission, and Download starts only
 * when the request is granted. Download hands the URL to DownloadUtil and reacts to its callbacks:
 * progress updates the button text, failure resets it, and success launches the package installer
 * through a FileProvider URI.
 */
package com.example.junnan.smstowechat.Main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.junnan.smstowechat.Util.DownloadUtil;
import com.example.junnan.smstowechat.Util.Tools;
import com.example.junnan.xiaozhuanfa.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;

public class UpgradeActivity extends Activity {
    //新版本下载到外部存储的这个目录
    private static final String DOWNLOAD_DIR = "xiaozhuanfa";
    /**
     * Request codes for the storage permission request and for the settings dialog shown after a
     * permanent denial.
     */
    private static final int REQUEST_CODE_PERMISSION = 200;
    private static final int REQUEST_CODE_SETTING = 300;
    private TextView banben;
    private TextView daxiao;
    private TextView gengxinshijian;
    private TextView gengxinshuoming;
    private TextView shengji;
    private LinearLayout shengji_l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upgrade);
        banben = getView(R.id.banben);
        daxiao = getView(R.id.daxiao);
        gengxinshijian = getView(R.id.gengxinshijian);
        gengxinshuoming = getView(R.id.gengxinshuoming);
        shengji = getView(R.id.shengji);
        shengji_l = getView(R.id.shengji_l);
        // The "upgrade" extra is required; without it info is null and the lines below fail.
        final single_upgrade_Info info = (single_upgrade_Info) getIntent().getSerializableExtra("upgrade");
        banben.setText("版本 " + info.versionName);
        daxiao.setText("大小 " + info.size + "M");
        gengxinshijian.setText("更新时间 " + info.date);
        gengxinshuoming.setText(info.content);
        shengji_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndPermission.with(UpgradeActivity.this)
                        .requestCode(REQUEST_CODE_PERMISSION)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                Download(info.url);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                if (AndPermission.hasAlwaysDeniedPermission(UpgradeActivity.this, deniedPermissions)) {
                                    AndPermission.defaultSettingDialog(UpgradeActivity.this, REQUEST_CODE_SETTING)
                                            .setTitle("权限申请失败")
                                            .setMessage("下载新版本需要存储权限，请您到设置页面手动授权！")
                                            .setPositiveButton("好，去设置")
                                            .show();
                                }
                            }
                        })
                        .start();
            }
        });
    }

    //下载新版本，完成后打开安装界面；回调在OkHttp的线程，界面在主线程更新
    private void Download(String url) {
        // The path is built from the same directory name and URL-derived file name that go to
        // DownloadUtil, so it points at the downloaded file provided DownloadUtil stores it under
        // that name.
        final File apk = new File(new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR), DownloadUtil.getNameFromUrl(url));
        DownloadUtil.get().download(url, DOWNLOAD_DIR, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority must match a FileProvider declared for this package.
                        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI.
                        intent.setDataAndType(FileProvider.getUriForFile(UpgradeActivity.this, getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shengji.setText("下载中 " + progress + "%");
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tools.ShowToast("下载失败，请检查网络后重试");
                        // Restores the button label that the progress updates overwrote.
                        shengji.setText("升级");
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }
}
