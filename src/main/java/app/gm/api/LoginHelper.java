/*
 * Handles account, guest and phone login and account registration against the server. Account
 * calls start from accountMap (appid and member_id), add the name and password, send the map as
 * JSON encrypted by RequestUtils.aesEcb, and on code 1 store the result with saveLogin. Phone
 * login instead signs its fields with an MD5 and gets an encrypted AccountLogin back. Phone login
 * and registration then run afterLogin, which picks the next dialog from what saveLogin stored, so
 * saveLogin must run first. Password login reports to its listener, and guest login hands the
 * account to the guest dialog.
 */
package app.gm.api;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.zenneto.gm.sdk.beans.AccountLogin;
import com.zenneto.gm.sdk.beans.Code;
import com.zenneto.gm.sdk.listener.GuestLoginListener;
import com.zenneto.gm.sdk.listener.LoginListener;
import com.zenneto.gm.sdk.utils.DialogUtils;
import com.zenneto.gm.sdk.utils.RequestUtils;
import com.zenneto.gm.sdk.utils.SPUtils;
import com.zenneto.gm.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;
import app.network.ApiPaths;
import app.network.RetrofitFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账号、试玩、手机登录和注册
 */
public class LoginHelper {

    /**
     * The listener hears in every outcome: true only on code 1, after saveLogin has filled
     * AppConfig; false on a null body, another code or a network failure, each with a toast.
     */
    public static void loginByPassword(Context context, String name, String password, LoginListener listener) {
        Map<String, String> map = accountMap();
        map.put("user_name", name);
        map.put("passwd", password);
        RetrofitFactory.createService().loginAccount(ApiPaths.loginPath, RequestUtils.aesEcb(JSONObject.toJSONString(map))).enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                if (response.body() != null && response.body().code == 1) {
                    saveLogin(context, response.body().data);
                    listener.login(true);
                } else {
                    // A null body carries no message, so a fixed text is shown instead.
                    ToastUtils.showL(context, response.body() == null ? "登录失败" : response.body().message);
                    listener.login(false);
                }
            }

            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                // getLocalizedMessage can return null; the listener still hears false.
                ToastUtils.showL(context, t.getLocalizedMessage());
                listener.login(false);
            }
        });
    }

    /**
     * 试玩: the server makes an account and the guest dialog shows its name and password.
     */
    public static void guestLogin(Activity activity, GuestLoginListener listener) {
        // The body holds only appid and member_id; no credentials are sent.
        RetrofitFactory.createService().loginAccount(ApiPaths.guestLoginPath, RequestUtils.aesEcb(JSONObject.toJSONString(accountMap()))).enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取试玩账号失败");
                } else if (response.body().code == 1) {
                    // The listener goes to the dialog; this method never calls it itself.
                    DialogUtils.showGuestLoginView(activity, response.body().data, listener);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                // A network failure shows the exception text in a dialog and leaves the guest
                // listener uncalled.
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });
    }

    /**
     * The checks run in order and only the first empty field is toasted; an empty token is read as
     * no code having been requested yet. A null argument would throw on isEmpty.
     */
    public static void loginByPhone(Activity activity, String phone, String code, String token) {
        if (phone.isEmpty()) {
            ToastUtils.showL(activity, "手机号不能为空");
        } else if (code.isEmpty()) {
            ToastUtils.showL(activity, "验证码不能为空");
        } else if (token.isEmpty()) {
            ToastUtils.showL(activity, "请先获取验证码");
        } else {
            String time = RequestUtils.getTime();
            // The MD5 covers phone, code, time and RequestUtils.SIGN_SECRET joined in that order,
            // and the same time value is sent with the request, so both come from one getTime
            // call.
            String sign = RequestUtils.md5(phone + code + time + RequestUtils.SIGN_SECRET);
            RetrofitFactory.createService().loginByPhone(ApiPaths.mobileLoginPath, phone, code, time, SmsHelper.SMS_TYPE_LOGIN, sign).enqueue(new Callback<Code<String>>() {
                @Override
                public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                    if (response.body() == null) {
                        ToastUtils.showL(activity, "登录失败");
                    } else if (response.body().code == 1) {
                        // data is an AES-encrypted JSON string, decoded and parsed into
                        // AccountLogin before it is saved.
                        saveLogin(activity, JSONObject.parseObject(RequestUtils.aesEcbDecode(response.body().data), AccountLogin.class));
                        ToastUtils.showL(activity, "登录成功");
                        afterLogin(activity);
                    } else {
                        ToastUtils.showL(activity, response.body().message);
                    }
                }

                @Override
                public void onFailure(Call<Code<String>> call, Throwable t) {
                    DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
                }
            });
        }
    }

    public static void registerAccount(Activity activity, String name, String password, String password2) {
        // Emptiness is checked before the passwords are compared, so a blank form gets the general
        // message.
        if (name.isEmpty() || password.isEmpty() || password2.isEmpty()) {
            ToastUtils.showL(activity, "请检查是否有未填写的项");
        } else if (!password.equals(password2)) {
            ToastUtils.showL(activity, "两次输入的密码不一致");
        } else {
            Map<String, String> map = accountMap();
            map.put("user_name", name);
            map.put("passwd", password);
            RetrofitFactory.createService().loginAccount(ApiPaths.registerPath, RequestUtils.aesEcb(JSONObject.toJSONString(map))).enqueue(new Callback<Code<AccountLogin>>() {
                @Override
                public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                    if (response.body() == null) {
                        ToastUtils.showL(activity, "注册失败");
                    } else if (response.body().code == 1) {
                        saveLogin(activity, response.body().data);
                        // Keeps the plain password in AppConfig, since saveLogin stores none.
                        AppConfig.password = password;
                        ToastUtils.showL(activity, "注册成功");
                        afterLogin(activity);
                    } else {
                        ToastUtils.showL(activity, response.body().message);
                    }
                }

                @Override
                public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                    DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
                }
            });
        }
    }

    /**
     * Stores a login as DialogUtils.showGuestLoginView does: the token marks the session, the uid and
     * the token outlast the process, and the id-card state decides whether verification comes next.
     */
    public static void saveLogin(Context context, AccountLogin bean) {
        AppConfig.preToken = bean.token;
        AppConfig.token = bean.token;
        // Both flags come from idcard_verify and are true only when it is exactly 1; afterLogin
        // reads realNameVerified.
        AppConfig.realNameVerified = bean.idcard_verify == 1;
        AppConfig.idCardVerified = bean.idcard_verify == 1;
        AppConfig.uid = bean.login_uid;
        AppConfig.userName = bean.user_name;
        AppConfig.smallNum = bean.small_num;
        SPUtils utils = new SPUtils(context);
        utils.putString(SPUtils.ZENNETO_PRE_TOKEN, AppConfig.preToken);
        utils.putString(SPUtils.ZENNETO_UID, AppConfig.uid);
        utils.putInt(SPUtils.ZENNETO_SMALL_NUM, AppConfig.smallNum);
    }

    /**
     * Real-name verification first when the id card is not verified, then the sub-account choice.
     */
    public static void afterLogin(Activity activity) {
        // Reads only AppConfig, so it reflects whichever login was saved last.
        if (!AppConfig.realNameVerified) {
            DialogUtils.showVerify(activity);
        } else {
            DialogUtils.showChangeNumDialog(activity, AppConfig.userName, AppConfig.smallNum);
        }
    }

    /**
     * A new map on each call, so callers can add fields without affecting one another.
     */
    private static Map<String, String> accountMap() {
        Map<String, String> map = new HashMap<>();
        map.put("appid", AppConfig.appId);
        map.put("member_id", AppConfig.memberId);
        return map;
    }
}
