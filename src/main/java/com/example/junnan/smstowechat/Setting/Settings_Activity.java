/*
 * Settings screen that ties a set of on/off switches, editable text rows and a battery threshold
 * slider to static fields in Const and to keyed values saved through GlobalData. onCreate first
 * looks up views and attaches listeners, then pushes the current Const values into the switches
 * and labels. Each switch listener updates its Const field, its label, its stored key and the
 * visibility of any row that depends on it. The app-notification switch needs an accessibility
 * service: isServiceEnabled checks for it, and both that switch and onResume offer a dialog that
 * either turns the feature off or opens system settings through openAccessibility. Returning from
 * the mode screen with request code 1024 refreshes the mode label through RefreshType.
 */
package com.example.junnan.smstowechat.Setting;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.junnan.smstowechat.Application.Application_list_Activity;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Util.Tools;
import com.example.junnan.xiaozhuanfa.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class Settings_Activity extends AppCompatActivity implements AccessibilityManager.AccessibilityStateChangeListener {

    private ImageView back_img;

    /**
     * Tappable rows and dependent sections; five are shown or hidden by a switch: seekbar_l by
     * didianliang_switch, shoujihao_l by zhuanfazhiduanxin_switch, zhurenshoujihao_l and
     * zhilingshuoming_l by yuanchengzhiling_switch, and yingyongtongzhi_l by
     * yingyongtongzhi_switch.
     */
    private LinearLayout zhuanfamoshi_l;
    private LinearLayout shoujihao_l;
    private LinearLayout zhilingshuoming_l;
    private LinearLayout zhurenshoujihao_l;
    private LinearLayout benjibiaoshi_l;
    private LinearLayout yingyongtongzhi_l;
    private LinearLayout seekbar_l;

    /**
     * Status labels; switch labels read "开启" when on and "关闭" when off, while the phone,
     * identifier, threshold and mode labels show stored values.
     */
    private TextView zhuanfamoshi_text;
    private TextView jindu_text;
    private TextView weijielaidian_text;
    private TextView duanxin_text;
    private TextView didianliang_text;
    private TextView shoujihao_text;
    private TextView zhurenshoujihao_text;
    private TextView ziqi_text;
    private TextView benjibiaoshi_text;
    private TextView yuanchengzhiling_text;
    private TextView yingyongtongzhi_text;
    private TextView zhuanfazhiduanxin_text;

    /**
     * In declared order these mirror Const.CALL_SWITCH, SMS_SWITCH, BATTERY_SWITCH,
     * NONETWORK_SWITCH, ZIQI_SWITCH, REMOTE_SWITCH and APPLICATION_SWITCH, each also saved under a
     * key of the same name.
     */
    private SwitchCompat weijielaidian_switch;
    private SwitchCompat duanxin_switch;
    private SwitchCompat didianliang_switch;
    private SwitchCompat zhuanfazhiduanxin_switch;
    private SwitchCompat ziqi_switch;
    private SwitchCompat yuanchengzhiling_switch;
    private SwitchCompat yingyongtongzhi_switch;

    /**
     * Low-battery threshold in percent, saved under "MinimumPower" only when the user releases the
     * thumb.
     */
    private DiscreteSeekBar seekbar_dianliang;

    /**
     * Set in onCreate and used by isServiceEnabled on every check, so those checks depend on
     * onCreate having run first.
     */
    private AccessibilityManager accessibilityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_activity);


        // Back only finishes the activity; every control writes its value as it changes, so
        // nothing is left to save here.
        back_img = findViewById(R.id.fanhui_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        zhuanfamoshi_l = findViewById(R.id.zhuanfamoshi_l);
        zhuanfamoshi_text = findViewById(R.id.zhuanfamoshi_text);
        jindu_text = findViewById(R.id.jindu_text);
        weijielaidian_text = findViewById(R.id.weijielaidian_text);
        duanxin_text = findViewById(R.id.duanxin_text);
        didianliang_text = findViewById(R.id.didianliang_text);
        weijielaidian_switch = findViewById(R.id.weijielaidian_switch);
        duanxin_switch = findViewById(R.id.duanxin_switch);
        didianliang_switch = findViewById(R.id.didianliang_switch);
        seekbar_dianliang = findViewById(R.id.seekbar_dianliang);
        seekbar_l = findViewById(R.id.seekbar_l);
        shoujihao_l = findViewById(R.id.shoujihao_l);
        zhilingshuoming_l = findViewById(R.id.zhilingshuoming_l);
        shoujihao_text = findViewById(R.id.shoujihao_text);
        zhuanfazhiduanxin_text = findViewById(R.id.zhuanfazhiduanxin_text);
        zhuanfazhiduanxin_switch = findViewById(R.id.zhuanfazhiduanxin_switch);
        yuanchengzhiling_switch = findViewById(R.id.yuanchengzhiling_switch);
        yuanchengzhiling_text = findViewById(R.id.yuanchengzhiling_text);
        zhurenshoujihao_l = findViewById(R.id.zhurenshoujihao_l);
        zhurenshoujihao_text = findViewById(R.id.zhurenshoujihao_text);
        ziqi_text = findViewById(R.id.ziqi_text);
        ziqi_switch = findViewById(R.id.ziqi_switch);
        yingyongtongzhi_l = findViewById(R.id.yingyongtongzhi_l);
        yingyongtongzhi_switch = findViewById(R.id.yingyongtongzhi_switch);
        yingyongtongzhi_text = findViewById(R.id.yingyongtongzhi_text);
        benjibiaoshi_l = findViewById(R.id.benjibiaoshi_l);
        benjibiaoshi_text = findViewById(R.id.benjibiaoshi_text);

        // The manager is fetched once and kept for the service checks; the listener added here is
        // removed again in onDestroy.
        accessibilityManager = (AccessibilityManager) this.getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityManager.addAccessibilityStateChangeListener(this);


        // Listeners are attached before the setChecked calls near the end of onCreate, so
        // restoring a switch whose position changes runs its listener and rewrites the same value
        // to Const and storage.
        yingyongtongzhi_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.APPLICATION_SWITCH = isChecked;
                yingyongtongzhi_text.setText(isChecked ? "开启" : "关闭");
                // Stored value is inverted: on saves "0", off saves "1"; every switch in this
                // screen follows the same rule.
                GlobalData.SetSharedData("APPLICATION_SWITCH", isChecked ? "0" : "1");
                yingyongtongzhi_l.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                // Only turning the switch on checks the service; when the service is already
                // enabled no dialog appears and the switch stays on.
                if (isChecked) {
                    if (!isServiceEnabled()) {
                        new AlertDialog.Builder(Settings_Activity.this)
                                .setTitle("提示")
                                .setMessage("转发应用通知需要开启辅助功能的小转发服务,因系统限制,应用从后台移除后需重新开启辅助服务!\n\n"+getString(R.string.app_description))
                                .setPositiveButton("我不想用了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // "我不想用了" undoes everything the listener just set: Const,
                                        // label, stored "1", hidden row, then the switch itself.
                                        dialogInterface.cancel();
                                        Const.APPLICATION_SWITCH = false;
                                        yingyongtongzhi_text.setText("关闭");
                                        GlobalData.SetSharedData("APPLICATION_SWITCH", "1");
                                        yingyongtongzhi_l.setVisibility(View.GONE);
                                        // Unchecking runs this listener again with isChecked
                                        // false, which repeats the same off writes and shows no
                                        // dialog.
                                        yingyongtongzhi_switch.setChecked(false);
                                    }
                                })
                                .setNegativeButton("去开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // "去开启" leaves the feature on and sends the user to system
                                        // settings; onResume checks the service again when they
                                        // return.
                                        dialogInterface.cancel();
                                        openAccessibility();
                                    }
                                })
                                .show();
                    }
                }
            }
        });


        // Identifier editor; a blank entry keeps the previous value, so the custom identifier
        // cannot be cleared back to the system model from here.
        benjibiaoshi_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View layout = LayoutInflater.from(Settings_Activity.this).inflate(R.layout.layout_edittext, null);
                final EditText editText = (EditText)layout.findViewById(R.id.editText);
                // The field is prefilled with the custom identifier, or with the system model when
                // none is set, matching the benjibiaoshi_text label.
                if (!TextUtils.isEmpty(Const.MODEL)){
                    editText.setText(Const.MODEL);
                }else {
                    editText.setText(Tools.getSystemModel());
                }

                new android.support.v7.app.AlertDialog.Builder(Settings_Activity.this)
                        .setMessage("输入您的自定义标识")
                        .setView(layout)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Empty text is ignored without a message; the standard positive
                                // button still dismisses the dialog.
                                if (!TextUtils.isEmpty(editText.getText())) {
                                    Const.MODEL=editText.getText().toString();
                                    GlobalData.SetSharedData("MODEL",Const.MODEL);
                                    benjibiaoshi_text.setText(editText.getText().toString());
                                }
                            }
                        }).show();
            }
        });

        ziqi_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only Const, the label and the "ZIQI_SWITCH" key change here; no row depends on
                // this switch.
                Const.ZIQI_SWITCH = isChecked;
                ziqi_text.setText(isChecked ? "开启" : "关闭");
                GlobalData.SetSharedData("ZIQI_SWITCH", isChecked ? "0" : "1");
            }
        });

        yuanchengzhiling_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.REMOTE_SWITCH = isChecked;
                yuanchengzhiling_text.setText(isChecked ? "开启" : "关闭");
                GlobalData.SetSharedData("REMOTE_SWITCH", isChecked ? "0" : "1");
                // Remote commands use the master number row and the command help row, so both
                // follow this switch.
                zhurenshoujihao_l.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                zhilingshuoming_l.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        zhuanfazhiduanxin_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.NONETWORK_SWITCH = isChecked;
                zhuanfazhiduanxin_text.setText(isChecked ? "开启" : "关闭");
                GlobalData.SetSharedData("NONETWORK_SWITCH", isChecked ? "0" : "1");
                // The target phone row is shown only while this switch is on.
                shoujihao_l.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        zhilingshuoming_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static help for SMS commands sent from the master phone, for example "#10086#1"
                // for sending "1" to 10086; the empty button handler works because the standard
                // positive button closes the dialog by itself.
                new android.support.v7.app.AlertDialog.Builder(Settings_Activity.this)
                        .setTitle("指令说明")
                        .setMessage("以下指令可通过主人手机发送短信到备用手机执行" +
                                "\n\n#help\t\t\t获取指令说明" +
                                "\n#battery\t\t\t获取当前手机电量" +
                                "\n#1\t\t\t开启短信转发" +
                                "\n#2\t\t\t关闭短信转发" +
                                "\n#3\t\t\t开启未接来电转发" +
                                "\n#4\t\t\t关闭未接来电转发" +
                                "\n#5\t\t\t开启无网络转发至短信" +
                                "\n#6\t\t\t关闭无网络转发至短信" +
                                "\n#7\t\t\t开启低电量提醒" +
                                "\n#8\t\t\t关闭低电量提醒" +
                                "\n\n#number#content\t\t\t回复短信" +
                                "\n例:给10086发送1指令为\t\t\t#10086#1")
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });

        shoujihao_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View layout = LayoutInflater.from(Settings_Activity.this).inflate(R.layout.layout_edittext, null);
                final EditText edit = (EditText)layout.findViewById(R.id.editText);

                if (!TextUtils.isEmpty(Const.PHONE)){
                    edit.setText(Const.PHONE);
                }

                // Both buttons get null listeners and the positive one is replaced after show(),
                // because getButton returns null before the dialog is shown and the standard
                // handler would dismiss even on empty input.
                final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(Settings_Activity.this)
                        .setView(layout)
                        .setTitle("输入目标手机号")
                        .setPositiveButton("确定", null)
                        .setNegativeButton("取消", null)
                        .show();
                dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input shows a toast and keeps the dialog open; any non-empty text,
                        // with no format check, updates the label, Const.PHONE and the "PHONE" key
                        // before dismissing.
                        if (TextUtils.isEmpty(edit.getText())){
                            Tools.ShowToast("手机号不能为空");
                        }else {
                            shoujihao_text.setText(edit.getText().toString());
                            Const.PHONE=edit.getText().toString();
                            GlobalData.SetSharedData("PHONE", Const.PHONE);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        // Same pattern as the target phone row, but writing Const.MASTER_PHONE and the
        // "MASTER_PHONE" key.
        zhurenshoujihao_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View layout = LayoutInflater.from(Settings_Activity.this).inflate(R.layout.layout_edittext, null);
                final EditText edit = (EditText)layout.findViewById(R.id.editText);

                if (!TextUtils.isEmpty(Const.MASTER_PHONE)){
                    edit.setText(Const.MASTER_PHONE);
                }

                final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(Settings_Activity.this)
                        .setView(layout)
                        .setTitle("输入主人手机号")
                        .setPositiveButton("确定", null)
                        .setNegativeButton("取消", null)
                        .show();
                dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(edit.getText())){
                            Tools.ShowToast("手机号不能为空");
                        }else {
                            zhurenshoujihao_text.setText(edit.getText().toString());
                            Const.MASTER_PHONE=edit.getText().toString();
                            GlobalData.SetSharedData("MASTER_PHONE", Const.MASTER_PHONE);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        seekbar_dianliang.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                // Updates the label live while dragging; nothing is stored until
                // onStopTrackingTouch.
                jindu_text.setText(value + "%");
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

                // The value is stored as a decimal string. onCreate parses it back with
                // Integer.valueOf.
                GlobalData.SetSharedData("MinimumPower", String.valueOf(seekBar.getProgress()));
                jindu_text.setText(seekBar.getProgress() + "%");
            }
        });

        weijielaidian_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.CALL_SWITCH=isChecked;
                weijielaidian_text.setText(isChecked?"开启":"关闭");
                GlobalData.SetSharedData("CALL_SWITCH", isChecked ? "0" : "1");
            }
        });

        duanxin_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.SMS_SWITCH=isChecked;
                duanxin_text.setText(isChecked?"开启":"关闭");
                GlobalData.SetSharedData("SMS_SWITCH", isChecked ? "0" : "1");
            }
        });

        didianliang_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Const.BATTERY_SWITCH=isChecked;
                didianliang_text.setText(isChecked?"开启":"关闭");
                GlobalData.SetSharedData("BATTERY_SWITCH", isChecked ? "0" : "1");
                // Reads the just-assigned Const.BATTERY_SWITCH, equal to isChecked, so the
                // threshold row shows only while low-battery alerts are on.
                seekbar_l.setVisibility(Const.BATTERY_SWITCH ? View.VISIBLE : View.GONE);
            }
        });

        // A listener fires only where a switch's position actually changes, so the labels and row
        // visibility below are also set directly for switches that stay put.
        weijielaidian_switch.setChecked(Const.CALL_SWITCH);
        duanxin_switch.setChecked(Const.SMS_SWITCH);
        didianliang_switch.setChecked(Const.BATTERY_SWITCH);
        zhuanfazhiduanxin_switch.setChecked(Const.NONETWORK_SWITCH);
        yuanchengzhiling_switch.setChecked(Const.REMOTE_SWITCH);
        ziqi_switch.setChecked(Const.ZIQI_SWITCH);
        yingyongtongzhi_switch.setChecked(Const.APPLICATION_SWITCH);

        weijielaidian_text.setText(Const.CALL_SWITCH ? "开启" : "关闭");
        duanxin_text.setText(Const.SMS_SWITCH ? "开启" : "关闭");
        didianliang_text.setText(Const.BATTERY_SWITCH ? "开启" : "关闭");
        zhuanfazhiduanxin_text.setText(Const.NONETWORK_SWITCH ? "开启" : "关闭");
        yuanchengzhiling_text.setText(Const.REMOTE_SWITCH ? "开启" : "关闭");
        ziqi_text.setText(Const.ZIQI_SWITCH ? "开启" : "关闭");
        yingyongtongzhi_text.setText(Const.APPLICATION_SWITCH ? "开启" : "关闭");
        // An empty MODEL falls back to Tools.getSystemModel for display only; nothing is stored
        // here.
        benjibiaoshi_text.setText(TextUtils.isEmpty(Const.MODEL)?Tools.getSystemModel():Const.MODEL);

        // Rows are set here directly for the same reason as the labels: a switch already in
        // position does not call its listener.
        seekbar_l.setVisibility(Const.BATTERY_SWITCH ? View.VISIBLE : View.GONE);
        shoujihao_l.setVisibility(Const.NONETWORK_SWITCH ? View.VISIBLE : View.GONE);
        zhurenshoujihao_l.setVisibility(Const.REMOTE_SWITCH ? View.VISIBLE : View.GONE);
        zhilingshuoming_l.setVisibility(Const.REMOTE_SWITCH ? View.VISIBLE : View.GONE);
        yingyongtongzhi_l.setVisibility(Const.APPLICATION_SWITCH ? View.VISIBLE : View.GONE);

        // A missing or empty stored threshold defaults to 10 and is saved, so the jindu_text
        // label reads "10%". A non-numeric stored value makes Integer.valueOf throw
        // NumberFormatException.
        if (TextUtils.isEmpty(GlobalData.getSharedData("MinimumPower").toString())){
            GlobalData.SetSharedData("MinimumPower","10");
            seekbar_dianliang.setProgress(10);
        }else {
            // A stored "25" sets progress 25, and the label line below then reads "25%".
            seekbar_dianliang.setProgress(Integer.valueOf(GlobalData.getSharedData("MinimumPower").toString()));
        }
        jindu_text.setText(GlobalData.getSharedData("MinimumPower").toString() + "%");
        // An empty phone number shows the "点击设置" prompt instead of a blank value. The next line
        // does the same for the master number.
        shoujihao_text.setText(TextUtils.isEmpty(Const.PHONE)?"点击设置":Const.PHONE);
        zhurenshoujihao_text.setText(TextUtils.isEmpty(Const.MASTER_PHONE)?"点击设置":Const.MASTER_PHONE);


        zhuanfamoshi_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1024 must match the check in onActivityResult, or the mode label
                // will not refresh on return.
                Intent intent = new Intent(Settings_Activity.this, ModeSettings_Activity.class);
                startActivityForResult(intent,1024);
            }
        });

        yingyongtongzhi_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with plain startActivity, so nothing on this screen is refreshed when
                // the app list closes.
                startActivity(new Intent(Settings_Activity.this,Application_list_Activity.class));
            }
        });

        // Sets the mode label from Const.TYPE once all views exist.
        RefreshType();
    }

    /**
     * Matches this app's service by component id, built from the package name, "/", and the full
     * class name; only services that report generic feedback are listed, so a match also depends
     * on the service declaring that feedback type. An empty list or no match returns false.
     */
    private boolean isServiceEnabled() {
        for (AccessibilityServiceInfo service : accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC)) {
            if (service.getId().equals(getPackageName() + "/com.example.junnan.smstowechat.YingyongLogService")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate and after coming back from accessibility
        // settings, so while the switch is on and the service is off this dialog returns each time
        // the screen resumes.
        if(Const.APPLICATION_SWITCH&&!isServiceEnabled()){
            new AlertDialog.Builder(Settings_Activity.this)
                    .setTitle("提示")
                    .setMessage("转发应用通知需要开启辅助功能的小转发服务")
                    .setPositiveButton("我不想用了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Same off path as in the switch listener: reset Const, label, stored
                            // "1", row, then the switch.
                            dialogInterface.cancel();
                            Const.APPLICATION_SWITCH = false;
                            yingyongtongzhi_text.setText("关闭");
                            GlobalData.SetSharedData("APPLICATION_SWITCH", "1");
                            yingyongtongzhi_l.setVisibility(View.GONE);
                            yingyongtongzhi_switch.setChecked(false);
                        }
                    })
                    .setNegativeButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            openAccessibility();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the manager drops its reference to this activity as it
        // is torn down.
        accessibilityManager.removeAccessibilityStateChangeListener(this);
        super.onDestroy();
    }

    /**
     * Registered in onCreate and removed in onDestroy, but it does nothing. Service state is
     * rechecked only in the switch listener and in onResume.
     */
    @Override
    public void onAccessibilityStateChanged(boolean enabled) {

    }

    /**
     * Opens the system accessibility settings list; any failure, such as no activity handling the
     * intent, is caught and replaced by a toast giving the manual path.
     */
    public void openAccessibility() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            Tools.ShowToast("遇到一些问题,请手动打开系统设置>无障碍服务>小转发");
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so the label refreshes however the mode screen closed,
        // back-press included.
        if (requestCode == 1024) {
            RefreshType();
        }
    }

    @SuppressLint("SetTextI18n")
    private void RefreshType(){
        // Maps Const.TYPE codes "1" to "7" to mode names, for example "4" to "钉钉"; the literal is
        // on the left so a null TYPE matches nothing, and any unmatched value leaves the label's
        // previous text in place.
        if ("1".equals(Const.TYPE)) {
            zhuanfamoshi_text.setText("Server酱");
        }
        if ("2".equals(Const.TYPE)) {
            zhuanfamoshi_text.setText("Telegram");
        }
        if ("3".equals(Const.TYPE)) {
            zhuanfamoshi_text.setText("邮箱转发");
        }
        if ("4".equals(Const.TYPE)) {
            zhuanfamoshi_text.setText("钉钉");
        }
        if ("5".equals(Const.TYPE)) {
            zhuanfamoshi_text.setText("自定义Post");
        }
        if ("6".equals(Const.TYPE)) {
            zhuanfamoshi_text.setText("Bark");
        }
        if ("7".equals(Const.TYPE)) {
            zhuanfamoshi_text.setText("WxPusher");
        }
    }
}
