package com.example.junnan.smstowechat.CustomPost;

import com.example.junnan.smstowechat.Data.BaseSerializableData;

/**
 * One row of the custom POST list: type "0" the URL row, "1" a title row (typename), "2" a header
 * item and "3" a body item (key, value).
 */
public class single_post_Info extends BaseSerializableData {
    private static final long serialVersionUID = 1L;
    public String type = "";
    public String key = "";
    public String value = "";
    public String typename = "";
}
