/*
 * Connects the abstract platform base to the PzManager channel SDK. Configuration keys feed SDK
 * init, and the init result sets the base's ready flag and can replay a pending login. Login hands
 * the SDK's uid and token to submitLogin for server verification. Role changes push the current
 * role to the SDK, and payment forwards the server-created order to the SDK pay call. Shared state
 * such as role, payInfo, config and the init and login flags lives in the base class, which fills
 * it before these overrides read it.
 */
package com.s.plugin.platform;

import com.zenneto.gm.sdk.init.PzManager;
import com.zenneto.gm.sdk.listener.AccountListener;
import com.zenneto.gm.sdk.listener.InitListener;
import com.zenneto.gm.sdk.listener.LogoutListener;
import com.zenneto.gm.sdk.listener.PayListener;
import com.zenneto.gm.sdk.listener.PushRoleListener;
import com.s.plugin.platform.base.BasePlatform;
import com.s.plugin.platform.model.ErrorMessages;
import com.s.plugin.platform.model.PayOrder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 渠道SDK接入实现
 */
public final class SPlatformWrapper extends BasePlatform {

    @Override
    protected void initSdk() {
        // Skips only when init has already succeeded; a started but failed or still pending init
        // is attempted again, so a repeated doLogin before the callback can call PzManager.init a
        // second time.
        if (sdkInitStarted && sdkReady) {
            return;
        }
        sdkInitStarted = true;
        try {
            String appId = config.getString("app_id");
            String loginKey = config.getString("login_key");
            String payKey = config.getString("pay_key");
            // A missing config key throws JSONException, which is reported as an init failure.
            PzManager.init(getActivity(), appId, loginKey, payKey, true, true, new InitListener() {
                @Override
                public void success() {
                    // Sets sdkReady in the base and, if a login was requested earlier, re-enters
                    // doLogin.
                    notifyInitSuccess();
                }

                @Override
                public void error() {
                    // The SDK gives no detail here, so a fixed message is reported.
                    notifyInitFailed(ErrorMessages.initFailed("sdk init fail"));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            notifyInitFailed(ErrorMessages.initFailed(e.getMessage()));
        }
    }

    @Override
    public void doLogin() {
        super.doLogin();
        // Recorded before the ready check so notifyInitSuccess can replay this login when the
        // asynchronous init completes; for example, a login tapped during init calls initSdk here
        // and then runs doLogin again from the init callback.
        loginRequested = true;
        if (!sdkReady) {
            initSdk();
            return;
        }
        PzManager.login(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                Map<String, String> extras = new HashMap<String, String>();
                extras.put("uid", uid);
                extras.put("token", token);
                // Sends uid and token to the game server; this object is passed as the receiver of
                // the verification result.
                submitLogin(extras);
            }

            @Override
            public void error(String msg) {
                // The SDK message is dropped and the game gets the generic login failure.
                notifyLoginFailed(ErrorMessages.loginFailed());
            }
        });
    }

    @Override
    public void setRoleInfo(Map<String, String> extras) {
        // The base builds and validates role first, so pushRoleInfo reads the new values; in debug
        // mode invalid role data throws there and the push never happens.
        super.setRoleInfo(extras);
        // 上报角色信息
        pushRoleInfo();
    }

    @Override
    public void onRoleLevelUpgrade(int level) {
        super.onRoleLevelUpgrade(level);
        // The base has already written the new level into role, so the push carries it.
        pushRoleInfo();
    }

    private void pushRoleInfo() {
        // Reads role, which setRoleInfo assigns; the level goes out as a string and the fourth
        // argument is a fixed "0". Both listener results are ignored.
        PzManager.pushRoleInfo(role.roleName, role.roleId, role.roleLevel + "", "0", role.zoneId, role.zoneName, new PushRoleListener() {
            @Override
            public void success() {
            }

            @Override
            public void error(String msg) {
            }
        });
    }

    @Override
    public String getPlatformSDKVersion() {
        return "2.2.8";
    }

    @Override
    public String getPlatformName() {
        return "zhangwan";
    }

    @Override
    public void doAccountSwitch() {
        super.doAccountSwitch();
        // Only registers a listener, and the SDK drives the switch itself; on success the session
        // is cleared and a fresh login is started.
        PzManager.setChangeAccountListener(new LogoutListener() {
            @Override
            public void success() {
                // Logout clears the session before login restarts, and doLogin goes through the
                // readiness check again.
                notifyLogout();
                doLogin();
            }

            @Override
            public void error(String msg) {
                notifyAccountSwitchFailed(ErrorMessages.accountSwitchFailed());
            }
        });
    }

    @Override
    protected void pay(PayOrder order) {
        // payInfo is set by the preceding doPay; the price is truncated to whole units before it
        // becomes a string, so 6.5 becomes "6". The server order id fills two argument slots.
        PzManager.pay(getActivity(), order.orderId, payInfo.zoneId, (int) payInfo.productPrice + "", payInfo.roleId, order.orderId, new PayListener() {
            @Override
            public void success(String msg) {
                notifyPaySuccess();
            }

            @Override
            public void error(String msg) {
                notifyPayFailed(ErrorMessages.payFailed());
            }
        });
    }

    @Override
    public void doExit() {
        super.doExit();
        // Exit is reported straight after the base call, with no channel prompt.
        notifyExit();
    }

    @Override
    protected void handleDefaultAntiAddiction() {
        // 默认防沉迷处理
        notifyAntiAddiction(2);
    }

}
