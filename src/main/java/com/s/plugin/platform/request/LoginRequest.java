/*
 * Sends the login verify request through ApiClient with the caller's extras plus any hook params.
 * A successful response with data is parsed into a LoginVerify for hooks.onLoginVerified;
 * otherwise onLoginVerifyFailed gets the response's code and message. withExtraParams is shared
 * with PayRequest.
 */
package com.s.plugin.platform.request;

import android.app.Activity;

import com.s.core.api.ApiCallback;
import com.s.core.api.ApiClient;
import com.s.core.entity.ErrorInfo;
import com.s.core.entity.HttpResponse;
import com.s.plugin.platform.model.LoginVerify;
import com.s.plugin.platform.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录校验请求，结果经hooks返回
 */
public class LoginRequest {

    public LoginRequest(Activity activity, Map<String, String> extras, final PlatformHooks hooks) {
        ApiClient.request(activity, "login", withExtraParams(extras, hooks), new ApiCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (!response.success || response.data == null) {
                    hooks.onLoginVerifyFailed(new ErrorInfo(response.code, response.message));
                    return;
                }
                JSONObject data = response.data;
                LoginVerify verify = new LoginVerify();
                // optString gives an empty string, never null, for a missing uid or puid.
                verify.user = new UserInfo(data.optString("uid"), data.optString("puid"));
                // A missing holiday becomes 0; extend is null when absent or not a JSON object.
                verify.holiday = data.optInt("holiday");
                verify.extend = data.optJSONObject("extend");
                JSONObject antiAddiction = data.optJSONObject("anti_addiction");
                if (antiAddiction != null) {
                    verify.antiAddictionEnabled = antiAddiction.optInt("enable");
                    verify.antiAddictionResult = antiAddiction.optInt("result");
                    verify.mobileVerify = antiAddiction.optInt("mobile_verify");
                }
                hooks.onLoginVerified(verify);
            }
        });
    }

    static Map<String, String> withExtraParams(Map<String, String> extras, PlatformHooks hooks) {
        // Copies extras, so the caller's map is left unchanged; a null extras map throws here.
        Map<String, String> params = new HashMap<String, String>(extras);
        if (hooks instanceof ExtraProvider) {
            Map<String, String> extra = ((ExtraProvider) hooks).getExtraParams();
            // Provider params are added last and win on equal keys; a null result adds nothing.
            if (extra != null) {
                params.putAll(extra);
            }
        }
        return params;
    }
}
