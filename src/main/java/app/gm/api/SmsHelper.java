/*
 * Sends SMS verification codes and fetches the list of country calling codes. sendSmsCode checks
 * the phone, encrypts a JSON map of phone, country and type with RequestUtils.aesEcb, posts it,
 * and passes the returned data to the listener. loadCountryCodes sends the current AppConfig.token
 * and passes the list on. In both methods failures surface only as toasts or an exception dialog;
 * a listener is called only on code 1.
 */
package app.gm.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.zenneto.gm.sdk.beans.Code;
import com.zenneto.gm.sdk.beans.Codes;
import com.zenneto.gm.sdk.beans.PhoneCode;
import com.zenneto.gm.sdk.listener.CountryNumListener;
import com.zenneto.gm.sdk.listener.StringListener;
import com.zenneto.gm.sdk.utils.DialogUtils;
import com.zenneto.gm.sdk.utils.RequestUtils;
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
 * 短信验证码和国家区号
 */
public class SmsHelper {
    /**
     * Values sent as type; loginByPhone sends SMS_TYPE_LOGIN with its own login request.
     */
    public static final int SMS_TYPE_BIND = 1;
    public static final int SMS_TYPE_LOGIN = 2;

    /**
     * The listener gets the session id that the code was sent under; later calls send it back.
     */
    public static void sendSmsCode(Activity activity, String phone, String countryCode, int type, StringListener listener) {
        // An empty phone stops here with no request and no listener call; a null phone would
        // throw.
        if (phone.isEmpty()) {
            ToastUtils.showL(activity, "手机号不能为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("country", countryCode);
        map.put("type", String.valueOf(type));
        String s = RequestUtils.aesEcb(JSONObject.toJSONString(map));
        RetrofitFactory.createService().submitValue(ApiPaths.sendSmsPath, s).enqueue(new Callback<Code<String>>() {
            @Override
            public void onResponse(Call<Code<String>> call, Response<Code<String>> response) {
                if (response.body() == null) {
                    ToastUtils.showL(activity, "发送失败");
                } else {
                    ToastUtils.showL(activity, response.body().message);
                    if (response.body().code == 1) {
                        listener.token(response.body().data);
                    }
                }
            }

            @Override
            public void onFailure(Call<Code<String>> call, Throwable t) {
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });
    }

    public static void loadCountryCodes(Activity activity, CountryNumListener listener) {
        // AppConfig.token is read when the call is made, so the request goes out with the session
        // current at that moment.
        RetrofitFactory.createService().getPhoneCodes(ApiPaths.countryNumPath, AppConfig.token).enqueue(new Callback<Codes<PhoneCode>>() {
            @Override
            public void onResponse(Call<Codes<PhoneCode>> call, Response<Codes<PhoneCode>> response) {
                if (response.body() == null) {
                    ToastUtils.showL(activity, "获取数据失败");
                } else if (response.body().code == 1) {
                    listener.getNumData(response.body().data);
                } else {
                    ToastUtils.showL(activity, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Codes<PhoneCode>> call, Throwable t) {
                DialogUtils.showExceptionDialog(activity, "UnKnown", t.toString(), null);
            }
        });
    }
}
