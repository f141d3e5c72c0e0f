/*
 * Holds one markdown message's title and markdown body as public string fields that start empty,
 * with a fixed serialVersionUID.
 */
package com.example.junnan.smstowechat.DingDing;

import com.example.junnan.smstowechat.Data.BaseSerializableData;

//单条信息结构（markdown）

public class single_markdown_Info extends BaseSerializableData {

    private static final long serialVersionUID = 1L;

    public String title = "" ;      //首屏会话透出的展示内容
    public String text = "" ;       //markdown格式的消息内容
}
