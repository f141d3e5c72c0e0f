/*
 * Lets the user pick one of three feedback ratings, type a message and send it by email over SMTP
 * in the background. onCreate binds the views, greys all three rating options, highlights the
 * current one and starts a runnable that grows the editor's height step by step. Each rating tap
 * sets the shared Type, slides the marker and sets the prefix stored in Content_Type; Init must
 * run before SetType because SetType only highlights the selected option. The send button starts
 * SendEmailAsyncTask only when text is present. The task shows a loading overlay, builds a session
 * and MimeMessage from the prefixed text, sends it, then hides the overlay, shows a toast, and
 * closes the screen only on success.
 */
package com.example.junnan.smstowechat.Feedback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.junnan.smstowechat.Email.EmailMessage;
import com.example.junnan.smstowechat.Util.Tools;
import com.example.junnan.xiaozhuanfa.R;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

//意见反馈

public class Feedback_Activity extends Activity {
    /**
     * Created while the activity is being constructed, so it posts the height runnable to the
     * thread that built the activity.
     */
    private Handler handler = new Handler() ;
    /**
     * Height in dp for the editor container; the runnable adds 5 per step starting from 0.
     */
    private int layout_height = 0 ;  // content_l初始时高度为0
    /**
     * Also used as the multiplier for the marker's horizontal offset in Animator, so the order 0,
     * 1, 2 must match the on-screen order of the options.
     */
    private int Type = 0 ;           //0为伟大 1为一般 2为不好

    //屏幕宽度
    private int ScreenWidth = 0 ;

    private RelativeLayout sanjiao_r , loading_r ;
    private EditText content_edit ;
    private LinearLayout content_l , weida_l , yiban_l , buhao_l , back_l , wuxiao_l ;
    private ImageView weida_img , yiban_img , buhao_img , loading_img ;
    private TextView weida_text , yiban_text , buhao_text , send_text ;


    //发送者账号
    public static String account = "feedback@mail.example" ;
    //发送者密码
    public static String password = "YOUR_PASSWORD" ;

    //内容类别前缀
    public String Content_Type = "【伟大】" ;

    //发送邮件完成后返回的结果码
    public static final int CODE_SUCCESS = 1 ;
    /**
     * doInBackground returns only these two codes, and onPostExecute treats anything other than
     * CODE_SUCCESS as a failure.
     */
    public static final int CODE_FAILE = 0 ;

    //163邮箱服务器地址
    public static final String HOST_163 = "smtp.163.com" ;

    //加载动画
    private AnimationDrawable animation_loading;


