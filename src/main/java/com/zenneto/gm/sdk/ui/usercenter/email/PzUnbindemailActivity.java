/*
 * Lets the user unbind the email address passed in the launching intent by requesting a code for
 * that address and submitting it. The address comes from the "email" extra that start sets. The
 * code request stores the token from GmApi.sendEmailCode's callback and starts a countdown on the
 * get-code view. Submit sends the address, the typed code and that token to GmApi.unbindEmail. On
 * success it opens PzBindEmailActivity and closes this screen.
 */
package com.zenneto.gm.sdk.ui.usercenter.email;

import app.gm.api.GmApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.listener.EmptyListener;
import com.zenneto.gm.sdk.listener.StringListener;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.MyCountDownTimer;
import com.zenneto.gm.sdk.weight.TitleView;

public class PzUnbindemailActivity extends PzBaseActivity {
    public String email = "";
    //views
    public TextView emailView;
    public TextView getCodeView;
    public TextView submitButton;
    public TextView emailCodeView;
    /**
     * Token from the most recent code request; submit sends it along with the typed code.
     */
    public String token = "";


    public static void start(Context context, String email) {
        Intent intent = new Intent(context, PzUnbindemailActivity.class);
        // The extra key "email" must match the key initData reads back.
        intent.putExtra("email", email);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置 标题
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_unbindemail"));
        TitleView view = findViewById(CPResourceUtil.getId("titleView"));
        view.setText("解绑邮箱");
        emailView = findViewById(CPResourceUtil.getId("tvPhone"));
        getCodeView = findViewById(CPResourceUtil.getId("tvGetCode"));
        submitButton = findViewById(CPResourceUtil.getId("btSubmit"));
        emailCodeView = findViewById(CPResourceUtil.getId("etEmailCode"));
        // initData sets listeners on the views assigned above, so it must come after them.
        initData();
    }

    public static TextView getCodeView(PzUnbindemailActivity activity) {
        return activity.getCodeView;
    }

    public static TextView getEmailCodeView(PzUnbindemailActivity activity) {
        return activity.emailCodeView;
    }

    public static String getToken(PzUnbindemailActivity activity) {
        return activity.token;
    }

    public static String getEmail(PzUnbindemailActivity activity) {
        return activity.email;
    }

    public static  String setToken(PzUnbindemailActivity activity,String token) {
        activity.token = token;
        return token;
    }

    public final void initData() {
        Intent intent = getIntent();
        // The address is read once here; both the code request and the unbind call use this stored
        // value, and the user cannot edit it on this screen.
        email = intent.getStringExtra("email");
        emailView.setText("解绑当前邮箱 " + email);
        //发送邮箱验证码
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GmApi.sendEmailCode(PzUnbindemailActivity.this, getEmail(PzUnbindemailActivity.this), new StringListener() {
                    @Override
                    public void token(String token) {
                        setToken(PzUnbindemailActivity.this, token);

                        //开启计时器
                        MyCountDownTimer myCountDownTimer = new MyCountDownTimer(PzUnbindemailActivity.this, getCodeView(PzUnbindemailActivity.this), 6 * 1000, 1000);
                        myCountDownTimer.start();
                    }
                });
            }
        });

        //提交按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed and read at click time; the token sent with it is the one
                // the last code request stored.
                String code = getEmailCodeView(PzUnbindemailActivity.this).getText().toString().trim();

                GmApi.unbindEmail(PzUnbindemailActivity.this, getEmail(PzUnbindemailActivity.this), code, getToken(PzUnbindemailActivity.this), new EmptyListener() {
                    @Override
                    public void notice() {

                        // On success the bind screen is started before this one finishes, so the
                        // user lands on it to bind a new address.
                        PzBindEmailActivity.start(PzUnbindemailActivity.this);
                        PzUnbindemailActivity.this.finish();
                    }
                });
            }
        });

    }
}
