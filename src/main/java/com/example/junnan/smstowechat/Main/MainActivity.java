/*
 * Main screen that starts SMSService, links to the about, settings, Shoudongzhuanfa_Activity and
 * whitelist screens, and turns forwarding on or off. The on/off state lives in the shared static
 * Const.IsOpen and is mirrored to stored data through GlobalData.SetSharedData. Three places write
 * it: the switch animation, the "SCKEY_SUCCESS" broadcast and the exit dialog. At startup it asks
 * for phone and SMS permissions and fetches version info in the background, sliding in an update
 * banner when a newer version is found. Each resume checks whether the accessibility service used
 * for app-notification forwarding is enabled.
 */
package com.example.junnan.smstowechat.Main;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.junnan.smstowechat.About.About_MainActivity;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Data.Permission;
import com.example.junnan.smstowechat.Setting.Settings_Activity;
import com.example.junnan.smstowechat.Shoudongzhuanfa.Shoudongzhuanfa_Activity;
import com.example.junnan.smstowechat.Util.IntentWrapper;
import com.example.junnan.smstowechat.Util.Tools;
import com.example.junnan.xiaozhuanfa.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as an accessibility state listener in onCreate and removes itself in onDestroy.
 */
public class MainActivity extends Activity implements AccessibilityManager.AccessibilityStateChangeListener {
    /**
     * Time in ms of the last back press that showed the exit hint. Starting at 0 means the first
     * press after launch always shows the hint rather than exiting.
     */
    private long exitTime = 0;
    private CheckBox checkbox_kaiguan;
    private LinearLayout guanyu_l;
    private LinearLayout guizepeizhi_l;
    private LinearLayout baimingdan_l;
    private ImageView shoudongzhuanfa_img;
    private RelativeLayout gengxin_r;
    private TextView gengxin_text;
    private TextView content_text;
    private ImageView view_yuan;
    private AccessibilityManager accessibilityManager;
    private Toast toast_tuichu;
    /**
     * Request code for the startup permission request through AndPermission. The code below it is
     * used for the settings dialog shown after a permanent denial.
     */
    private static final int REQUEST_CODE_PERMISSION = 100;
    private static final int REQUEST_CODE_SETTING = 300;
    /**
     * Projection for the call-log query run below Android 6.0; the cursor is closed at once and
     * its rows are never read.
     */
    private static final String[] PROJECT = new String[]{
            "name",
            CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE,
            CallLog.Calls.NEW,
            CallLog.Calls.DATE,
    };
    /**
     * Success needs no action. On failure the settings dialog appears only when AndPermission
     * reports a permission as always denied, so an ordinary one-time denial shows nothing here.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(MainActivity.this, REQUEST_CODE_SETTING)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .show();
            }
        }
    };
    /**
     * Shown when a rationale is due: the positive button cancels the pending request and the
     * negative one resumes it, so the request only goes on through the second button.
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle("提示")
                    .setMessage("我们需要的一些必要权限被禁止，请授权给我们")
                    .setPositiveButton("就不", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.cancel();
                        }
                    })
                    .setNegativeButton("授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            rationale.resume();
                        }
                    })
                    .show();
        }
    };

    //动画播放方法
    public void PlayWith(View view, float num, long duration, boolean bj) {
        ObjectAnimator objectAnimator;
        // With bj true the view slides to translationY num, otherwise back to 0. A single target
        // value makes the animator start from the current translation. For example, 50dp in pixels
        // over 500 ms slides the update banner down 50dp in half a second.
        if (bj == true) {
            objectAnimator = ObjectAnimator.ofFloat(view, "translationY", num);
        } else {
            objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(objectAnimator);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered first so a "SCKEY_SUCCESS" broadcast can update the switch. It is
        // unregistered in onDestroy, and the two calls must stay paired.
        registerBoradcast();

        // 启动服务
        Intent intent = new Intent(this, SMSService.class);
        // Runs on every creation; starting a service that is already running only delivers another
        // start command to it.
        startService(intent);
        checkbox_kaiguan = (CheckBox) findViewById(R.id.checkbox_kaiguan);
        baimingdan_l = (LinearLayout) findViewById(R.id.baimingdan_l);
        shoudongzhuanfa_img = (ImageView) findViewById(R.id.shoudongzhuanfa_img);
        guizepeizhi_l = (LinearLayout) findViewById(R.id.guizepeizhi_l);
        view_yuan = (ImageView) findViewById(R.id.view_yuan);
        guanyu_l = (LinearLayout) findViewById(R.id.guanyu_l);
        gengxin_r = (RelativeLayout) findViewById(R.id.gengxin_r);
        gengxin_text = (TextView) findViewById(R.id.gengxin_text);
        content_text = (TextView) findViewById(R.id.content_text);
        //监听辅助功能状态
        accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
        // Removed again in onDestroy. The callback is empty, so the enabled check is done in
        // onResume instead.
        accessibilityManager.addAccessibilityStateChangeListener(this);

        guanyu_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, About_MainActivity.class));
            }
        });
        //跳转浏览器升级
        gengxin_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://www.coolapk.com/apk/com.example.junnan.xiaozhuanfa");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Matching activities are queried first so the chooser only opens when at least
                // one app can handle the link; with none, the click does nothing.
                List<ResolveInfo> resolves = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                if (resolves.size() > 0) {
                    Intent webIntent = Intent.createChooser(intent, "请选择浏览器");
                    startActivity(webIntent);
                }
            }
        });
        //手动转发
        shoudongzhuanfa_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Const.KEY is checked here, whatever Const.TYPE is set to.
                if (TextUtils.isEmpty(Const.KEY)){
                    Tools.ShowToast("手动转发仅支持Server酱，请先前往规则配置设置 SCKEY ");
                    return;
                }
                startActivity(new Intent(MainActivity.this, Shoudongzhuanfa_Activity.class));
            }
        });
        //规则配置
        guizepeizhi_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Settings_Activity.class));
            }
        });
        //白名单设置
        baimingdan_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentWrapper.whiteListMatters(MainActivity.this, "小转发服务的持续运行");
            }
        });
        //开启关闭按钮
        checkbox_kaiguan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存Server KEY条件判断
                if (("1").equals(Const.TYPE)&&TextUtils.isEmpty(Const.KEY)){
                    Tools.ShowToast("请先前往规则配置设置 SCKEY ");
                    checkbox_kaiguan.setChecked(false);
                    return;
                }
                //保存Chat ID条件判断
                if (("2").equals(Const.TYPE)&&TextUtils.isEmpty(Const.CHAT_ID)){
                    Tools.ShowToast("请先前往规则配置设置 CHATID ");
                    checkbox_kaiguan.setChecked(false);
                    return;
                }
                //保存Access Token条件判断
                if (("4").equals(Const.TYPE)&&TextUtils.isEmpty(Const.ACCESS_TOKEN)){
                    Tools.ShowToast("请先前往规则配置设置 ACCESSTOKEN ");
                    checkbox_kaiguan.setChecked(false);
                    return;
                }

                //保存自定义接口条件判断
                if (("5").equals(Const.TYPE)&&TextUtils.isEmpty(Const.CUSTOM_URL)){
                    Tools.ShowToast("请先前往规则配置设置您的自定义接口 ");
                    checkbox_kaiguan.setChecked(false);
                    return;
                }

                //保存Bark URL条件判断
                if (("6").equals(Const.TYPE)&&TextUtils.isEmpty(Const.BARK_URL)){
                    Tools.ShowToast("请先前往规则配置设置您的URL ");
                    checkbox_kaiguan.setChecked(false);
                    return;
                }

                //保存WxPusher条件判断
                if (("7").equals(Const.TYPE)){
                    if (TextUtils.isEmpty(Const.WX_PUSHER_APP_TOKEN)){
                        Tools.ShowToast("请填写您的WxPusher appToken！");
                        checkbox_kaiguan.setChecked(false);
                        return;
                    }
                    if (TextUtils.isEmpty(Const.WX_PUSHER_UID)){
                        Tools.ShowToast("请填写您的WxPusher UID！");
                        checkbox_kaiguan.setChecked(false);
                        return;
                    }
                }

                // Passes the new checked state. Const.IsOpen and the stored value change only when
                // the 1500 ms rotation in Animation ends, not at the click.
                boolean bj = ((CheckBox) v).isChecked();
                Animation(view_yuan, bj);
            }
        });
        /*
         * 按钮状态检查
         * */
        if (Const.IsOpen) {
            checkbox_kaiguan.setChecked(true);
            checkbox_kaiguan.setBackgroundResource(R.drawable.chenggong);
        } else {
            checkbox_kaiguan.setChecked(false);
            checkbox_kaiguan.setBackgroundResource(R.drawable.kaiqi);
        }
        //获取版本号
        GetVersion();
        //6.0以下适配方法
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
            //检测权限
            try {
                // Below Android 6.0 permissions are granted at install, so each provider is simply
                // queried once and the cursor closed. Any exception, including a null cursor being
                // closed, is only printed.
                getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body", "thread_id"}, "read=?", new String[]{"0"}, "date desc").close();
                //通话记录
                getContentResolver().query(CallLog.Calls.CONTENT_URI, PROJECT, null, null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER).close();
                //通讯录
                getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null).close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//6.0及以上采用动态权限
            //检测权限
            AndPermission.with(this)
                    .requestCode(REQUEST_CODE_PERMISSION)
                    .permission(Permission.PHONEANDSMS)
                    .callback(permissionListener)
                    .rationale(rationaleListener)
                    .start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //辅助功能开启关闭
    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, so coming back from the accessibility settings without
        // enabling the service shows the dialog again. The positive button turns the
        // app-notification switch off and stores "1"; the negative one opens the settings.
        if (Const.APPLICATION_SWITCH && !isServiceEnabled()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("转发应用通知需要开启辅助功能的小转发服务")
                    .setPositiveButton("我不想用了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Const.APPLICATION_SWITCH = false;
                            GlobalData.SetSharedData("APPLICATION_SWITCH", "1");
                        }
                    })
                    .setNegativeButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            openAccessibility();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onAccessibilityStateChanged(boolean enabled) {
    }

    private void GetVersion(){
        // The fetch runs off the main thread; its result is handled in onPostExecute on the main
        // thread.
        new GetVersionAsyncTask().execute(Const.VERSION_URL);
    }
    //得到升级信息
    private class GetVersionAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the response body, or an empty string when the request throws or the status
            // is not 2xx. The unsuccessful response is closed before throwing so its connection is
            // released.
            String url = params[0];
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                if (!response.isSuccessful()){
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                String result = response.body().string();
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            JSONObject json = null;
            try {
                // An empty result from a failed fetch makes this constructor throw JSONException,
                // so the banner stays hidden.
                json = new JSONObject(result);
                final single_upgrade_Info temp = new single_upgrade_Info();
                // temp is filled from the JSON and later handed unchanged to UpgradeActivity.
                temp.fromJson(json);
                try {
                    // Both version names are parsed as floats and compared numerically. For
                    // example, installed 1.2 and remote 1.3 show "v1.3" and slide the banner down
                    // 50dp. A version name that is not a number lands in the empty
                    // NumberFormatException catch and nothing is shown.
                    float currentVer = Float.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
                    float upgradeVer = Float.valueOf(temp.versionName);
                    if (upgradeVer > currentVer) {
                        content_text.setText("监测到新版本   v" + upgradeVer);
                        PlayWith(gengxin_r, Tools.dip2px(MainActivity.this, 50), 500, true);
                        //查看升级详情
                        content_text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passed as a Serializable extra under "upgrade", the key
                                // UpgradeActivity reads.
                                startActivity(new Intent(MainActivity.this, UpgradeActivity.class).putExtra("upgrade", temp));
                            }
                        });
                    }
                }catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }catch (NumberFormatException e){

                }
            }catch (JSONException e ) {
                e.printStackTrace();
            }
        }
    }

    //开启辅助功能
    public void openAccessibility() {
        // If no activity handles the settings action, startActivity throws and the toast tells the
        // user the manual path instead.
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
        }catch(Exception e) {
            Tools.ShowToast("遇到一些问题,请手动打开系统设置>无障碍服务>小转发");
            e.printStackTrace();
        }
    }

    private boolean isServiceEnabled() {
        boolean enabled = false;
        // Looks for this app's service by its full id, the package name plus "/" plus the class
        // name, among the enabled services with generic feedback. The flag stops at the first
        // match and stays false for an empty list.
        final List<AccessibilityServiceInfo> serviceInfoList = accessibilityManager.getEnabledAccessibilityServiceList(
                AccessibilityServiceInfo.FEEDBACK_GENERIC);
        for (AccessibilityServiceInfo info : serviceInfoList) {
            if (info.getId().equals(getPackageName() + "/com.example.junnan.smstowechat.YingyongLogService")) {
                enabled = true;
                break;
            }
        }
        return enabled;
    }

    //小圆形动画
    private void Animation(final ImageView view, final boolean ischeck) {
        // Swaps the image and spins it once over 1500 ms. The new state is applied only when the
        // spin ends, with IsOpen stored as "0" for on and "1" for off, the same values the
        // broadcast receiver and exit dialog write.
        view.setImageResource(R.drawable.jianbianyuan);
        ObjectAnimator objectAnimator;
        objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500);
        animatorSet.play(objectAnimator);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setImageResource(R.drawable.quanbai);
                // ischeck is the box state captured at click time, so the result follows the click
                // even if the box changes during the spin.
                if (ischeck) {
                    Const.IsOpen = true;
                    GlobalData.SetSharedData("IsOpen", "0");
                    checkbox_kaiguan.setBackgroundResource(R.drawable.chenggong);
                    Tools.ShowToast("转发服务已开启");
                } else {
                    Const.IsOpen = false;
                    GlobalData.SetSharedData("IsOpen", "1");
                    checkbox_kaiguan.setBackgroundResource(R.drawable.kaiqi);
                    Tools.ShowToast("转发服务已关闭");
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    //广播接收器
    private BroadcastReceiver BoradcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applies the same state as switching on, including the stored "0", but without the
            // animation or toast.
            if ("SCKEY_SUCCESS".equals(intent.getAction())) {
                Const.IsOpen = true;
                GlobalData.SetSharedData("IsOpen", "0");
                checkbox_kaiguan.setChecked(true);
                checkbox_kaiguan.setBackgroundResource(R.drawable.chenggong);
            }
        }
    };

    public void registerBoradcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SCKEY_SUCCESS");
        registerReceiver(BoradcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver and the accessibility listener registered in onCreate;
        // unregistering a receiver that was never registered would throw.
        unregisterReceiver(BoradcastReceiver);
        accessibilityManager.removeAccessibilityStateChangeListener(this);
        super.onDestroy();
    }

    //退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on ACTION_DOWN only, and a second press within 2000 ms exits. For
        // example, a press at 10,000 ms shows the hint and sets exitTime. A press at 11,500 ms
        // (1,500 ms later) takes the exit path, while one at 12,500 ms only shows the hint again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                //弹出提示
                toast_tuichu = Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT);
                toast_tuichu.show();
                exitTime = System.currentTimeMillis();
            } else {
                // toast_tuichu is always set by this point, because the first press after launch
                // takes the branch above with exitTime 0.
                toast_tuichu.cancel();
                // With forwarding on, exiting needs confirmation. The positive button switches
                // forwarding off and stores "1" before finishing; the neutral button has no
                // listener and only closes the dialog.
                if (Const.IsOpen == true) {
                    new AlertDialog.Builder(this)
                            .setTitle("确定关闭？")
                            .setMessage("转发服务使用中，关闭程序将无法继续使用转发服务，如需继续使用可按HOME键返回桌面！")
                            .setPositiveButton("仍然关闭", new DialogInterface.OnClickListener() {//添加"ok"按钮
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {//响应事件
                                    Const.IsOpen = false;
                                    GlobalData.SetSharedData("IsOpen", "1");
                                    finish();
                                }
                            })
                            .setNeutralButton("继续使用", null)//添加取消按钮
                            .show();
                } else {
                    finish();
                }
            }
            // Returning true consumes the back key, so the default handling that would finish the
            // activity does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