    /**
     * Binds the views and listeners, applies the initial rating state and starts the editor's
     * growth animation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        // Pixel width, read once here; Animator divides it to get the marker step.
        ScreenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();

        sanjiao_r = (RelativeLayout) findViewById(R.id.sanjiao_r) ;
        content_edit = (EditText) findViewById(R.id.content_edit) ;
        content_l = (LinearLayout) findViewById(R.id.content_l) ;
        weida_l = (LinearLayout) findViewById(R.id.weida_l) ;
        yiban_l = (LinearLayout) findViewById(R.id.yiban_l) ;
        buhao_l = (LinearLayout) findViewById(R.id.buhao_l) ;

        weida_img= (ImageView) findViewById(R.id.weida_img) ;
        yiban_img = (ImageView) findViewById(R.id.yiban_img) ;
        buhao_img = (ImageView) findViewById(R.id.buhao_img) ;
        weida_text = (TextView) findViewById(R.id.weida_text) ;
        yiban_text = (TextView) findViewById(R.id.yiban_text) ;
        buhao_text = (TextView) findViewById(R.id.buhao_text) ;
        send_text = (TextView) findViewById(R.id.send_text) ;
        back_l = (LinearLayout) findViewById(R.id.back_l) ;

        wuxiao_l = (LinearLayout) findViewById(R.id.wuxiao_l) ;
        loading_r = (RelativeLayout) findViewById(R.id.loading_r) ;
        loading_img = (ImageView) findViewById(R.id.loading_img) ;

        //屏蔽空白处点击事件
        wuxiao_l.setOnClickListener(new View.OnClickListener() {
            // The empty handler still consumes taps on this view, and ShowProgressDialog hides the
            // view while sending.
            @Override
            public void onClick(View v) {

            }
        });

        //返回监听
        back_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //类型选择监听
        weida_l.setOnClickListener(ViewClick);
        yiban_l.setOnClickListener(ViewClick);
        buhao_l.setOnClickListener(ViewClick);

        //edittext监听
        content_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Checks the whole field rather than the change arguments: the button turns grey
                // when the field is empty and takes the theme colour otherwise, matching the guard
                // in the send handler.
                if (TextUtils.isEmpty(content_edit.getText())){
                    send_text.setTextColor(Color.parseColor("#333333"));
                    send_text.setBackgroundColor(Color.parseColor("#ebebeb"));
                }else {
                    send_text.setTextColor(Color.parseColor("#ffffff"));
                    send_text.setBackgroundColor(getResources().getColor(R.color.statusbar_bg));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                                          int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        send_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty message does nothing, so no task or overlay is started.
                if (!TextUtils.isEmpty(content_edit.getText())){
                    new SendEmailAsyncTask().execute();
                }
            }
        });

        // Init must come before SetType so that only the selected option stays highlighted.
        Init();
        SetType();
        // A zero delay still queues the first step until after onCreate returns.
        handler.postDelayed(runnable , 0) ;
    }

    //监听view的点击事件 并且做出相应处理
    View.OnClickListener ViewClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Any other view id leaves Type unchanged, so the steps below replay the current
            // selection.
            switch (v.getId()) {
                case R.id.weida_l:
                    Type = 0 ;
                    break;
                case R.id.yiban_l:
                    Type = 1 ;
                    break;
                case R.id.buhao_l:
                    Type = 2 ;
                    break;
            }

            // All three steps run on every tap, even when the already selected option is tapped
            // again.
            Animator(Type);     //动画
            Init();             //清空状态
            SetType() ;         //重新设置状态
        }
    } ;

    /**
     * Fills in a fixed sender name, receiver and subject; the content is the rating prefix
     * followed by the typed text.
     */
    private static EmailMessage creatEmailMessage( String content) {
        EmailMessage emailMessage = new EmailMessage();
        //邮件内容
        emailMessage.setContent(content);
        //发送者账号
        emailMessage.setSenderAccount(account);
        //发送者名称
        emailMessage.setSenderName("小转发");
        //接收者账号
        emailMessage.setReceiverAccount("receiver@mail.example");
        //邮件主题
        emailMessage.setSubject("意见反馈");
        return emailMessage;
    }

    /**
     * Pairs the sender account and password so they can be handed to SmtpAuthenticator.
     */
    private static class User {
        String account;
        String password;

        User(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }

    private static class SmtpAuthenticator extends Authenticator {

        String mUsername;
        String mPassword;

        public SmtpAuthenticator(User user) {
            this.mUsername = user.account;
            this.mPassword = user.password;
        }

        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            // If either value is null or empty, the method returns null and the session has no
            // credentials to offer.
            if ((mUsername != null) && (mUsername.length() > 0) && (mPassword != null)
                    && (mPassword.length() > 0)) {
                return new PasswordAuthentication(mUsername, mPassword);
            }
            return null;
        }
    }

    //邮件发送的具体实现配置
    public static MimeMessage creatMessage(Session session, EmailMessage emailMessage) throws
            UnsupportedEncodingException, MessagingException {

        //创建邮件消息
        MimeMessage mimeMessage = new MimeMessage(session);

        //设置发送者
        InternetAddress from = new InternetAddress(emailMessage.getSenderAccount(), emailMessage
                .getSenderName(), "UTF-8");
        // Passing UTF-8 encodes the non-ASCII display name in the From header.
        mimeMessage.setFrom(from);

        //设置接收者
        mimeMessage.setRecipients(MimeMessage.RecipientType.TO, emailMessage.getReceiverAccount());

        //设置邮件主题
        mimeMessage.setSubject(emailMessage.getSubject());
        //设置邮件内容
        mimeMessage.setContent(emailMessage.getContent(), "text/html;charset=UTF-8");

        // Only builds the message; doInBackground sends it with Transport.send.
        return mimeMessage;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread.
     */
    private class SendEmailAsyncTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ShowProgressDialog();
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            User user = new User(account, password);
            Properties props = new Properties();
            props.put("mail.smtp.username", user.account);
            props.put("mail.smtp.password", user.password);
            props.put("mail.smtp.host", HOST_163);
            props.put("mail.smtp.auth", true);
            // With STARTTLS required, a server that does not offer it causes a MessagingException,
            // which becomes CODE_FAILE.
            props.put("mail.smtp.starttls.enable", "true");
            props.put("mail.smtp.starttls.required", "true");
            props.put("mail.smtp.ssl.checkserveridentity", "true");
            props.put("mail.transport.protocol", "smtp");
            // getInstance creates a new session for each send, built from these properties.
            Session session = Session.getInstance(props, new SmtpAuthenticator(user));
            // 调试输出会包含登录凭据
            session.setDebug(false);

            // The prefix comes from the latest SetType call; for example, Type 1 with text "慢"
            // gives "【一般】慢".
            EmailMessage emailMessage = creatEmailMessage(Content_Type + content_edit.getText().toString());

            // Both checked exceptions map to CODE_FAILE; other exceptions are not caught here.
            try {
                Transport.send(creatMessage(session, emailMessage));
                return CODE_SUCCESS;
            } catch (MessagingException e) {
                e.printStackTrace();
                return CODE_FAILE;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return CODE_FAILE;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            CloseProgressDialog();

            // The boxed Integer is unboxed for the comparison with the int constant.
            if (result == CODE_SUCCESS) {

                Tools.ShowToast("发送成功");
                // The screen closes only on success; after a failure it stays open with the text
                // intact for a retry.
                finish();

                return;
            }

            Tools.ShowToast("发送失败,检查网络后重试！");
        }
    }

