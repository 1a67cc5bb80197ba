/*
 * Shows a login screen with three panels: account and password login, registration, and phone
 * login with an SMS code. applyLoginMode switches between them, and the screen also offers a quick
 * login with a saved token and a login through another app. onCreate binds the views and loads the
 * saved account list into memberUsers; that list is stored as Gson JSON in SPUtils and is written
 * back whenever it changes. It then wires the listeners and the country code picker, and starts in
 * mode 0. Network calls go to LoginHelper, SmsHelper, GmApi and PzLoginUtils, whose callbacks
 * update static AppConfig fields and open the DialogUtils follow-up dialogs. The static
 * getX/setX(instance) helpers at the end give those callbacks access to the instance fields.
 */
package com.zenneto.gm.sdk.ui.login;

import app.config.AppConfig;
import app.network.ApiPaths;
import app.gm.api.GmApi;
import app.gm.api.LoginHelper;
import app.gm.api.SmsHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenneto.gm.sdk.base.PzBaseActivity;
import com.zenneto.gm.sdk.beans.BallInfo;
import com.zenneto.gm.sdk.beans.MemberUserBean;
import com.zenneto.gm.sdk.beans.PhoneCode;
import com.zenneto.gm.sdk.init.PzManager;
import com.zenneto.gm.sdk.listener.AccountListener;
import com.zenneto.gm.sdk.listener.BallListener;
import com.zenneto.gm.sdk.listener.CountryNumListener;
import com.zenneto.gm.sdk.listener.EmptyListener;
import com.zenneto.gm.sdk.listener.GuestLoginListener;
import com.zenneto.gm.sdk.listener.IntListener;
import com.zenneto.gm.sdk.listener.LoginListener;
import com.zenneto.gm.sdk.listener.StringListener;
import com.zenneto.gm.sdk.ui.browser.BrowserActivity;
import com.zenneto.gm.sdk.ui.usercenter.password.PzChangePasswordActivity;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.DialogUtils;
import com.zenneto.gm.sdk.utils.ImageUtils;
import com.zenneto.gm.sdk.utils.MyCountDownTimer;
import com.zenneto.gm.sdk.utils.PzLoginUtils;
import com.zenneto.gm.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Its view fields stay null until bindViews runs in onCreate, so no listener or mode switch may
 * touch them earlier.
 */
