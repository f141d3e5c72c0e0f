package com.example.junnan.smstowechat.Setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.example.junnan.smstowechat.CustomPost.CustomPost_Adapter;
import com.example.junnan.smstowechat.CustomPost.single_post_Info;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Util.Tools;
import com.example.junnan.xiaozhuanfa.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mode screen: pick one of the seven modes and fill its settings. Each field's tag names the Const
 * field and the stored key it is saved under.
 */
public class ModeSettings_Activity extends AppCompatActivity {
    private static final int[] MODE_IDS = {R.id.mode_1, R.id.mode_2, R.id.mode_3, R.id.mode_4, R.id.mode_5, R.id.mode_6, R.id.mode_7};
    private static final int[] LAYOUT_IDS = {R.id.mode1_l, R.id.mode2_l, R.id.mode3_l, R.id.mode4_l, R.id.mode5_l, R.id.mode6_l, R.id.mode7_l};

    private RadioGroup mode_group;
    private Spinner email_type_spinner;
    private EditText email_servicer_edit;
    private EditText key_edit;
    private EditText value_edit;
    private CustomPost_Adapter customPost_adapter;
    private ArrayList<single_post_Info> postdatas = new ArrayList<>();
    private String email_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mode_settings_activity);
        findViewById(R.id.fanhui_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mode_group = findViewById(R.id.mode_group);
        email_type_spinner = findViewById(R.id.email_type_spinner);
        email_servicer_edit = findViewById(R.id.email_servicer_edit);
        key_edit = findViewById(R.id.key_edit);
        value_edit = findViewById(R.id.value_edit);

        RecyclerView recycler_custompost = findViewById(R.id.recycler_custompost);
        recycler_custompost.setLayoutManager(new LinearLayoutManager(this));
        customPost_adapter = new CustomPost_Adapter(this, postdatas);
        recycler_custompost.setAdapter(customPost_adapter);
        RefreshList();

        //各模式的输入框填入已保存的值
        for (int layout_id : LAYOUT_IDS) {
            LinearLayout layout = findViewById(layout_id);
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i).getTag() != null) {
                    ((EditText) layout.getChildAt(i)).setText(GetConst(layout.getChildAt(i).getTag().toString()));
                }
            }
        }

        //选择邮箱类型时填入其SMTP服务器
        final String[] email_types = getResources().getStringArray(R.array.email_types);
        final String[] email_hosts = getResources().getStringArray(R.array.email_hosts);
        email_type = Const.EMAIL_TYPE;
        for (int i = 0; i < email_types.length; i++) {
            if (email_types[i].equals(Const.EMAIL_TYPE)) {
                email_type_spinner.setSelection(i);
            }
        }
        email_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!email_types[position].equals(email_type) && !TextUtils.isEmpty(email_hosts[position])) {
                    email_servicer_edit.setText(email_hosts[position]);
                }
                email_type = email_types[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mode_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < MODE_IDS.length; i++) {
                    if (MODE_IDS[i] == checkedId) {
                        Const.TYPE = String.valueOf(i + 1);
                        GlobalData.SetSharedData("TYPE", Const.TYPE);
                    }
                }
                ShowMode();
            }
        });
        mode_group.check(MODE_IDS[Integer.valueOf(Const.TYPE) - 1]);
        ShowMode();

        findViewById(R.id.add_header_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddItem("2", Const.hashMap_header);
            }
        });
        findViewById(R.id.add_body_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddItem("3", Const.hashMap_body);
            }
        });
        findViewById(R.id.save_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });
    }

    private void ShowMode() {
        for (int i = 0; i < LAYOUT_IDS.length; i++) {
            findViewById(LAYOUT_IDS[i]).setVisibility(String.valueOf(i + 1).equals(Const.TYPE) ? View.VISIBLE : View.GONE);
        }
    }

    //添加Header或Body条目，同名的键替换原条目
    private void AddItem(String type, HashMap<String, single_post_Info> hashMap) {
        if (TextUtils.isEmpty(key_edit.getText())) {
            Tools.ShowToast("Key不能为空");
            return;
        }
        single_post_Info info = new single_post_Info();
        info.type = type;
        info.key = key_edit.getText().toString();
        info.value = value_edit.getText().toString();
        hashMap.put(info.key, info);
        key_edit.setText("");
        value_edit.setText("");
        RefreshList();
    }

    /**
     * Rebuilds the rows from Const.hashMap_header and hashMap_body and stores every item as the
     * CUSTOM_DATA JSON array that CwdtApplication reads back.
     */
    public void RefreshList() {
        JSONArray jsonArray = new JSONArray();
        postdatas.clear();
        single_post_Info top = new single_post_Info();
        top.type = "0";
        postdatas.add(top);
        single_post_Info header = new single_post_Info();
        header.type = "1";
        header.typename = "Header";
        postdatas.add(header);
        postdatas.addAll(Const.hashMap_header.values());
        single_post_Info body = new single_post_Info();
        body.type = "1";
        body.typename = "Body";
        postdatas.add(body);
        postdatas.addAll(Const.hashMap_body.values());
        for (single_post_Info info : postdatas) {
            if ("2".equals(info.type) || "3".equals(info.type)) {
                jsonArray.put(info.toJson());
            }
        }
        customPost_adapter.notifyDataSetChanged();
        Const.CUSTOM_DATA = jsonArray.toString();
        GlobalData.SetSharedData("CUSTOM_DATA", Const.CUSTOM_DATA);
    }

    //保存当前模式的设置，有空项时提示
    private void Save() {
        LinearLayout layout = findViewById(LAYOUT_IDS[Integer.valueOf(Const.TYPE) - 1]);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getTag() != null && TextUtils.isEmpty(((EditText) child).getText())) {
                Tools.ShowToast(((EditText) child).getHint() + "不能为空");
                return;
            }
        }
        if ("5".equals(Const.TYPE) && TextUtils.isEmpty(Const.CUSTOM_URL)) {
            Tools.ShowToast("接口地址不能为空");
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getTag() != null) {
                SetConst(child.getTag().toString(), ((EditText) child).getText().toString());
            }
        }
        if ("3".equals(Const.TYPE)) {
            SetConst("EMAIL_TYPE", email_type_spinner.getSelectedItem().toString());
        }
        Tools.SendBroadCast(this, "SCKEY_SUCCESS");
        Tools.ShowToast("保存成功");
        finish();
    }

    private static String GetConst(String name) {
        try {
            return (String) Const.class.getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    private static void SetConst(String name, String value) {
        try {
            Const.class.getField(name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
        GlobalData.SetSharedData(name, value);
    }
}
