package com.zenneto.gm.sdk.init;

import app.config.AppConfig;
import app.floatball.FloatBallManager;
import app.gm.api.GmApi;
import app.gm.api.InitHelper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zenneto.gm.sdk.listener.AccountListener;
import com.zenneto.gm.sdk.listener.BooleanListener;
import com.zenneto.gm.sdk.listener.EmptyListener;
import com.zenneto.gm.sdk.listener.InitListener;
import com.zenneto.gm.sdk.listener.LogoutListener;
import com.zenneto.gm.sdk.listener.PayListener;
import com.zenneto.gm.sdk.listener.PushRoleListener;
import com.zenneto.gm.sdk.listener.UserInfoListener;
import com.zenneto.gm.sdk.ui.login.PzLoginActivity;
import com.zenneto.gm.sdk.ui.usercenter.pay.PzPayActivity;
import com.zenneto.gm.sdk.utils.DialogUtils;
import com.zenneto.gm.sdk.utils.SPUtils;

/**
 * 对外API调用类
 */
public class PzManager {
    /**
     * Static listener slots are overwritten by each login or setter call; only the latest caller
     * is notified.
     */
    public static AccountListener accountListener;
    public static LogoutListener logoutListener;
    public static LogoutListener logoffListener;
    /**
     * Constant 8; its meaning is not defined here.
     */
    public static final int floatMode = 8;
    /**
     * Set by init; login() dereferences it, so init must run first.
     */
    public static Activity context;
    private static PayListener payListener;

    public static PayListener getPayListener() {
        return payListener;
    }


    /**
     * Stores app settings, optionally shows a loading dialog, then starts SDK init. After init,
     * update is checked, behind the pact dialog the first time if showPact is set.
     * listener.success/error fires only on the update-check error path; on success an update
     * dialog is shown instead.
     */
    public static void init(final Activity context, String appId, String appSecret, String channel, Boolean showLoading, final Boolean showPact, final InitListener listener) {
        PzManager.context = context;
        AppConfig.appId = appId;
        AppConfig.appSecret = appSecret;
        AppConfig.channel = channel;
        final SPUtils spUtils = new SPUtils(context);
        // Only after context was already dereferenced above, so a null context throws first.
        if (PzManager.context == null) {
            listener.error();
            return;
        }
        if (showLoading) {
            DialogUtils.loadingStart(context, "正在初始化,请稍后......");
        }
        InitHelper.initSdk(new BooleanListener() {
            @Override
            public void result(final Boolean login) {
                // Pact dialog is skipped once ZENNETO_FIRSTSHOW reads true; otherwise update
                // check runs directly.
                if (showPact && !spUtils.getBoolean(SPUtils.ZENNETO_FIRSTSHOW, false)) {
                    DialogUtils.showPactDialog(context, new EmptyListener() {
                        @Override
                        public void notice() {
                            InitHelper.checkUpdate(context, new InitListener() {
                                @Override
                                public void error() {
                                    // The login flag from initSdk decides success versus error.
                                    if (login) {
                                        listener.success();
                                    } else {
                                        listener.error();
                                    }
                                }

                                @Override
                                public void success() {
                                    // An available update leaves the init listener uncalled.
                                    DialogUtils.showUpApp(context);
                                }
                            });
                        }
                    });
                } else {
                    InitHelper.checkUpdate(context, new InitListener() {
                        @Override
                        public void error() {
                            if (login) {
                                listener.success();
                            } else {
                                listener.error();
                            }
                        }

                        @Override
                        public void success() {
                            DialogUtils.showUpApp(context);
                        }
                    });
                }
            }
        });
    }


    /**
     * Requires init to have set context; the listener receives the login result later.
     */
    public static void login(AccountListener accountListener) {
        PzManager.accountListener = accountListener;
        context.startActivity(new Intent(context, PzLoginActivity.class));
    }

    /**
     * Reports error without opening the pay screen when the token is empty, meaning not logged in.
     */
    public static void pay(Activity activity, String orderid, String server, String money, String charid, String extinfo, PayListener payListener) {
        PzManager.payListener = payListener;
        // The token is treated as the logged-in marker.
        if (TextUtils.isEmpty(AppConfig.token)) {//此数据为登录后返回，如未返回则未登录
            payListener.error("您暂未登录,请先登录");
        } else {
            Intent payIntent = new Intent(activity, PzPayActivity.class);
            payIntent.putExtra("orderid", orderid);
            payIntent.putExtra("server", server);
            payIntent.putExtra("money", money);
            payIntent.putExtra("extinfo", extinfo);
            payIntent.putExtra("charid", charid);
            activity.startActivity(payIntent);
        }
    }

    /**
     * Fetches from the server only when the uid is exactly an empty string. A null or non-empty
     * uid is passed straight to success, so success may receive null.
     */
    public static void getUserInfo(UserInfoListener listener) {
        String uid = AppConfig.uid;
        // uid为空串时向服务器获取，否则直接返回
        if (uid != null && uid.isEmpty()) {
            GmApi.fetchUserId(listener);
        } else {
            listener.success(AppConfig.uid);
        }
    }

    /**
     * Only stores the listener; nothing else happens here.
     */
    public static void logoffAccount(LogoutListener logoffListener) {
        PzManager.logoffListener = logoffListener;

    }

    /**
     * Clears session fields and hides the float ball, then always reports success.
     */
    public static void logOut(LogoutListener listener) {
        AppConfig.token = "";
        AppConfig.uid = "";
        AppConfig.preToken = "";
        FloatBallManager.getInstance().hide();
        listener.success();
    }

    public static void setChangeAccountListener(LogoutListener logoutListener) {
        PzManager.logoutListener = logoutListener;
    }

    /**
     * Resolves the uid through getUserInfo first, then pushes role data with it.
     */
    public static void pushRoleInfo(final String roleName, final String charId, final String level, final String power, final String serverId, final String serverName, final PushRoleListener listener) {
        getUserInfo(new UserInfoListener() {
            @Override
            public void success(String uid) {
                GmApi.uploadRole(uid, roleName, charId, level, power, serverId, serverName, listener);
            }

            @Override
            public void error(String e) {
                listener.error(e);
            }
        });
    }

    /**
     * 判断当前登录状态
     */
    public static void getLoginStatus(AccountListener listener) {
        // Status depends on the token alone; uid may be empty or null even on success.
        String token = AppConfig.token;
        String uid = AppConfig.uid;
        if (TextUtils.isEmpty(token)) {
            listener.error("token为空,请重新登录");
        } else {
            listener.success(token, uid);
        }
    }

}