public class PzLoginActivity extends PzBaseActivity {
    /**
     * Holds the activity itself, so getActivityContext can return it either as a Context for
     * toasts or cast to Activity for the DialogUtils calls.
     */
    public Context context = this;
    public ImageView closeView;
    public TextView getCodeView, guestLoginView, forgetPasswordView, phoneLoginTab;
    public EditText accountInput, accountPasswordInput, phoneInput, phoneCodeInput, registerAccountInput, registerPasswordInput, registerPasswordConfirmInput;
    public Button phoneLoginButton, accountLoginButton, registerButton, loginTabButton, registerTabButton;
    public TextView agreementTextView, privacyTextView, disclaimerTextView, countryCodeView;
    public LinearLayout appLoginLayout;
    public RelativeLayout accountLoginLayout, phoneLoginLayout, registerLayout;
    public ImageView appIcon, appLoginImage, accountDropdownButton, registerDeleteButton, phoneDeleteButton;
    /**
     * Starts empty and is replaced only by the token passed to the sendSmsCode callback. Phone
     * login sends whatever value it holds at click time.
     */
    public String verificationToken = "";
    /**
     * Holds the saved accounts, each with a name and a password, read from the ZENNETO_MEMBER key.
     * onCreate guarantees that it and its inner list are non-null, and every change to it is
     * written back as JSON through preferences.
     */
    public MemberUserBean memberUsers;
    public Gson gson;
    public SPUtils preferences;
    public String memberJson;
    public ListPopupWindow memberPopupWindow;
    /**
     * 0 means account login, 1 registration and 2 phone login. Only applyLoginMode writes it, and
     * only the phone tab toggle reads it.
     */
    public int loginMode = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by resource name through CPResourceUtil.
        // bindViews has to follow this call, because findViewById searches only the inflated
        // layout.
        setContentView(CPResourceUtil.getLayoutId("zenneto_activity_login"));
        bindViews();
        preferences = new SPUtils(this);
        gson = new Gson();
        // Uses an empty default, so a first run with nothing saved falls through to the null check
        // below.
        memberJson = preferences.getString(SPUtils.ZENNETO_MEMBER, "");
        memberUsers = new Gson().fromJson(memberJson, MemberUserBean.class);
        // Covers both a missing saved list and JSON that deserializes to null. The fresh bean gets
        // a mutable ArrayList, so the login success path can add to it at index 0.
        if (memberUsers == null) {
            memberUsers = new MemberUserBean();
            memberUsers.setMemberUserBeans(new ArrayList<MemberUserBean.MemberUser>());
        }
        // Has to run after memberUsers is set, because setupAccountDropdown decides from it
        // whether to hide the dropdown button.
        setupListeners();
        setupCountryCodePicker();
        // Always opens on the account login panel with the login tab highlighted.
        applyLoginMode(0);
    }

    /**
     * Looks up every view by its id name. The app login label is only looked up into a local and
     * is not kept in a field.
     */
    private void bindViews() {
        closeView = findViewById(CPResourceUtil.getId("ivClose"));
        getCodeView = findViewById(CPResourceUtil.getId("tvGetCode"));
        accountInput = findViewById(CPResourceUtil.getId("etAccount"));
        accountLoginButton = findViewById(CPResourceUtil.getId("btAccountLogin"));
        accountPasswordInput = findViewById(CPResourceUtil.getId("etAccountPassword"));
        guestLoginView = findViewById(CPResourceUtil.getId("tvGuest"));
        phoneInput = findViewById(CPResourceUtil.getId("etPhone"));
        appIcon = findViewById(CPResourceUtil.getId("iv1"));
        appLoginImage = findViewById(CPResourceUtil.getId("ivAppLogin"));
        phoneLoginButton = findViewById(CPResourceUtil.getId("btPhoneLogin"));
        phoneCodeInput = findViewById(CPResourceUtil.getId("etPhoneCode"));
        registerButton = findViewById(CPResourceUtil.getId("btAccountRegister"));
        registerAccountInput = findViewById(CPResourceUtil.getId("etRegister"));
        registerPasswordInput = findViewById(CPResourceUtil.getId("etRegisterPassword"));
        registerPasswordConfirmInput = findViewById(CPResourceUtil.getId("etRegisterPassword2"));
        TextView appLoginText = findViewById(CPResourceUtil.getId("tvAppLogin"));
        appLoginLayout = findViewById(CPResourceUtil.getId("linAppLogin"));
        forgetPasswordView = findViewById(CPResourceUtil.getId("tvForget"));
        loginTabButton = findViewById(CPResourceUtil.getId("btLogin"));
        registerTabButton = findViewById(CPResourceUtil.getId("btRegister"));
        phoneLoginTab = findViewById(CPResourceUtil.getId("tvPhoneLogin"));
        accountLoginLayout = findViewById(CPResourceUtil.getId("rev_login"));
        accountDropdownButton = findViewById(CPResourceUtil.getId("ivAccountDelete"));
        registerLayout = findViewById(CPResourceUtil.getId("rev_regist"));
        registerDeleteButton = findViewById(CPResourceUtil.getId("ivRegisterDelete"));
        phoneLoginLayout = findViewById(CPResourceUtil.getId("rev_phone"));
        phoneDeleteButton = findViewById(CPResourceUtil.getId("ivPhoneDelete"));
        agreementTextView = findViewById(CPResourceUtil.getId("tv11"));
        privacyTextView = findViewById(CPResourceUtil.getId("tv4"));
        disclaimerTextView = findViewById(CPResourceUtil.getId("tv10"));
        countryCodeView = findViewById(CPResourceUtil.getId("tvCountryNum"));
    }

    /**
     * Wires every click handler and starts the optional quick login. The order matters: the
     * agreement spans replace the text already in the three TextViews, and the dropdown setup
     * reads memberUsers as loaded in onCreate.
     */
    public final void setupListeners() {
        setAgreementLinks(agreementTextView);
        setAgreementLinks(privacyTextView);
        setAgreementLinks(disclaimerTextView);
        setupAccountDropdown();

        closeView.setOnClickListener(v -> {
            // Closing the screen counts as a failed login, so the host's account listener receives
            // an error before the activity finishes.
            PzManager.accountListener.error("登录失败");
            finish();
        });
        registerDeleteButton.setOnClickListener(v -> registerAccountInput.setText(""));
        phoneDeleteButton.setOnClickListener(v -> phoneInput.setText(""));

        SPUtils spUtils = new SPUtils(this);
        // Loads the saved pre-token and uid only when both are empty in memory. If either one is
        // already set, both in-memory values are left as they are, even if the other is empty.
        if (!TextUtils.isEmpty(AppConfig.preToken) || !TextUtils.isEmpty(AppConfig.uid)) {
            // Keep existing token values.
        } else {
            AppConfig.preToken = spUtils.getString(SPUtils.ZENNETO_PRE_TOKEN, "");
            AppConfig.uid = spUtils.getString(SPUtils.ZENNETO_UID, "");
        }
        // With a saved token, offer a quick login with the previous account.
        if (!TextUtils.isEmpty(AppConfig.preToken) && !TextUtils.isEmpty(AppConfig.uid)) {
            // Fetches the user info for the saved token without feedback. Only the two-argument
            // ball callback acts, and when the request fails nothing is shown and the normal login
            // form stays.
            GmApi.getBallSilent(this, new BallListener() {
                @Override
                public void ball(BallInfo ball) {
                }

                @Override
                public void ball(final BallInfo ballInfo, Boolean success) {
                    if (!success) {
                        return;
                    }
                    // notice is passed to the pre-login dialog as its callback. It copies preToken
                    // into token, stores the verification flag and the smallNum count from
                    // preferences, and then picks the next dialog.
                    DialogUtils.showPreLoginView(PzLoginActivity.this, ballInfo, new EmptyListener() {
                        @Override
                        public void notice() {
                            // True only when idcard_verify is exactly the string "1". Any other
                            // value, including null, which TextUtils.equals accepts, counts as
                            // unverified.
                            AppConfig.idCardVerified = TextUtils.equals(ballInfo.user.idcard_verify, "1");
                            AppConfig.token = AppConfig.preToken;
                            AppConfig.smallNum = spUtils.getInt(SPUtils.ZENNETO_SMALL_NUM, 0);
                            // token has just been copied from a preToken that the outer check
                            // proved non-empty, so this branch is the one taken. An unverified
                            // user gets showVerify, and a verified user gets showChangeNumDialog
                            // with the server's user_name and the saved smallNum.
                            if (!TextUtils.isEmpty(AppConfig.token)) {
                                if (!AppConfig.idCardVerified) {
                                    DialogUtils.showVerify((Activity) getActivityContext(PzLoginActivity.this));
                                } else {
                                    if (!TextUtils.isEmpty(AppConfig.token)) {
                                        DialogUtils.showChangeNumDialog((Activity) getActivityContext(PzLoginActivity.this), ballInfo.user.user_name, AppConfig.smallNum);
                                    } else {
                                        PzManager.accountListener.error("登录失败");
                                    }
                                }
                            } else if (!TextUtils.isEmpty(AppConfig.token)) {
                                DialogUtils.showChangeNumDialog((Activity) getActivityContext(PzLoginActivity.this), ballInfo.user.user_name, AppConfig.smallNum);
                            } else {
                                PzManager.accountListener.error("登录失败");
                            }
                        }
                    });
                }
            });
        }

        // Trims both fields and requires both to be non-empty before calling the server; if either
        // is blank, only the toast below appears. The two trimmed values are captured as finals so
        // the async callback can save them.
        accountLoginButton.setOnClickListener(v -> {
            final String accountText = accountInput.getText().toString().trim();
            final String passwordText = accountPasswordInput.getText().toString().trim();
            if (!accountText.isEmpty() && !passwordText.isEmpty()) {
                LoginHelper.loginByPassword(getActivityContext(PzLoginActivity.this), accountText, passwordText, new LoginListener() {
                    @Override
                    public void login(Boolean loggedIn) {
                        if (loggedIn) {
                            MemberUserBean.MemberUser memberUser = new MemberUserBean.MemberUser();
                            // Matches on name only. An account already in the list keeps its
                            // stored password and position, so a list [alice] stays unchanged
                            // after alice logs in again.
                            boolean exists = false;
                            for (MemberUserBean.MemberUser item : getMemberUsers(PzLoginActivity.this).getMemberUserBeans()) {
                                if (TextUtils.equals(item.getName(), accountText)) {
                                    exists = true;
                                }
                            }
                            if (!exists) {
                                memberUser.setName(accountText);
                                memberUser.setPassword(passwordText);
                                // New accounts go to index 0, so the most recent new login appears
                                // first in the dropdown. The whole bean is then serialized again
                                // and overwrites ZENNETO_MEMBER.
                                getMemberUsers(PzLoginActivity.this).getMemberUserBeans().add(0, memberUser);
                                getSpUtils(PzLoginActivity.this).putString(SPUtils.ZENNETO_MEMBER, getGson(PzLoginActivity.this).toJson(getMemberUsers(PzLoginActivity.this)));
                            }
                            AppConfig.userName = accountText;
                            AppConfig.password = passwordText;

                            Toast.makeText(getActivityContext(PzLoginActivity.this), "登录成功", Toast.LENGTH_SHORT).show();
                            // Branches on AppConfig.token and realNameVerified as they stand after
                            // the login call, not on idCardVerified as quick login does. An empty
                            // token reports failure to the host. A token with realNameVerified
                            // false shows showVerify, and anything else shows showChangeNumDialog
                            // with the typed account name.
                            if (!TextUtils.isEmpty(AppConfig.token)) {
                                if (!AppConfig.realNameVerified) {
                                    DialogUtils.showVerify((Activity) getActivityContext(PzLoginActivity.this));
                                } else {
                                    if (!TextUtils.isEmpty(AppConfig.token)) {
                                        DialogUtils.showChangeNumDialog((Activity) getActivityContext(PzLoginActivity.this), AppConfig.userName, AppConfig.smallNum);
                                    } else {
                                        PzManager.accountListener.error("登录失败");
                                    }
                                }
                            } else if (!TextUtils.isEmpty(AppConfig.token)) {
                                DialogUtils.showChangeNumDialog((Activity) getActivityContext(PzLoginActivity.this), AppConfig.userName, AppConfig.smallNum);
                            } else {
                                PzManager.accountListener.error("登录失败");
                            }
                        } else {
                            // The loop does not break, so the last entry with a matching name
                            // wins. For example, with [bob, alice], a failed login for alice gives
                            // matchedIndex 1, and only that entry is removed, leaving [bob], which
                            // is persisted. A name not in the list changes nothing.
                            int matchedIndex = -1;
                            for (int i = 0; i < getMemberUsers(PzLoginActivity.this).getMemberUserBeans().size(); i++) {
                                if (TextUtils.equals(getMemberUsers(PzLoginActivity.this).getMemberUserBeans().get(i).getName(), accountText)) {
                                    matchedIndex = i;
                                }
                            }
                            if (matchedIndex != -1) {
                                getMemberUsers(PzLoginActivity.this).getMemberUserBeans().remove(matchedIndex);
                                getSpUtils(PzLoginActivity.this).putString(SPUtils.ZENNETO_MEMBER, getGson(PzLoginActivity.this).toJson(getMemberUsers(PzLoginActivity.this)));
                            }
                            Toast.makeText(getActivityContext(PzLoginActivity.this), "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                Toast.makeText(getActivityContext(PzLoginActivity.this), "请检查是否有未填写的项", Toast.LENGTH_SHORT).show();
            }
        });

        // The guest entry is hidden from the start. Its listener is still attached, so it works
        // only if the view is made visible.
        guestLoginView.setVisibility(View.GONE);
        // On success, guest login picks the next dialog by the same token and realNameVerified
        // rules as account login. On error, the error text is put into the account input field.
        guestLoginView.setOnClickListener(v -> LoginHelper.guestLogin(PzLoginActivity.this, new GuestLoginListener() {
            @Override
            public void success() {
                if (!TextUtils.isEmpty(AppConfig.token)) {
                    if (!AppConfig.realNameVerified) {
                        DialogUtils.showVerify((Activity) getActivityContext(PzLoginActivity.this));
                    } else {
                        if (!TextUtils.isEmpty(AppConfig.token)) {
                            DialogUtils.showChangeNumDialog((Activity) getActivityContext(PzLoginActivity.this), AppConfig.userName, AppConfig.smallNum);
                        } else {
                            PzManager.accountListener.error("登录失败");
                        }
                    }
                } else if (!TextUtils.isEmpty(AppConfig.token)) {
                    DialogUtils.showChangeNumDialog((Activity) getActivityContext(PzLoginActivity.this), AppConfig.userName, AppConfig.smallNum);
                } else {
                    PzManager.accountListener.error("登录失败");
                }
            }

            @Override
            public void error(String error) {
                accountInput.setText(error);
            }
        }));

        // Sends the trimmed phone number, the text shown in the country code view and
        // SMS_TYPE_BIND. Only after the token callback fires is the token stored and the countdown
        // started on the get-code view, with the arguments 6000 and 1000.
        getCodeView.setOnClickListener(v -> {
            String phoneText = phoneInput.getText().toString().trim();
            SmsHelper.sendSmsCode(PzLoginActivity.this, phoneText, countryCodeView.getText().toString().trim(), SmsHelper.SMS_TYPE_BIND, new StringListener() {
                @Override
                public void token(String token) {
                    setVerificationToken(PzLoginActivity.this, token);
                    new MyCountDownTimer(PzLoginActivity.this, getCodeTextView(PzLoginActivity.this), 6000L, 1000L).start();
                }
            });
        });

        // Shows the host application's own launcher icon. A NameNotFoundException for the app's
        // own package is only printed, and the icon view keeps its layout default.
        try {
            Drawable icon = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.loadIcon(getPackageManager());
            appIcon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The image URL is apiBaseUrl with a fixed static path appended.
        ImageUtils.loadImage(this, AppConfig.apiBaseUrl + "/static/app_login.png", appLoginImage);

        // Nothing is checked here: the trimmed phone, the trimmed code and the current
        // verificationToken go straight to LoginHelper.loginByPhone, which takes no callback from
        // this screen.
        phoneLoginButton.setOnClickListener(v -> LoginHelper.loginByPhone(PzLoginActivity.this, phoneInput.getText().toString().trim(), phoneCodeInput.getText().toString().trim(), verificationToken));

        // Passes the three trimmed register fields as typed. No matching of the two passwords
        // happens in this class.
        registerButton.setOnClickListener(v -> LoginHelper.registerAccount(PzLoginActivity.this, registerAccountInput.getText().toString().trim(), registerPasswordInput.getText().toString().trim(), registerPasswordConfirmInput.getText().toString().trim()));

        // The app login row is shown only when AppConfig.appPackage is set. A GONE view receives
        // no clicks, so the listener below matters only when the row is visible.
        if (TextUtils.isEmpty(AppConfig.appPackage)) {
            appLoginLayout.setVisibility(View.GONE);
        }
        appLoginLayout.setOnClickListener(v -> PzLoginUtils.loginByApp(PzLoginActivity.this));

        forgetPasswordView.setOnClickListener(v -> PzChangePasswordActivity.start(PzLoginActivity.this));

        bindTabListeners();
    }

    /**
     * Every result, whatever its requestCode, is handed to PzLoginUtils.getLoginByAppUid. On
     * success the change-num dialog opens with the current AppConfig user name and smallNum, and
     * on error the message is toasted as given.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PzLoginUtils.getLoginByAppUid(this, requestCode, resultCode, data, new AccountListener() {
            @Override
            public void success(String result, String eventName) {
                DialogUtils.showChangeNumDialog((Activity) getActivityContext(PzLoginActivity.this), AppConfig.userName, AppConfig.smallNum);
                Toast.makeText(getActivityContext(PzLoginActivity.this), "登录成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(String message) {
                Toast.makeText(getActivityContext(PzLoginActivity.this), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The login tab always selects mode 0 and the register tab mode 1. The phone tab toggles: from
     * mode 2 it returns to 0, and from 0 or 1 it goes to 2.
     */
    public final void bindTabListeners() {
        loginTabButton.setOnClickListener(v -> setLoginMode(PzLoginActivity.this, 0));
        registerTabButton.setOnClickListener(v -> setLoginMode(PzLoginActivity.this, 1));
        phoneLoginTab.setOnClickListener(v -> {
            if (getLoginMode(PzLoginActivity.this) != 2) {
                setLoginMode(PzLoginActivity.this, 2);
            } else {
                setLoginMode(PzLoginActivity.this, 0);
            }
        });
    }

    /**
     * Shows exactly one of the three panels, restyles the login and register tab buttons and
     * records the new loginMode. Any value other than 0, 1 or 2 changes nothing, including
     * loginMode. The phone tab's text and icon name the other login form, so in mode 2 they read
     * account login ("账号登录") and a click leads back to it.
     */
    public final void applyLoginMode(int mode) {
        switch (mode) {
            case 0:
                accountLoginLayout.setVisibility(View.VISIBLE);
                registerLayout.setVisibility(View.GONE);
                phoneLoginLayout.setVisibility(View.GONE);
                phoneLoginTab.setText("手机登录");
                loginTabButton.setTextColor(getResources().getColor(CPResourceUtil.getColorId("textColor")));
                loginTabButton.setBackgroundColor(context.getResources().getColor(CPResourceUtil.getColorId("white")));
                loginTabButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(CPResourceUtil.getColorId("white"))));
                registerTabButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(CPResourceUtil.getColorId("login_normal_bg_color"))));
                registerTabButton.setTextColor(getResources().getColor(CPResourceUtil.getColorId("login_normal_textcolor")));
                registerTabButton.setBackgroundColor(getResources().getColor(CPResourceUtil.getColorId("login_normal_bg_color")));
                phoneLoginTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(CPResourceUtil.getDrawableId("zenneto_shoujidenglu")), null, null);
                loginMode = 0;
                break;
            // Several buttons are styled more than once in this case, and the later call wins. The
            // final state is a login tab tinted login_normal_bg_color with login_normal_textcolor
            // text, and a register tab tinted white with textColor text on a login_normal_bg_color
            // background.
            case 1:
                accountLoginLayout.setVisibility(View.GONE);
                phoneLoginLayout.setVisibility(View.GONE);
                registerLayout.setVisibility(View.VISIBLE);
                phoneLoginTab.setText("手机登录");
                loginTabButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(CPResourceUtil.getColorId("white"))));
                registerTabButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(CPResourceUtil.getColorId("login_normal_bg_color"))));
                registerTabButton.setTextColor(getResources().getColor(CPResourceUtil.getColorId("textColor")));
                registerTabButton.setBackgroundColor(getResources().getColor(CPResourceUtil.getColorId("white")));
                loginTabButton.setTextColor(getResources().getColor(CPResourceUtil.getColorId("login_normal_textcolor")));
                registerTabButton.setBackgroundColor(getResources().getColor(CPResourceUtil.getColorId("login_normal_bg_color")));
                phoneLoginTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(CPResourceUtil.getDrawableId("zenneto_shoujidenglu")), null, null);
                loginTabButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(CPResourceUtil.getColorId("login_normal_bg_color"))));
                registerTabButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(CPResourceUtil.getColorId("white"))));
                loginMode = 1;
                break;
            // Phone login keeps the login tab styled as selected, just as in mode 0. Only the
            // panel and the phone tab's label and icon differ.
            case 2:
                accountLoginLayout.setVisibility(View.GONE);
                registerLayout.setVisibility(View.GONE);
                phoneLoginLayout.setVisibility(View.VISIBLE);
                phoneLoginTab.setText("账号登录");
                loginTabButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(CPResourceUtil.getColorId("white"))));
                registerTabButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(CPResourceUtil.getColorId("login_normal_bg_color"))));
                phoneLoginTab.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(CPResourceUtil.getDrawableId("zenneto_zhanghaodenglu")), null, null);
                loginTabButton.setTextColor(getResources().getColor(CPResourceUtil.getColorId("textColor")));
                loginTabButton.setBackgroundColor(getResources().getColor(CPResourceUtil.getColorId("white")));
                registerTabButton.setTextColor(getResources().getColor(CPResourceUtil.getColorId("login_normal_textcolor")));
                registerTabButton.setBackgroundColor(getResources().getColor(CPResourceUtil.getColorId("login_normal_bg_color")));
                loginMode = 2;
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the view's current text as a SpannableStringBuilder with two fixed ranges.
     * Characters 6 to 9 open the user agreement page and characters 13 to 16 open the privacy
     * page, because the end offsets 10 and 17 are exclusive. Each text must therefore be at least
     * 17 characters long, or setSpan throws IndexOutOfBoundsException. The same two ranges are
     * applied to all three TextViews.
     */
    public final void setAgreementLinks(TextView target) {
        String fullText = target.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.start(PzLoginActivity.this, "用户协议", ApiPaths.agreementOneUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link text in the normal text color without the default underline, so
                // the links blend into the sentence.
                ds.setColor(getResources().getColor(CPResourceUtil.getColorId("textColor")));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.start(PzLoginActivity.this, "隐私政策", ApiPaths.agreementTwoUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(CPResourceUtil.getColorId("textColor")));
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(userAgreementSpan, 6, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(privacySpan, 13, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        target.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpans would be drawn but never receive clicks.
        target.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Outside debug mode the country code view is hidden and gets no listener, so the SMS request
     * sends whatever text the layout gives that view.
     */
    public final void setupCountryCodePicker() {
        if (!AppConfig.debugEnabled) {
            countryCodeView.setVisibility(View.GONE);
            return;
        }
        // Each click loads the code list again from SmsHelper. The list dialog rows are the code,
        // seven spaces, then the name. The chosen index maps straight back into countryNums, so
        // choosing row 2 writes countryNums.get(2).code into the view that the get-code request
        // reads.
        countryCodeView.setOnClickListener(v -> SmsHelper.loadCountryCodes(PzLoginActivity.this, new CountryNumListener() {
            @Override
            public void getNumData(ArrayList<PhoneCode> countryNums) {
                getCountryCodeView(PzLoginActivity.this).setVisibility(View.VISIBLE);
                String[] codes = new String[countryNums.size()];
                for (int index = 0; index < countryNums.size(); index++) {
                    codes[index] = countryNums.get(index).code + "       " + countryNums.get(index).name;
                }
                DialogUtils.showListDialog(PzLoginActivity.this, codes, new IntListener() {
                    @Override
                    public void whichCheck(int which) {
                        getCountryCodeView(PzLoginActivity.this).setText(countryNums.get(which).code);
                    }
                });
            }
        }));
    }

    /**
     * Hides the dropdown button only when no accounts were saved at startup. Its visibility is set
     * nowhere else, so an account saved later in the same session does not bring it back.
     */
    public final void setupAccountDropdown() {
        if (memberUsers == null || memberUsers.getMemberUserBeans() == null || memberUsers.getMemberUserBeans().size() == 0) {
            accountDropdownButton.setVisibility(View.GONE);
        }
        // Rebuilds the name list on every click from the live member list, so the popup positions
        // match memberList indexes one to one. A single ListPopupWindow is created on first use
        // and reused, anchored to the account field and modal.
        accountDropdownButton.setOnClickListener(v -> {
            if (getMemberUsers(PzLoginActivity.this) == null || getMemberUsers(PzLoginActivity.this).getMemberUserBeans() == null || getMemberUsers(PzLoginActivity.this).getMemberUserBeans().size() == 0) {
                return;
            }
            List<MemberUserBean.MemberUser> memberList = getMemberUsers(PzLoginActivity.this).getMemberUserBeans();
            List<String> displayNames = new ArrayList<>();
            for (MemberUserBean.MemberUser item : memberList) {
                displayNames.add(item.getName());
            }
            if (getMemberPopupWindow(PzLoginActivity.this) == null) {
                setMemberPopupWindow(PzLoginActivity.this, new ListPopupWindow(PzLoginActivity.this));
            }
            getMemberPopupWindow(PzLoginActivity.this).setAdapter(new ArrayAdapter<>(PzLoginActivity.this, android.R.layout.simple_list_item_1, displayNames));
            getMemberPopupWindow(PzLoginActivity.this).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            getMemberPopupWindow(PzLoginActivity.this).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            getMemberPopupWindow(PzLoginActivity.this).setAnchorView(getAccountInput(PzLoginActivity.this));
            getMemberPopupWindow(PzLoginActivity.this).setModal(true);
            getMemberPopupWindow(PzLoginActivity.this).setOnItemClickListener((parent, view, position, id) -> {
                // Picking a row fills in both the saved name and its saved password, then closes
                // the popup.
                getAccountInput(PzLoginActivity.this).setText(memberList.get(position).getName());
                getAccountPasswordInput(PzLoginActivity.this).setText(memberList.get(position).getPassword());
                getMemberPopupWindow(PzLoginActivity.this).dismiss();
            });
            getMemberPopupWindow(PzLoginActivity.this).show();
        });
    }

    /**
     * Stores the popup on the instance and returns the stored value, so the lazy creation in
     * setupAccountDropdown reaches it through getMemberPopupWindow afterwards.
     */
    public static ListPopupWindow setMemberPopupWindow(PzLoginActivity instance, ListPopupWindow memberPopupWindow) {
        instance.memberPopupWindow = memberPopupWindow;
        return instance.memberPopupWindow;
    }

    public static TextView getCountryCodeView(PzLoginActivity instance) {
        return instance.countryCodeView;
    }

    /**
     * Stores the SMS token that the phone login click reads later, and returns it.
     */
    public static String setVerificationToken(PzLoginActivity instance, String verificationToken) {
        instance.verificationToken = verificationToken;
        return instance.verificationToken;
    }

    /**
     * Goes through applyLoginMode so the visible panel, the tab styling and loginMode always
     * change together.
     */
    public static void setLoginMode(PzLoginActivity instance, int loginMode) {
        instance.applyLoginMode(loginMode);
    }

    public static SPUtils getSpUtils(PzLoginActivity instance) {
        return instance.preferences;
    }

    public static String getVerificationToken(PzLoginActivity instance) {
        return instance.verificationToken;
    }

    public static TextView getCodeTextView(PzLoginActivity instance) {
        return instance.getCodeView;
    }

    public static EditText getPhoneCodeInput(PzLoginActivity instance) {
        return instance.phoneCodeInput;
    }

    public static EditText getRegisterPasswordInput(PzLoginActivity instance) {
        return instance.registerPasswordInput;
    }

    public static EditText getRegisterPasswordConfirmInput(PzLoginActivity instance) {
        return instance.registerPasswordConfirmInput;
    }

    public static ListPopupWindow getMemberPopupWindow(PzLoginActivity instance) {
        return instance.memberPopupWindow;
    }

    /**
     * Returns the mode last recorded by applyLoginMode, which is 0 until a tab is clicked.
     */
    public static int getLoginMode(PzLoginActivity instance) {
        return instance.loginMode;
    }

    public static EditText getRegisterAccountInput(PzLoginActivity instance) {
        return instance.registerAccountInput;
    }

    public static EditText getPhoneInput(PzLoginActivity instance) {
        return instance.phoneInput;
    }

    /**
     * Returns the context field, which is the activity itself, so callers may cast it to Activity.
     */
    public static Context getActivityContext(PzLoginActivity instance) {
        return instance.context;
    }

    public static EditText getAccountInput(PzLoginActivity instance) {
        return instance.accountInput;
    }

    public static EditText getAccountPasswordInput(PzLoginActivity instance) {
        return instance.accountPasswordInput;
    }

    /**
     * Returns the live bean, not a copy made here. Changes made through it are seen by the
     * dropdown and are saved by the next putString.
     */
    public static MemberUserBean getMemberUsers(PzLoginActivity instance) {
        return instance.memberUsers;
    }

    public static Gson getGson(PzLoginActivity instance) {
        return instance.gson;
    }
}
