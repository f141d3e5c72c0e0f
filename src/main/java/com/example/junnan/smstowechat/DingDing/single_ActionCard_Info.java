/*
 * Holds one action card's title, markdown text, avatar flag and button orientation flag as public
 * string fields, each empty by default.
 */
package com.example.junnan.smstowechat.DingDing;

import com.example.junnan.smstowechat.Data.BaseSerializableData;

//单条信息结构（卡片动作信息）

public class single_ActionCard_Info extends BaseSerializableData{
    public String title = "" ;          //首屏会话透出的展示内容
    public String text = "" ;           //markdown格式的消息
    public String hideAvatar = "" ;     //0-正常发消息者头像，1-隐藏发消息者头像
    public String btnOrientation = "" ; //0-按钮竖直排列，1-按钮横向排列
}
