package com.example.junnan.smstowechat.Shoudongzhuanfa;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.example.junnan.smstowechat.Main.SMSService;
import com.example.junnan.smstowechat.Main.single_zhuanfalishi_Info;
import com.example.junnan.smstowechat.Util.SendTool;
import com.example.junnan.smstowechat.Util.Tools;
import com.example.junnan.xiaozhuanfa.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Manual forwarding: lists the inbox SMS, newest first; a tap forwards that one through Server酱.
 */
public class Shoudongzhuanfa_Activity extends AppCompatActivity {
    private ArrayList<single_zhuanfalishi_Info> smsdatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoudongzhuanfa_activity);
        findViewById(R.id.fanhui_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recycler_sms = findViewById(R.id.recycler_sms);
        recycler_sms.setLayoutManager(new LinearLayoutManager(this));
        recycler_sms.setAdapter(new Shoudongzhuanfa_Adapter(this, smsdatas));

        Cursor cursor = getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "body", "date"}, null, null, "date desc");
        while (cursor != null && cursor.moveToNext()) {
            single_zhuanfalishi_Info info = new single_zhuanfalishi_Info();
            info._id = cursor.getString(0);
            info.number = cursor.getString(1);
            info.name = SMSService.GetContactName(this, info.number);
            info.content = cursor.getString(2);
            info.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(cursor.getLong(3)));
            smsdatas.add(info);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    //通过Server酱转发一条短信
    public void Zhuanfa(final single_zhuanfalishi_Info info) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return SendTool.serverChan("【短信】" + (TextUtils.isEmpty(info.name) ? info.number : info.name),
                        "号码: " + info.number + "\n内容: " + info.content + "\n时间: " + info.date);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                Tools.ShowToast(result ? "转发成功" : "转发失败,检查网络后重试！");
            }
        }.execute();
    }
}
