/*
 * Callbacks that the request classes report to: LoginRequest calls the two login methods and
 * PayRequest the two order methods.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.ErrorInfo;
import com.s.core.entity.ResultInfo;
import com.s.plugin.platform.model.LoginVerify;
import com.s.plugin.platform.model.PayOrder;

/**
 * 请求结果回调
 */
public interface PlatformHooks {
    void onLoginVerified(LoginVerify loginVerify);

    void onLoginVerifyFailed(ErrorInfo error);

    void onResultInfo(ResultInfo result);

    void onAntiAddictionPassed();

    void onOrderCreated(PayOrder order);

    void onOrderFailed(ErrorInfo error);
}
