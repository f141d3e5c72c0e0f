package com.example.junnan.smstowechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.junnan.smstowechat.CustomPost.single_post_Info;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.Util.SendTool;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

public class ChannelsTest extends AppTest {

    private String send(String type) throws Exception {
        Const.TYPE = type;
        assertTrue(SendTool.sendByType("标题", "内容"));
        return received();
    }

    private static single_post_Info item(String type, String key, String value) {
        single_post_Info info = new single_post_Info();
        info.type = type;
        info.key = key;
        info.value = value;
        return info;
    }

    @Test
    public void eachChannelDeliversTheMessage() throws Exception {
        String url = serverUrl("/");
        Const.KEY = "SCKEY";
        Const.SERVER_CHAN_URL = url;
        assertEquals("/SCKEY.send title=标题&desp=内容", send("1"));

        Const.CHAT_ID = "42";
        Const.TELEGRAM_URL = url + "bot";
        assertEquals("/botYOUR_TELEGRAM_BOT_TOKEN/sendMessage chat_id=42&text=标题\n内容", send("2"));

        Const.ACCESS_TOKEN = "robot";
        Const.DINGDING_URL = url + "robot/send?access_token=";
        String dingding = send("4");
        assertTrue(dingding, dingding.startsWith("/robot/send?access_token=robot {\"msgtype\":\"markdown\",\"markdown\":{"));
        assertTrue(dingding, dingding.contains("\"title\":\"标题\""));

        Const.CUSTOM_URL = url + "hook";
        Const.hashMap_header.put("Authorization", item("2", "Authorization", "Bearer x"));
        Const.hashMap_body.put("from", item("3", "from", "phone"));
        Const.TYPE = "5";
        assertTrue(SendTool.sendByType("标题", "内容"));
        RecordedRequest custom = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("Bearer x", custom.getHeader("Authorization"));
        assertEquals("from=phone&title=%E6%A0%87%E9%A2%98&content=%E5%86%85%E5%AE%B9", custom.getBody().readUtf8());

        Const.BARK_URL = url + "barkkey/";
        assertEquals("/barkkey/标题/内容 ", send("6"));

        Const.WX_PUSHER_APP_TOKEN = "AT_x";
        Const.WX_PUSHER_UID = "UID_y";
        Const.WX_PUSHER_URL = url + "wxpusher";
        String wxpusher = send("7");
        assertTrue(wxpusher, wxpusher.startsWith("/wxpusher {\"appToken\":\"AT_x\""));
        assertTrue(wxpusher, wxpusher.contains("\"uids\":[\"UID_y\"]"));

        GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.setUser("me@phone.test", "me@phone.test", "secret");
        mail.start();
        try {
            Const.EMAIL_SERVICER = "127.0.0.1:" + mail.getSmtp().getPort();
            Const.EMAIL_ACCOUNT = "me@phone.test";
            Const.EMAIL_PASSWORD = "secret";
            Const.EMAIL_TO_ACCOUNT = "you@mail.test";
            Const.TYPE = "3";
            assertTrue(SendTool.sendByType("标题", "内容"));
            assertEquals("标题", mail.getReceivedMessages()[0].getSubject());
            assertEquals("you@mail.test", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
        } finally {
            mail.stop();
        }
    }

    @Test
    public void aRefusedOrUnreachableDeliveryReportsFailure() throws Exception {
        responseCode = 500;
        Const.SERVER_CHAN_URL = serverUrl("/");
        Const.TYPE = "1";
        assertFalse(SendTool.sendByType("标题", "内容"));
        Const.TYPE = "6";
        Const.BARK_URL = "not a url";
        assertFalse(SendTool.sendByType("标题", "内容"));
    }
}
