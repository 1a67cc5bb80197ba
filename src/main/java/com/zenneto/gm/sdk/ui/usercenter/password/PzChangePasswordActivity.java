/*
 * Lets the user change a password with an SMS code. setupViews fills in and locks the phone field
 * when a "phone" extra is given, and may offer a country code picker. It also wires two buttons:
 * the code button asks SmsHelper to send a code and stores the token its callback returns. The
 * submit button sends the phone, new password, typed code and that token to GmApi.changePassword,
 * so the token field is the state the two clicks share.
 */
package com.zenneto.gm.sdk.ui.usercenter.password;

import app.config.AppConfig;
import app.gm.api.GmApi;
import app.gm.api.SmsHelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.PhoneCode;
import com.zenneto.gm.sdk.listener.CountryNumListener;
import com.zenneto.gm.sdk.listener.IntListener;
import com.zenneto.gm.sdk.listener.StringListener;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.DialogUtils;
import com.zenneto.gm.sdk.utils.MyCountDownTimer;
import com.zenneto.gm.sdk.weight.TitleView;

import java.util.ArrayList;

public class PzChangePasswordActivity extends PzBaseActivity {
    public EditText phoneEdit;
    public EditText phoneCodeEdit;
    public EditText passwordEdit;
    public TextView getCodeView;
    public Button submitButton;
    public TextView countryNumView;
    /**
     * Starts empty and is overwritten by each successful code request; submit sends whatever it
     * holds, so a submit before any code request sends the empty string.
     */
    public String token = "";

    public final void setupEmpty() {

    }
    public static void start(Context context) {
        Intent starter = new Intent(context, PzChangePasswordActivity.class);
        context.startActivity(starter);
    }

    /**
     * Passes the number under the "phone" extra that setupViews reads; start passes none, which
     * leaves the field editable.
     */
    public static void startWithPhone(Context context, String phone) {
        Intent starter = new Intent(context, PzChangePasswordActivity.class);
        starter.putExtra("phone", phone);
        context.startActivity(starter);
    }

    public final void setupViews() {
        String phone = getIntent().getStringExtra("phone");
        // With no number the field takes focus for typing; with one it is filled in and made
        // unfocusable in both modes, so the user cannot edit it.
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setFocusable(true);
            phoneEdit.requestFocus();
            phoneEdit.setFocusableInTouchMode(true);
        } else {
            phoneEdit.setText(phone);
            phoneEdit.setFocusable(false);
            phoneEdit.setFocusableInTouchMode(false);
        }
        // The country code picker is only offered when the config flag is set
        if (AppConfig.debugEnabled) {
            countryNumView.setVisibility(View.VISIBLE);
            countryNumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The codes are loaded again on each tap, and the dialog is only built once
                    // the callback delivers them.
                    SmsHelper.loadCountryCodes(PzChangePasswordActivity.this, new CountryNumListener() {
                        @Override
                        public void getNumData(final ArrayList<PhoneCode> countries) {
                            countryNumView.setVisibility(View.VISIBLE);
                            // Each item is the code, seven spaces and the name, kept in list
                            // order, so the dialog's index maps straight back into countries:
                            // picking index 2 puts countries.get(2).code into the view.
                            String[] items = new String[countries.size()];
                            for (int i = 0; i < countries.size(); i++) {
                                items[i] = countries.get(i).code + "       " + countries.get(i).name;
                            }
                            DialogUtils.showListDialog(PzChangePasswordActivity.this, items, new IntListener() {
                                @Override
                                public void whichCheck(int which) {
                                    countryNumView.setText(countries.get(which).code);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            countryNumView.setVisibility(View.GONE);
        }
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The country code is read from the view's text even when the view is GONE; in
                // that case it is whatever text the layout gives it.
                SmsHelper.sendSmsCode(PzChangePasswordActivity.this, phoneEdit.getText().toString().trim(),
                        countryNumView.getText().toString().trim(), SmsHelper.SMS_TYPE_LOGIN, new StringListener() {
                            @Override
                            public void token(String token) {
                                PzChangePasswordActivity.this.token = token;
                                // The timer on getCodeView starts only after the token arrives,
                                // with 6000 and 1000 ms as its arguments.
                                new MyCountDownTimer(PzChangePasswordActivity.this, getCodeView, 6000L, 1000L).start();
                            }
                        });
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are trimmed and read at click time, so they match the fields as they
                // stand when the button is pressed.
                GmApi.changePassword(PzChangePasswordActivity.this,
                        phoneEdit.getText().toString().trim(),
                        passwordEdit.getText().toString().trim(),
                        phoneCodeEdit.getText().toString().trim(),
                        token);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_change_password"));
        TitleView titleView = findViewById(CPResourceUtil.getId("titleView"));
        titleView.setText("修改密码");
        phoneEdit = findViewById(CPResourceUtil.getId("etPhone"));
        phoneCodeEdit = findViewById(CPResourceUtil.getId("etPhoneCode"));
        getCodeView = findViewById(CPResourceUtil.getId("tvGetCode"));
        passwordEdit = findViewById(CPResourceUtil.getId("etPassword"));
        submitButton = findViewById(CPResourceUtil.getId("btSubmit"));
        countryNumView = findViewById(CPResourceUtil.getId("tvCountryNum"));
        // The views must be found before setupViews runs, because it reads and wires them.
        setupViews();
        setupEmpty();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the DialogUtils loading dialog when this screen is destroyed, so it does not
        // stay tied to the finished activity.
        DialogUtils.dismissLoadingDialog();
    }
}
