package com.example.junnan.smstowechat.Main;

import com.example.junnan.smstowechat.Data.BaseSerializableData;

//升级信息
public class single_upgrade_Info extends BaseSerializableData {
    private static final long serialVersionUID = 1L;
    public String versionName = "";
    public String size = "";
    public String date = "";
    public String content = "";
    public String url = "";
}
