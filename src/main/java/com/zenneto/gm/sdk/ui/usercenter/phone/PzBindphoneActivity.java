/*
 * Binds a phone number to the signed-in account in two steps: a tap on the code view sends an SMS
 * code through SmsHelper and keeps the returned token, and a tap on submit sends phone, code and
 * token to GmApi.bindPhone. The token field links the two listeners, so submit only carries a real
 * token after the send callback has run. The screen finishes only when bindPhone reports success
 * through its EmptyListener.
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
 * Screen to bind a phone: request an SMS code, then submit phone plus code; closes on success.
 */
public class PzBindphoneActivity extends PzBaseActivity {
    public EditText phoneInput;
    public EditText codeInput;
    public TextView getCodeView;
    public TextView submitButton;
    /**
     * Value returned by the send-code callback; stays "" until a code was sent.
     */
    public String token = "";

    /**
     * Starts the screen with no extras; the phone number is typed on the screen itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PzBindphoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through CPResourceUtil, so the layout must
        // define titleView, etPhone, etPhoneCode, tvGetCode and btSubmit or the lookups below
        // return no view.
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_bindphone"));
        TitleView view = findViewById(CPResourceUtil.getId("titleView"));
        view.setText("绑定手机");
        phoneInput = findViewById(CPResourceUtil.getId("etPhone"));
        codeInput = findViewById(CPResourceUtil.getId("etPhoneCode"));
        getCodeView = findViewById(CPResourceUtil.getId("tvGetCode"));
        submitButton = findViewById(CPResourceUtil.getId("btSubmit"));

        //验证码
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent as is; an empty field is passed on unchecked here.
                String phone = phoneInput.getText().toString().trim();
                SmsHelper.sendSmsCode(PzBindphoneActivity.this, phone, "", SmsHelper.SMS_TYPE_BIND, new StringListener() {
                    @Override
                    public void token(String token) {
                        // Kept for the submit listener. The countdown starts only after this
                        // callback, so the code view stays clickable until the send succeeds, then
                        // locks for 6000 ms in 1000 ms steps.
                        PzBindphoneActivity.this.token = token;
                        //开启计时器
                        new MyCountDownTimer(PzBindphoneActivity.this, getCodeView, 6 * 1000, 1000).start();
                    }
                });
            }
        });
        //提交按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Phone and code are read again at submit time, not taken from the send step.
                String phone = phoneInput.getText().toString().trim();
                String code = codeInput.getText().toString().trim();
                // If no code was sent yet, token is still "" and goes out as such.
                GmApi.bindPhone(PzBindphoneActivity.this, phone, code, token, new EmptyListener() {
                    @Override
                    public void notice() {
                        // Runs only on the success callback; on failure the screen stays open for
                        // another try.
                        PzBindphoneActivity.this.finish();
                    }
                });
            }
        });
    }
}
