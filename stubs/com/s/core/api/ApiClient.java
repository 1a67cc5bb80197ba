// Plain stand-in for the host aggregator core: the aggregator server, answering in-process on the main looper.
package com.s.core.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.s.core.common.LogUtil;
import com.s.core.device.NetworkHistory;
import com.s.core.entity.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient {
    /** Every report sent, as its data plus "event". */
    public static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    /**
     * The host's real-name records: uids of minors (a setting a test may fill). Their logins carry the
     * anti-addiction result 1 (a minor; others 0, no result), and their orders over 50 fail with 30104.
     */
    public static final Set<String> minorUids = new HashSet<String>();

    public static void request(Activity activity, String action, Map<String, String> params, final ApiCallback callback) {
        NetworkHistory.getInstance(activity).entries.add(action);
        final HttpResponse response = answer(action, params != null ? params : new HashMap<String, String>());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    public static void report(Activity activity, String event, Map<String, String> data) {
        Map<String, String> entry = data != null ? new HashMap<String, String>(data) : new HashMap<String, String>();
        entry.put("event", event);
        reports.add(entry);
        LogUtil.log("report " + entry);
    }

    private static HttpResponse answer(String action, Map<String, String> params) {
        try {
            String uid = params.get("uid");
            if ("init".equals(action)) {
                return new HttpResponse(true, 0, "ok", new JSONObject().put("network_report_enable", 0).put("use_spare_url", 0)
                        .put("clean_history_request", 0).put("user_protocol_url", "").put("privacy_url", ""));
            }
            if ("login".equals(action)) {
                if (isEmpty(uid) || isEmpty(params.get("token"))) {
                    return new HttpResponse(false, 30001, "登录参数缺失", null);
                }
                JSONObject antiAddiction = new JSONObject().put("enable", 1).put("result", minorUids.contains(uid) ? 1 : 0).put("mobile_verify", 0);
                return new HttpResponse(true, 0, "ok", new JSONObject().put("uid", uid).put("puid", uid)
                        .put("holiday", 0).put("anti_addiction", antiAddiction));
            }
            if ("pay".equals(action)) {
                if (isEmpty(uid)) {
                    return new HttpResponse(false, 30002, "下单参数缺失", null);
                }
                // From the request: a minor's order over 50 fails (30104); an order over 5000 gets a notice.
                float amount = Float.parseFloat(params.get("amount"));
                if (minorUids.contains(uid) && amount > 50) {
                    return new HttpResponse(false, 30104, "未成年人单笔充值不能超过50元", null);
                }
                return new HttpResponse(true, 0, "ok", new JSONObject().put("order_id", "SY" + uid + "_" + System.currentTimeMillis())
                        .put("has_notice", amount > 5000).put("notice", amount > 5000 ? "单笔充值金额超过限额" : ""));
            }
            return new HttpResponse(false, 404, "未知请求: " + action, null);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
