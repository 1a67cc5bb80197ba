/*
 * Lets the user bind an email address in two steps: request a code, then submit the address with
 * that code. The code request sends the trimmed email through GmApi.sendEmailCode. When a token
 * comes back, it is stored in verificationToken and a countdown starts on the get-code view.
 * Submit sends the email, the code and that stored token to GmApi.bindEmail; on success the bind
 * form is swapped for the success layout and the keyboard is hidden. onCreate must look up all
 * views before it calls setListeners, which dereferences them.
 */
package com.zenneto.gm.sdk.ui.usercenter.email;

import app.gm.api.GmApi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.listener.EmptyListener;
import com.zenneto.gm.sdk.listener.StringListener;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.MyCountDownTimer;
import com.zenneto.gm.sdk.weight.TitleView;

public class PzBindEmailActivity extends PzBaseActivity {
    /**
     * Holds the token from the most recent code request; submit reads it at click time, so it
     * sends the latest token received.
     */
    public String verificationToken = "";
    //views
    public TextView getCodeView;
    public RelativeLayout successLayout;
    public RelativeLayout loginLayout;
    public EditText emailInput;
    public EditText codeInput;
    public Button submitButton;
    public Button backButton;

    /**
     * Launches the screen with no extras; everything it needs is typed in by the user.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PzBindEmailActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置 标题
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_bindemail"));
        TitleView view = findViewById(CPResourceUtil.getId("titleView"));
        view.setText("绑定邮箱");

        getCodeView = findViewById(CPResourceUtil.getId("tvGetCode"));
        successLayout = findViewById(CPResourceUtil.getId("rev_login_success"));
        loginLayout = findViewById(CPResourceUtil.getId("rev_login"));

        emailInput = findViewById(CPResourceUtil.getId("etEmail"));
        codeInput = findViewById(CPResourceUtil.getId("etPhoneCode"));
        submitButton = findViewById(CPResourceUtil.getId("btSubmit"));
        backButton = findViewById(CPResourceUtil.getId("bt1"));
        setListeners();
        initData();

    }

    /**
     * The static accessors let the anonymous listeners read and write the activity's fields;
     * setVerificationToken returns the value it stored.
     */
    public static String getVerificationToken(PzBindEmailActivity activity) {
        return activity.verificationToken;
    }

    public static String setVerificationToken(PzBindEmailActivity activity, String verificationToken) {
        activity.verificationToken = verificationToken;
        return verificationToken;
    }


    public static TextView getCodeView(PzBindEmailActivity activity) {
        return activity.getCodeView;
    }

    public static EditText getEmailInput(PzBindEmailActivity activity) {
        return activity.emailInput;
    }
    public static EditText getCodeInput(PzBindEmailActivity activity) {
        return activity.codeInput;
    }
    public static RelativeLayout getSuccessLayout(PzBindEmailActivity activity) {
        return activity.successLayout;
    }
    public static RelativeLayout getLoginLayout(PzBindEmailActivity activity) {
        return activity.loginLayout;
    }
    /**
     * Wires the three buttons and sets the starting visibility; it must run after onCreate has
     * assigned the views, since each one is dereferenced here.
     */
    public final void setListeners() {
        //验证码
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is read when the view is clicked, not when the screen opens, so edits
                // made before each request are used.
                String email = getEmailInput(PzBindEmailActivity.this).getText().toString().trim();
                GmApi.sendEmailCode(PzBindEmailActivity.this, email, new StringListener() {
                    @Override
                    public void token(String token) {

                        setVerificationToken(PzBindEmailActivity.this, token);
                        //开启计时器
                        MyCountDownTimer myCountDownTimer = new MyCountDownTimer(PzBindEmailActivity.this, getCodeView(PzBindEmailActivity.this), 6 * 1000, 1000);
                        myCountDownTimer.start();
                    }
                });
            }
        });
        //修改布局,只有在登录界面才显示登录布局
        loginLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);

        //当用户点击登录按钮的时候进入登录成功界面
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = getEmailInput(PzBindEmailActivity.this).getText().toString().trim();
                // Both fields are trimmed; the token passed is whatever the last code request
                // stored.
                String code = getCodeInput(PzBindEmailActivity.this).getText().toString().trim();
                GmApi.bindEmail(PzBindEmailActivity.this, email, code, getVerificationToken(PzBindEmailActivity.this), new EmptyListener() {
                    @Override
                    public void notice() {
                        //绑定成功布局
                        getSuccessLayout(PzBindEmailActivity.this).setVisibility(View.VISIBLE);
                        //绑定布局隐藏
                        getLoginLayout(PzBindEmailActivity.this).setVisibility(View.GONE);
                        //隐藏键盘
                        View focus = getCurrentFocus();
                        // Hiding the keyboard needs the window token of the focused view; with no
                        // focused view there is nothing to hide.
                        if (focus != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                    }
                });

            }
        });

        //点击后关闭当前界面
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen, whichever layout is showing.
                PzBindEmailActivity.this.finish();
            }
        });

    }

    public final void initData() {
    }


}
