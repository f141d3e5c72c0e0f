package com.example.junnan.smstowechat.Data;

import com.example.junnan.smstowechat.CustomPost.single_post_Info;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Settings of the running app. CwdtApplication fills them from GlobalData at start; the screens
 * change them together with the stored value.
 */
public class Const {
    //转发开关
    public static boolean IsOpen = false;
    public static boolean CALL_SWITCH = false;
    public static boolean SMS_SWITCH = false;
    public static boolean BATTERY_SWITCH = false;
    public static boolean NONETWORK_SWITCH = false;
    public static boolean REMOTE_SWITCH = false;
    public static boolean ZIQI_SWITCH = false;
    public static boolean APPLICATION_SWITCH = false;

    //转发模式 1 Server酱 2 Telegram 3 邮箱 4 钉钉 5 自定义Post 6 Bark 7 WxPusher
    public static String TYPE = "1";
    public static String KEY = "";
    public static String CHAT_ID = "";
    public static String ACCESS_TOKEN = "";
    public static String EMAIL_TYPE = "";
    public static String EMAIL_SERVICER = "";
    public static String EMAIL_ACCOUNT = "";
    public static String EMAIL_PASSWORD = "";
    public static String EMAIL_TO_ACCOUNT = "";
    public static String CUSTOM_URL = "";
    public static String CUSTOM_DATA = "";
    public static String BARK_URL = "";
    public static String WX_PUSHER_APP_TOKEN = "";
    public static String WX_PUSHER_UID = "";

    //目标手机号 主人手机号 本机标识
    public static String PHONE = "";
    public static String MASTER_PHONE = "";
    public static String MODEL = "";

    //监听的应用 包名-应用名
    public static HashMap<String, String> IsMonitor = new HashMap<>();
    //自定义Post的Header和Body 键-条目
    public static HashMap<String, single_post_Info> hashMap_header = new LinkedHashMap<>();
    public static HashMap<String, single_post_Info> hashMap_body = new LinkedHashMap<>();

    //服务地址
    public static String VERSION_URL = "https://raw.githubusercontent.com/example-user/resources/master/SmallForwardVersion.json";
    public static String SERVER_CHAN_URL = "https://sctapi.ftqq.com/";
    public static String TELEGRAM_URL = "https://api.telegram.org/bot";
    public static String TELEGRAM_BOT_TOKEN = "YOUR_TELEGRAM_BOT_TOKEN";
    public static String DINGDING_URL = "https://oapi.dingtalk.com/robot/send?access_token=";
    public static String WX_PUSHER_URL = "https://wxpusher.zjiecode.com/api/send/message";
}
