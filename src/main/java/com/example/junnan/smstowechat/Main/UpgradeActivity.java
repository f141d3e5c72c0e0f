package com.example.junnan.smstowechat.Main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.junnan.xiaozhuanfa.R;

public class UpgradeActivity extends Activity {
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
        single_upgrade_Info info = (single_upgrade_Info) getIntent().getSerializableExtra("upgrade");
        banben.setText("版本 " + info.versionName);
        daxiao.setText("大小 " + info.size + "M");
        gengxinshijian.setText("更新时间 " + info.date);
        gengxinshuoming.setText(info.content);
        shengji_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }
}
