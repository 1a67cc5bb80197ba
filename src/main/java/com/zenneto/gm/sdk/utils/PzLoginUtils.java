/*
 * Logs in through the companion app: loginByApp sends an explicit LOGIN intent for result, and
 * getLoginByAppUid, called from the host activity's onActivityResult, takes the returned uid and
 * token, encrypts them with the app id as AES JSON and posts them to the app-login path. A
 * response code of 1 saves the login through LoginHelper and reports success; every other outcome
 * reaches the listener's error.
 */
package com.zenneto.gm.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenneto.gm.sdk.beans.AccountLogin;
import com.zenneto.gm.sdk.beans.Code;
import com.zenneto.gm.sdk.listener.AccountListener;

import java.util.HashMap;
import java.util.Map;

import app.config.AppConfig;
import app.gm.api.LoginHelper;
import app.network.ApiPaths;
import app.network.RetrofitFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通过客户端APP登录: the companion app (package AppConfig.appPackage) answers with its uid and token.
 */
public class PzLoginUtils {
    /**
     * Request code that ties the result in getLoginByAppUid back to loginByApp.
     */
    public static final int REQUEST_CODE_APP_LOGIN = 1001;
    public static final String ACTION_APP_LOGIN = "com.zenneto.gm.action.LOGIN";

    public static void loginByApp(Activity activity) {
        Intent intent = new Intent(ACTION_APP_LOGIN);
        // Explicit package, so only the configured app can answer; without it installed the start
        // fails with ActivityNotFoundException.
        intent.setPackage(AppConfig.appPackage);
        intent.putExtra("appid", AppConfig.appId);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_APP_LOGIN);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showL(activity, "请先安装客户端");
        }
    }

    /**
     * Must be called with the arguments of onActivityResult; results for other request codes are
     * ignored without calling the listener.
     */
    public static void getLoginByAppUid(Activity activity, int requestCode, int resultCode, Intent data, AccountListener listener) {
        if (requestCode != REQUEST_CODE_APP_LOGIN) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            // Cancel or an empty result both count as a cancelled login.
            listener.error("取消登录");
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Missing extras put null values into the map; fastjson leaves null map values out of the
        // JSON by default.
        map.put("uid", data.getStringExtra("uid"));
        map.put("token", data.getStringExtra("token"));
        map.put("appid", AppConfig.appId);
        // The body is the Base64 AES text of the JSON, for example of
        // {"uid":...,"token":...,"appid":...}.
        RetrofitFactory.createService().loginAccount(ApiPaths.appLoginPath, RequestUtils.aesEcb(JSONObject.toJSONString(map))).enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                if (response.body() == null) {
                    listener.error("登录失败");
                } else if (response.body().code == 1) {
                    // success reads AppConfig.token and AppConfig.uid after saveLogin has run with
                    // the response data.
                    LoginHelper.saveLogin(activity, response.body().data);
                    listener.success(AppConfig.token, AppConfig.uid);
                } else {
                    listener.error(response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                // Network or parse failures end up here with the throwable's message.
                listener.error(t.getLocalizedMessage());
            }
        });
    }
}
