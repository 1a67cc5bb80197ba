/*
 * Unbinds the phone number handed over in the "mobile" extra: the number is shown read-only, a tap
 * on the code view sends an SMS code to it and keeps the returned token, and submit passes number,
 * code and token to GmApi.unbindPhone. The token field is the only state shared by the two
 * listeners, and the screen closes only on the success callback.
 */
package com.zenneto.gm.sdk.ui.usercenter.phone;

import app.gm.api.GmApi;
import app.gm.api.SmsHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.listener.EmptyListener;
import com.zenneto.gm.sdk.listener.StringListener;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.MyCountDownTimer;
import com.zenneto.gm.sdk.weight.TitleView;

/**
 * Screen to unbind the phone passed in the "mobile" extra: send a code to it, submit the code,
 * close on success.
 */
public class PzUnbindphoneActivity extends PzBaseActivity {
    /**
     * Replaced in onCreate by the intent extra; the number cannot be edited on this screen.
     */
    public String mobile = "";
    public TextView phoneView;
    public TextView getCodeView;
    public TextView submitButton;
    public EditText codeInput;
    /**
     * Value returned by the send-code callback; stays "" until a code was sent.
     */
    public String token = "";

    /**
     * The caller supplies the number to unbind; it travels in the "mobile" extra.
     */
    public static void start(Context context, String mobile) {
        Intent intent = new Intent(context, PzUnbindphoneActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_unbindphone"));
        TitleView view = findViewById(CPResourceUtil.getId("titleView"));
        view.setText("解绑手机");
        phoneView = findViewById(CPResourceUtil.getId("tvPhone"));
        getCodeView = findViewById(CPResourceUtil.getId("tvGetCode"));
        submitButton = findViewById(CPResourceUtil.getId("btSubmit"));
        codeInput = findViewById(CPResourceUtil.getId("etPhoneCode"));
        // getStringExtra gives null when the extra is missing, and the concatenation below would
        // then show the text "null".
        mobile = getIntent().getStringExtra("mobile");
        phoneView.setText("解绑当前手机 " + mobile);

        //发送短信验证码
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always sends to the number from the intent, so no phone input is read here.
                SmsHelper.sendSmsCode(PzUnbindphoneActivity.this, mobile, "", SmsHelper.SMS_TYPE_BIND, new StringListener() {
                    @Override
                    public void token(String token) {
                        // Stored for submit; the countdown starts only after a successful send,
                        // locking the code view for 6000 ms.
                        PzUnbindphoneActivity.this.token = token;
                        //开启计时器
                        new MyCountDownTimer(PzUnbindphoneActivity.this, getCodeView, 6 * 1000, 1000).start();
                    }
                });
            }
        });
        //提交按钮; unbindPhone posts to removeMobilePath
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code is typed; number and token come from fields set earlier.
                String code = codeInput.getText().toString().trim();
                GmApi.unbindPhone(PzUnbindphoneActivity.this, mobile, code, token, new EmptyListener() {
                    @Override
                    public void notice() {
                        // Closes only when unbindPhone reports success.
                        PzUnbindphoneActivity.this.finish();
                    }
                });
            }
        });
    }
}
