package com.example.junnan.smstowechat.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.example.junnan.smstowechat.CustomPost.single_post_Info;
import com.example.junnan.smstowechat.Data.Const;
import com.example.junnan.smstowechat.DingDing.single_markdown_Info;
import com.example.junnan.smstowechat.Email.EmailMessage;
import com.example.junnan.smstowechat.Feedback.Feedback_Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Delivers one message through the channel of Const.TYPE, one method per channel. Each channel
 * method blocks and returns whether the service took the message.
 */
public class SendTool {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Forwards in the background, with the identifier of this phone added. With no network and
     * NONETWORK_SWITCH on, it goes by SMS to Const.PHONE instead.
     */
    public static void send(Context context, final String title, String content) {
        final String text = content + "\n设备: " + (TextUtils.isEmpty(Const.MODEL) ? Tools.getSystemModel() : Const.MODEL);
        if (Const.NONETWORK_SWITCH && !TextUtils.isEmpty(Const.PHONE) && !isNetworkConnected(context)) {
            sendSMS(Const.PHONE, title + "\n" + text);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendByType(title, text);
            }
        }).start();
    }

    public static boolean sendByType(String title, String content) {
        switch (Const.TYPE) {
            case "1":
                return serverChan(title, content);
            case "2":
                return telegram(title, content);
            case "3":
                return email(title, content);
            case "4":
                return dingDing(title, content);
            case "5":
                return customPost(title, content);
            case "6":
                return bark(title, content);
            case "7":
                return wxPusher(title, content);
            default:
                return false;
        }
    }

    public static void sendSMS(String phone, String text) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(text), null, null);
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    //Server酱
    public static boolean serverChan(String title, String content) {
        return execute(new Request.Builder().url(Const.SERVER_CHAN_URL + Const.KEY + ".send")
                .post(new FormBody.Builder().add("title", title).add("desp", content).build()));
    }

    //Telegram
    public static boolean telegram(String title, String content) {
        return execute(new Request.Builder().url(Const.TELEGRAM_URL + Const.TELEGRAM_BOT_TOKEN + "/sendMessage")
                .post(new FormBody.Builder().add("chat_id", Const.CHAT_ID).add("text", title + "\n" + content).build()));
    }

    //钉钉机器人 markdown消息
    public static boolean dingDing(String title, String content) {
        single_markdown_Info markdown = new single_markdown_Info();
        markdown.title = title;
        markdown.text = "#### " + title + "\n\n" + content.replace("\n", "\n\n");
        try {
            JSONObject json = new JSONObject().put("msgtype", "markdown").put("markdown", markdown.toJson());
            return execute(new Request.Builder().url(Const.DINGDING_URL + Const.ACCESS_TOKEN)
                    .post(RequestBody.create(JSON, json.toString())));
        } catch (JSONException e) {
            return false;
        }
    }

    //自定义Post: Header条目作请求头, Body条目与消息作表单字段
    public static boolean customPost(String title, String content) {
        HttpUrl url = HttpUrl.parse(Const.CUSTOM_URL);
        if (url == null) {
            return false;
        }
        Request.Builder builder = new Request.Builder().url(url);
        for (single_post_Info info : Const.hashMap_header.values()) {
            builder.addHeader(info.key, info.value);
        }
        FormBody.Builder body = new FormBody.Builder();
        for (single_post_Info info : Const.hashMap_body.values()) {
            body.add(info.key, info.value);
        }
        return execute(builder.post(body.add("title", title).add("content", content).build()));
    }

    //Bark: BARK_URL/标题/内容
    public static boolean bark(String title, String content) {
        HttpUrl url = HttpUrl.parse(Const.BARK_URL);
        if (url == null) {
            return false;
        }
        return execute(new Request.Builder().url(url.newBuilder().addPathSegment(title).addPathSegment(content).build()));
    }

    //WxPusher
    public static boolean wxPusher(String title, String content) {
        try {
            JSONObject json = new JSONObject().put("appToken", Const.WX_PUSHER_APP_TOKEN)
                    .put("content", title + "\n" + content).put("contentType", 1)
                    .put("uids", new JSONArray().put(Const.WX_PUSHER_UID));
            return execute(new Request.Builder().url(Const.WX_PUSHER_URL).post(RequestBody.create(JSON, json.toString())));
        } catch (JSONException e) {
            return false;
        }
    }

    //邮箱: EMAIL_SERVICER为"主机"或"主机:端口", 未给端口时用465(SSL)
    public static boolean email(String title, String content) {
        String host = Const.EMAIL_SERVICER;
        String port = "465";
        if (host.contains(":")) {
            port = host.substring(host.lastIndexOf(':') + 1);
            host = host.substring(0, host.lastIndexOf(':'));
        }
        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", port);
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.ssl.enable", String.valueOf("465".equals(port)));
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(Const.EMAIL_ACCOUNT, Const.EMAIL_PASSWORD);
            }
        });
        EmailMessage emailMessage = new EmailMessage();
        emailMessage.setContent(content.replace("\n", "<br>"));
        emailMessage.setSenderAccount(Const.EMAIL_ACCOUNT);
        emailMessage.setSenderName("小转发");
        emailMessage.setReceiverAccount(Const.EMAIL_TO_ACCOUNT);
        emailMessage.setSubject(title);
        try {
            Transport.send(Feedback_Activity.creatMessage(session, emailMessage));
            return true;
        } catch (MessagingException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean execute(Request.Builder request) {
        try (Response response = client.newCall(request.build()).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
