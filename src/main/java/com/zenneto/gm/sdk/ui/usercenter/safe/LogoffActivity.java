/*
 * Shows the current account name from the "userName" extra and, on tap, opens an in-app browser at
 * the server's logoff page. The page URL is built at click time from AppConfig.apiBaseUrl, the
 * fixed query LOGOFF_PATH and the current AppConfig.token, so the token used is the one held when
 * the button is pressed.
 */
package com.zenneto.gm.sdk.ui.usercenter.safe;

import app.config.AppConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.ui.browser.BrowserActivity;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.weight.TitleView;

/**
 * Account security: shows the account's name and opens the account-deletion page in
 * BrowserActivity, whose alert "注销成功" clears the session and finishes every SDK screen.
 */
public class LogoffActivity extends PzBaseActivity {
    /**
     * Query string appended straight after apiBaseUrl; the token is added unencoded at its end.
     */
    public static final String LOGOFF_PATH = "?ct=sdk&ac=logoff&token=";
    public TextView userNameView;
    public TextView logoffButton;

    /**
     * The name is only displayed; it plays no part in the logoff request.
     */
    public static void start(Context context, String userName) {
        Intent intent = new Intent(context, LogoffActivity.class);
        intent.putExtra("userName", userName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_logoff"));
        TitleView view = findViewById(CPResourceUtil.getId("titleView"));
        view.setText("账号安全");
        userNameView = findViewById(CPResourceUtil.getId("tvUserName"));
        logoffButton = findViewById(CPResourceUtil.getId("btLogoff"));
        userNameView.setText("当前账号: " + getIntent().getStringExtra("userName"));
        logoffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A token of "abc" yields apiBaseUrl followed by "?ct=sdk&ac=logoff&token=abc".
                BrowserActivity.start(LogoffActivity.this, "注销账号", AppConfig.apiBaseUrl + LOGOFF_PATH + AppConfig.token);
            }
        });
    }
}
