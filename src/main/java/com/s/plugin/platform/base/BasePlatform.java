/*
 * Holds the shared session state and flow for a channel integration. attach loads config, builds
 * the pay URL, starts channel init and schedules a splash image. It also fetches device ids, and
 * that callback triggers the server init request. Login runs channel login, then submitLogin,
 * server verification and onLoginVerified, which stores the user and verification data; payment
 * runs doPay validation, then PayRequest, onOrderCreated and the subclass pay. Every outcome
 * reaches the game as a numeric code through dispatchCallback, subclasses supply initSdk, pay and
 * handleDefaultAntiAddiction, and clearSession wipes user, role, pay and relogin state on logout
 * and release.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.s.core.antiaddiction.MobileVerifyCallback;
import com.s.core.antiaddiction.MobileVerifyDialog;
import com.s.core.api.ApiCallback;
import com.s.core.api.ApiClient;
import com.s.core.common.LogUtil;
import com.s.core.common.ParamMap;
import com.s.core.common.SdkContext;
import com.s.core.common.ToastUtil;
import com.s.core.device.NetworkHistory;
import com.s.core.device.OaidCallback;
import com.s.core.device.OaidHelper;
import com.s.core.entity.AppInfo;
import com.s.core.entity.ErrorInfo;
import com.s.core.entity.HttpResponse;
import com.s.core.entity.ResultInfo;
import com.s.core.manager.PluginManager;
import com.s.core.plugin.platform.BasePlatformPlugin;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.core.res.StringResources;
import com.s.core.track.Tracker;
import com.s.plugin.platform.model.ErrorMessages;
import com.s.plugin.platform.model.LoginVerify;
import com.s.plugin.platform.model.PayInfo;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.RoleInfo;
import com.s.plugin.platform.model.UserInfo;
import com.s.plugin.platform.request.ExtraProvider;
import com.s.plugin.platform.request.LoginRequest;
import com.s.plugin.platform.request.PayRequest;
import com.s.plugin.platform.request.PlatformHooks;
import com.sy.framework.SYSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 平台sdk接入的基类
 */
