/*
 * Sends the pay request with the caller's order data plus any hook params, then reports a PayOrder
 * to onOrderCreated, or an ErrorInfo with the server's code and message to onOrderFailed.
 */
package com.s.plugin.platform.request;

import android.app.Activity;

import com.s.core.api.ApiCallback;
import com.s.core.api.ApiClient;
import com.s.core.entity.ErrorInfo;
import com.s.core.entity.HttpResponse;
import com.s.plugin.platform.model.PayOrder;

import java.util.Map;

/**
 * 下单请求，结果经hooks返回
 */
public class PayRequest {

    public PayRequest(Activity activity, Map<String, String> data, final PlatformHooks hooks) {
        ApiClient.request(activity, "pay", LoginRequest.withExtraParams(data, hooks), new ApiCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (!response.success || response.data == null) {
                    hooks.onOrderFailed(new ErrorInfo(response.code, response.message));
                    return;
                }
                PayOrder order = new PayOrder();
                // Missing keys give an empty orderId and notice and a false hasNotice; nothing is
                // checked before reporting.
                order.orderId = response.data.optString("order_id");
                order.hasNotice = response.data.optBoolean("has_notice");
                order.notice = response.data.optString("notice");
                hooks.onOrderCreated(order);
            }
        });
    }
}
