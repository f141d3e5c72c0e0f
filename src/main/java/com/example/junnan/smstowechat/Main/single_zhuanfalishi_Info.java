/*
 * Serializable record of one entry with id, _id, type, number, name, content and date strings,
 * each empty until assigned.
 */
package com.example.junnan.smstowechat.Main;

import com.example.junnan.smstowechat.Data.BaseSerializableData;

public class single_zhuanfalishi_Info extends BaseSerializableData {
    private static final long serialVersionUID = 1L;

    public String id = "";
    public String _id = "";
    public String type = "";
    public String number = "";
    public String name = "";
    public String content = "";
    public String date = "";

}