public abstract class BasePlatform extends BasePlatformPlugin
        implements SIPlatformFinal, ExtraProvider, PlatformHooks {

    /**
     * 用户信息
     */
    protected UserInfo user;
    /**
     * 角色信息
     */
    protected RoleInfo role;
    /**
     * 支付信息
     */
    protected PayInfo payInfo;
    /**
     * 调试模式
     */
    protected final boolean debugMode;
    /**
     * 悬浮按钮位置
     */
    protected int hoverButtonLocation;

    /**
     * 初始化标记
     */
    protected boolean sdkInitStarted;

    /**
     * 登录标记
     */
    protected boolean loginRequested;
    /**
     * 登录校验信息
     */
    protected LoginVerify loginVerify;
    /**
     * 平台接入配置
     */
    protected JSONObject config;
    /**
     * 初始化成功标记
     */
    protected boolean sdkReady;

    /**
     * Built in attach from the base URL, the game code, "/pay/" and the platform name; for
     * example, base B, game code g1 and platform p give Bg1/pay/p.
     */
    protected String payUrl;
    /**
     * 防止一直重新登录的标记位
     */
    private boolean reloginPending;

    /**
     * debugMode is read once at construction, so later changes to the context's debug flag do not
     * affect role validation; the hover location starts at 1.
     */
    public BasePlatform() {
        debugMode = SdkContext.getInstance().isDebug();
        hoverButtonLocation = 1;
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);

        // 延时打开闪屏
        Handler myHandler = new Handler(Looper.getMainLooper());
        // The splash runs 1.5 s after attach on the main looper, so it is added after attach
        // returns and on top of whatever content the activity has set by then.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSplash();
            }
        }, 1500);

        // Config has to be loaded before initSdk below, because subclasses read their keys from it
        // there.
        config = SdkContext.getInstance().getPlatformConfig(getActivity());

        payUrl = SdkContext.getInstance().getBaseUrl() + getAppConfig().gameCode + "/pay/" + getPlatformName();

        if (SdkContext.getInstance().isDebug()) {
            ToastUtil.show(getActivity(), "现在正在使用调试模式");
        }
        // 初始化接入平台
        initSdk();

        // OAID, VAID and AAID are stored in the shared context, then message 0 is sent so
        // fetchInitConfig runs on callbackHandler's looper rather than on the fetch callback's
        // thread.
        OaidHelper oaidHelper = new OaidHelper(activity);
        oaidHelper.fetch(new OaidCallback() {
            @Override
            public void onResult(boolean result, String oaid, String vaid, String aaid) {
                SdkContext.getInstance().setOaid(oaid);
                SdkContext.getInstance().setVaid(vaid);
                SdkContext.getInstance().setAaid(aaid);
                callbackHandler.sendEmptyMessage(0);
            }
        });

        // 初始化埋点
        Tracker.getInstance().init(getActivity());
        // 发送app数据
        Tracker.getInstance().reportAppData();
    }

    @Override
    public void setRoleInfo(Map<String, String> extras) {
        super.setRoleInfo(extras);
        // role is replaced before validation, so even invalid data becomes the current role used
        // by later pay and report calls.
        role = new RoleInfo(extras);
        // Each check below overwrites error, so only the last failing rule's message is shown; for
        // example, a role missing both roleId and zoneName reports the zone-name message.
        String error = null;
        if (getUser() == null) {
            error = "还未登录成功?";
        }
        if (extras == null || role == null) {
            error = "角色信息为空";
        }
        if (role.roleId == null || role.roleId.length() <= 0) {
            error = "角色信息->角色ID为空";
        }
        if (role.roleName == null || role.roleName.length() <= 0) {
            error = "角色信息->角色名为空";
        }
        if (role.roleLevel <= 0) {
            error = "角色信息->角色等级小于或等于0";
        }
        if (role.vipLevel < 0) {
            error = "角色信息->角色VIP等级小于0";
        }
        if (role.zoneId == null || role.zoneId.length() <= 0) {
            error = "角色信息->区服ID为空";
        }
        if (role.zoneName == null || role.zoneName.length() <= 0) {
            error = "角色信息->区服名为空";
        }
        if (0f > role.balance) {
            error = "角色信息->用户游戏币余额不能小于0";
        }
        // isNewRole must parse to exactly 0 or 1. A missing value fails, and so does a non-numeric
        // one, which is mapped to -1; for example, "yes" becomes -1 and sets the error.
        String isNewRole = extras == null ? null : extras.get("isNewRole");
        if (isNewRole == null) {
            error = "角色信息->是否新角色为空";
        } else {
            int val;
            try {
                val = Integer.parseInt(isNewRole);
            } catch (NumberFormatException e) {
                val = -1;
            }
            if (val != 0 && 1 != val) {
                error = "角色信息->是否新角色只能传0或1";
            }
        }
        // In debug mode invalid role data throws, which stops the report and any subclass
        // follow-up; otherwise a toast is shown and processing continues with the same role.
        if (null != error) {
            if (debugMode) {
                throw new RuntimeException(error);
            } else {
                ToastUtil.show(getActivity(), error);
            }
        }

        // 上报角色信息
        Map<String, String> data = new HashMap<String, String>();
        if (role != null) {
            data.put("level", String.valueOf(role.roleLevel));
            // isnew is taken from RoleInfo.newRole, not from the isNewRole string checked above.
            data.put("isnew", role.newRole ? "1" : "0");
        }
        reportEvent("role", data);
    }

    @Override
    public void onRoleLevelUpgrade(int level) {
        super.onRoleLevelUpgrade(level);
        // The level is updated only when a role exists; the event is reported either way and
        // carries role fields only when role is set.
        if (role != null) {
            role.roleLevel = level;
        }
        reportEvent("gamelevelchange", null);
    }

    @Override
    public void onRoleNameUpdate(String name) {
        super.onRoleNameUpdate(name);
        if (role != null) {
            role.roleName = name;
        }
        reportEvent("rolenamechange", null);
    }

    @Override
    public boolean hasPlatformUserCenter() {
        return false;
    }

    @Override
    protected void release() {
        super.release();
        // Config is dropped and the session cleared, so only a new attach loads them again.
        config = null;
        clearSession();
    }

    /**
     * 悬浮按钮的位置
     *
     * @param location
     */
    @Override
    public final void setHoverButtonLocation(int location) {
        super.setHoverButtonLocation(location);
        hoverButtonLocation = location;
    }

    /**
     * 提交登录请求
     *
     * @param extras
     */
    protected final void submitLogin(Map<String, String> extras) {
        // Only the constructor is called and the object is not kept; this instance is passed as
        // the receiver for the verification result.
        new LoginRequest(getActivity(), extras, this);
    }

    @Override
    public void onLoginVerified(LoginVerify loginVerify) {
        // Stored so doAntiAddictionQuery can later read its anti-addiction fields.
        this.loginVerify = loginVerify;
        this.user = loginVerify.user;
        Map<String, String> data = user.toMap();
        data.put("isHoliday", String.valueOf(loginVerify.holiday));
        // extend is forwarded only for the game code "dalsp"; equals is called on the app's
        // gameCode, so that value must be non-null.
        if (loginVerify.extend != null && SdkContext.getInstance().getAppInfo().gameCode.equals("dalsp")) {
            data.put("extend", loginVerify.extend.toString());
        }
        // Code 3 carries the user map plus the holiday flag.
        dispatchCallback(3, data);
    }

    @Override
    public final void onLoginVerifyFailed(ErrorInfo error) {
        // error.code is read before the null checks below, so error must be non-null on entry.
        switch (error.code) {
            // Code 30000 gets one automatic retry. The first time, doLogin runs again and the flag
            // is set; a second 30000 before clearSession shows the message and reports failure
            // with code 4.
            case 30000: {
                if (reloginPending) {
                    ToastUtil.show(getActivity(), error.message);
                    dispatchCallback(4,
                            error != null ? error.toMap() : null);
                } else {
                    doLogin();
                    reloginPending = true;
                }
                break;
            }
            default: {
                dispatchCallback(4,
                        error != null ? error.toMap() : null);
            }
        }
    }

    @Override
    public void onResultInfo(ResultInfo response) {
        // Code 12 forwards the server result map.
        this.dispatchCallback(12,
                response != null ? response.toMap() : null);
    }

    @Override
    public final void onAntiAddictionPassed() {
        notifyAntiAddictionPassed();
    }

    @Override
    public final void doPay(Map<String, String> extras) {
        super.doPay(extras);
        payInfo = new PayInfo(extras);
        // As in setRoleInfo, later checks overwrite earlier ones, so only the last failing rule's
        // message is reported.
        String error = null;
        if (extras == null) {
            error = "支付信息为空";
        }
        if (getUser() == null) {
            error = "未登录状态不能支付";
        }
        if (0f >= payInfo.productPrice) {
            error = "支付信息中productPrice必须大于0";
        }
        if (payInfo.productCount <= 0) {
            error = "支付信息中productCount必须大于0";
        }
        if (payInfo.coinRate <= 0) {
            error = "支付信息中coinRate必须大于0";
        }
        if (role == null) {
            error = "角色信息为空，未调用setRoleInfo?";
        }
        // Any failed rule reports code 8 and returns before a request is built.
        if (null != error) {
            notifyPayFailed(ErrorMessages.invalidPayInfo(error));
            return;
        }

        // A missing productId is built from the game code, pay type and total price; for example,
        // game code g1, type 0, price 6.0 and count 2 give g1_0_12.0, because the float product
        // prints with a decimal.
        if (payInfo.productId == null || payInfo.productId.length() <= 0) {
            payInfo.productId = getAppConfig().gameCode + "_" + payInfo.payType + "_" + payInfo.productPrice * payInfo.productCount;
        }
        if (payInfo.productName == null || payInfo.productName.length() <= 0) {
            // Default names depend on payType. Type 0 uses the coin total, so price 6, count 2 and
            // coinRate 10 give "120.0" plus coinName. Types 1 to 5 name a card by total price and
            // overwrite coinName, type 6 uses a fixed label, and any other type leaves productName
            // unset.
            switch (payInfo.payType) {
                case 0: {
                    payInfo.productName = (payInfo.productPrice * payInfo.productCount * payInfo.coinRate) + payInfo.coinName;
                    break;
                }
                case 1: {
                    payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元月卡";
                    payInfo.coinName = "月卡";
                    break;
                }
                case 2: {
                    payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元周卡";
                    payInfo.coinName = "周卡";
                    break;
                }
                case 3: {
                    payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元季卡";
                    payInfo.coinName = "季卡";
                    break;
                }
                case 4: {
                    payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元年卡";
                    payInfo.coinName = "年卡";
                    break;
                }
                case 5: {
                    payInfo.productName = (payInfo.productPrice * payInfo.productCount) + "元终身卡";
                    payInfo.coinName = "终身卡";
                    break;
                }
                case 6: {
                    payInfo.productName = "福利";
                    payInfo.coinName = "福利";
                    break;
                }
            }
        }
        // The description falls back to a localized prefix followed by productName.
        if (payInfo.productDesc == null || payInfo.productDesc.length() <= 0) {
            payInfo.productDesc = StringResources.getInstance().getString("buy") + payInfo.productName;
        }

        // buildPayParams can be overridden, so subclasses can reshape the request body; this
        // object receives the order result.
        Map<String, String> data = buildPayParams();
        new PayRequest(getActivity(), data, this);
    }

    /**
     * 支付请求参数构建
     *
     * @return 支付请求参数
     */
    protected Map<String, String> buildPayParams() {
        ParamMap<String, String> data = new ParamMap<String, String>();
        if (user != null) {
            data.add("uid", user.uid);
        }
        if (role != null) {
            // payInfo.zoneId is used when set and role.zoneId otherwise, while psname always comes
            // from the role.
            String zoneId = payInfo.zoneId;
            if (zoneId == null || zoneId.length() <= 0) {
                zoneId = role.zoneId;
            }
            data.add("roleid", role.roleId);
            data.add("rolename", role.roleName);
            data.add("level", String.valueOf(role.roleLevel));
            data.add("psid", zoneId);
            data.add("psname", role.zoneName);
        }
        if (payInfo != null) {
            // amount is the float total as a string; for example, 6.0 × 2 gives "12.0".
            data.add("amount", String.valueOf(payInfo.productPrice * payInfo.productCount));
            data.add("extinfo", payInfo.extInfo);
            data.add("paytype", String.valueOf(payInfo.payType));
            data.add("cp_sku", payInfo.productId);
        }
        return data.build();
    }

    @Override
    public final void onOrderCreated(PayOrder order) {
        // A notice stops the payment: the message is shown as a long toast and no pay result code
        // is dispatched.
        if (order.hasNotice) {
            // 有提示时只显示提示，不继续下面的支付流程
            ToastUtil.showLong(getActivity(), order.notice);
            return;
        }
        pay(order);
    }

    @Override
    public void onOrderFailed(ErrorInfo error) {
        notifyPayFailed(error);
        // 30104 also starts an anti-addiction query after the failure is reported, so the game
        // sees code 8 and then possibly code 13.
        if (error.code == 30104) {
            doAntiAddictionQuery();
        }
    }

    protected final void notifyLoginFailed(ErrorInfo error) {
        dispatchCallback(4, error != null ? error.toMap() : null);
    }

    /**
     * The session is emptied before code 5 is dispatched.
     */
    protected final void notifyLogout() {
        clearSession();
        dispatchCallback(5, null);
    }

    protected final void notifyAccountSwitchFailed(ErrorInfo error) {
        dispatchCallback(6,
                error != null ? error.toMap() : null);
    }

    protected final void notifyPaySuccess() {
        dispatchCallback(7, null);
    }

    protected final void notifyPayFailed(ErrorInfo error) {
        dispatchCallback(8,
                error != null ? error.toMap() : null);
    }

    protected final void notifyAntiAddictionPassed() {
        dispatchCallback(9, null);
    }

    protected final void notifyExit() {
        dispatchCallback(10, null);
    }

    protected final void notifyInitSuccess() {
        // sdkReady is set before the dispatch and before the replayed doLogin, which checks it;
        // loginRequested stays true once set, so every later init success runs login again.
        sdkReady = true;
        dispatchCallback(1, null);
        if (loginRequested) {
            doLogin();
        }
    }

    protected final void notifyInitFailed(ErrorInfo error) {
        // Code 2 reports init failure and clears readiness, so the next doLogin calls initSdk
        // again.
        sdkReady = false;
        dispatchCallback(2,
                error != null ? error.toMap() : null);
    }

    @Override
    public void doAntiAddictionQuery() {
        super.doAntiAddictionQuery();
        // Does nothing until login verification has stored loginVerify. With the switch not equal
        // to 1 the result is 2. A nonzero server result is passed through as it is, and a zero
        // result opens the phone dialog when mobileVerify is 1 and otherwise defers to the
        // subclass.
        if (loginVerify != null) {
            if (1 == loginVerify.antiAddictionEnabled) {
                // 服务端已给出防沉迷结果时直接使用
                if (loginVerify.antiAddictionResult != 0) {
                    notifyAntiAddiction(loginVerify.antiAddictionResult);
                } else {
                    if (1 == loginVerify.mobileVerify) {
                        MobileVerifyDialog mobileVerifyDialog = new MobileVerifyDialog(
                                getActivity(), user.uid, new MobileVerifyCallback() {
                            @Override
                            public void onResult(String result) {
                                // The dialog result must be a numeric string, since parseInt
                                // throws NumberFormatException otherwise.
                                notifyAntiAddiction(Integer.parseInt(result));
                            }
                        });
                        mobileVerifyDialog.show();
                    } else {
                        handleDefaultAntiAddiction();
                    }
                }
            } else {
                notifyAntiAddiction(2);
            }
        }
    }

    protected final void notifyAntiAddiction(int result) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("result", String.valueOf(result));
        // Code 13 carries the anti-addiction result as the "result" entry.
        dispatchCallback(13, data);
    }

    @Override
    public Map<String, String> getExtraParams() {
        // No extra request parameters by default; subclasses can override this.
        return null;
    }

    /**
     * Bound to the looper of the thread that constructs this object; only message 0, sent from the
     * OAID callback, is handled.
     */
    private Handler callbackHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    fetchInitConfig();
                    break;
            }
        }
    };

    private void fetchInitConfig() {
        ApiClient.request(getActivity(), "init", null, new ApiCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (response.success && response.data != null) {
                    // Each flag is on only for the value 1 and is off when absent; the report flag
                    // is stored before it is read back below.
                    boolean cleanHistoryRequest = response.data.optInt("clean_history_request", 0) == 1;
                    SdkContext.getInstance().setNetworkReportEnabled(response.data.optInt("network_report_enable", 0) == 1);
                    SdkContext.getInstance().setUseSpareUrl(response.data.optInt("use_spare_url", 0) == 1);

                    // History is cleared before network data is reported.
                    if (cleanHistoryRequest) {
                        NetworkHistory networkHistory = NetworkHistory.getInstance(getActivity());
                        networkHistory.clear();
                    }

                    if (SdkContext.getInstance().isNetworkReportEnabled()) {
                        SYSDK.getInstance().reportNetworkData(SdkContext.getInstance().getBaseUrl());
                    }

                    String protocol = response.data.optString("user_protocol_url", "");
                    String privacy = response.data.optString("privacy_url", "");

                    // Protocol display is switched on only when both URLs are non-empty; otherwise
                    // earlier context values stay unchanged.
                    if (protocol.length() > 0 && privacy.length() > 0) {
                        SdkContext.getInstance().setPrivacyUrl(privacy);
                        SdkContext.getInstance().setProtocolUrl(protocol);
                        SdkContext.getInstance().setShowProtocol(true);
                    }
                }
            }
        });
    }

    private void reportEvent(String event, Map<String, String> extras) {
        // Starts from the caller's extras, which are null for level and name events, and adds role
        // and user fields only when those exist.
        ParamMap<String, String> data = new ParamMap<String, String>(extras);
        if (role != null) {
            data.add("roleid", role.roleId);
            data.add("rolename", role.roleName);
            data.add("psid", role.zoneId);
            data.add("psname", role.zoneName);
            data.add("rolelevel", String.valueOf(role.roleLevel));
        }
        if (user != null) {
            data.add("uid", user.uid);
            data.add("puid", user.puid);
        }
        ApiClient.report(getActivity(), event, data.build());
    }

    protected final AppInfo getAppConfig() {
        return SdkContext.getInstance().getAppInfo();
    }

    @Override
    public final Map<String, String> getUser() {
        // null means no verified user; setRoleInfo and doPay use this as their login check.
        return user != null ? user.toMap() : null;
    }

    protected void clearSession() {
        // Resetting the flag gives the next session a new automatic retry on code 30000.
        loginVerify = null;
        user = null;
        role = null;
        payInfo = null;
        reloginPending = false;
    }

    private void dispatchCallback(int code, Map<String, String> extras) {
        // Every outcome goes through here: the plugin registered for SIPlatformFinal receives the
        // numeric code and its data.
        PluginManager.getInstance().getPlugin(SIPlatformFinal.class)._callback(code, extras);
    }

    private void showSplash() {
        InputStream open = null;
        try {
            // The splash image is optional, and a missing asset is only logged.
            open = getActivity().getAssets().open("SResources/splash.png");
        } catch (IOException e) {
            LogUtil.log("未放置闪屏图片");
        }
        if (open != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(open);
            try {
                open.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            final ImageView imageView = new ImageView(getActivity());
            imageView.setImageBitmap(bitmap);
            // The window's layout attributes make the image cover the window, stretched by FIT_XY;
            // it is hidden, not removed, after 2 s.
            ViewGroup.LayoutParams windowAttributes = getActivity().getWindow()
                    .getAttributes();
            getActivity().addContentView(imageView, windowAttributes);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Uses the current looper, which is the main one, because showSplash is posted from
            // the main-looper handler in attach.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * 具体功能的实现交给子类
     *
     * @param order 订单数据
     */
    protected abstract void pay(PayOrder order);

    /**
     * 初始化sdk
     */
    protected abstract void initSdk();

    /**
     * Called when anti-addiction is enabled, the server gave no result and no phone verification
     * is required.
     */
    protected abstract void handleDefaultAntiAddiction();

}