    private void SetType(){
        // Each case highlights one option and sets its prefix; any other value keeps the previous
        // Content_Type.
        switch (Type){
            case 0:
                weida_img.setBackgroundResource(R.drawable.weida_huang);
                weida_text.setTextColor(Color.parseColor("#ffd000"));
                Content_Type = "【伟大】" ;
                break;
            case 1:
                yiban_img.setBackgroundResource(R.drawable.yiban_huang);
                yiban_text.setTextColor(Color.parseColor("#ffd000"));
                Content_Type = "【一般】" ;
                break;
            case 2:
                buhao_img.setBackgroundResource(R.drawable.buhao_huang);
                buhao_text.setTextColor(Color.parseColor("#ffd000"));
                Content_Type = "【不好】" ;
                break;
            default:
                break;
        }
    }

    private void Init(){
        // Resets all three icons and labels to grey before SetType highlights one of them.
        weida_img.setBackgroundResource(R.drawable.weida_hui);
        yiban_img.setBackgroundResource(R.drawable.yiban_hui);
        buhao_img.setBackgroundResource(R.drawable.buhao_hui);
        weida_text.setTextColor(Color.parseColor("#9b9b9b"));
        yiban_text.setTextColor(Color.parseColor("#9b9b9b"));
        buhao_text.setTextColor(Color.parseColor("#9b9b9b"));
    }

    private void Animator(int value) {
        // Integer arithmetic runs before the float conversion, so a 1000 px screen gives 4000/15 =
        // 266, and Type 2 moves the marker 532 px.
        float x = ScreenWidth * 4/15 ;

        //x轴的水平位移
        ObjectAnimator translateX = ObjectAnimator.ofFloat(sanjiao_r, "translationX",  x * value);
        AnimatorSet set = new AnimatorSet();
        set.play(translateX);
        // Each slide lasts 150 ms and starts from the marker's current position.
        set.setDuration(150);
        set.start();
    }

    //编辑框慢慢出现
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Builds new params on each step, with the height taken from Tools.dip2px applied to
            // layout_height.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Tools.dip2px(Feedback_Activity.this , layout_height));

            content_l.setLayoutParams(linearParams); //应用新的高度

            layout_height = layout_height + 5 ;

            // Heights 0, 5, … 75 are applied, 16 steps one millisecond apart; after 75 the value
            // becomes 80 and the loop stops, so 75 is the last height set.
            if (layout_height < 80){
                handler.postDelayed(runnable , 1) ;
            }
        }
    };

    public void ShowProgressDialog() {
        // Guards against views that onCreate has not bound yet.
        if (wuxiao_l != null && loading_r != null && loading_img != null ){
            wuxiao_l.setVisibility(View.INVISIBLE);
            loading_r.setVisibility(View.VISIBLE);

            // The image's drawable must be an AnimationDrawable for this cast to succeed.
            animation_loading = (AnimationDrawable) loading_img.getDrawable() ; //获取加载动画
            animation_loading.start();
        }
    }

    public void CloseProgressDialog() {
        if (wuxiao_l != null && loading_r != null && loading_img != null ){
            wuxiao_l.setVisibility(View.VISIBLE);
            loading_r.setVisibility(View.INVISIBLE);

            // Fetches the same drawable again to stop the animation that ShowProgressDialog
            // started.
            animation_loading = (AnimationDrawable) loading_img.getDrawable() ; //获取加载动画
            animation_loading.stop();
        }
    }
}
