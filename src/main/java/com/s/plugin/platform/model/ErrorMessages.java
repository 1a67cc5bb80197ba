/*
 * Builds the ErrorInfo values the plugin reports, each with a fixed code from 10001 to 10005; only
 * initFailed and invalidPayInfo take caller text, and invalidPayInfo uses it as the whole message.
 */
package com.s.plugin.platform.model;

import com.s.core.entity.ErrorInfo;

/**
 * 插件的错误信息
 */
public final class ErrorMessages {

    public static ErrorInfo initFailed(String reason) {
        return new ErrorInfo(10001, "初始化失败：" + reason);
    }

    public static ErrorInfo loginFailed() {
        return new ErrorInfo(10002, "登录失败");
    }

    public static ErrorInfo accountSwitchFailed() {
        return new ErrorInfo(10003, "切换账号失败");
    }

    public static ErrorInfo payFailed() {
        return new ErrorInfo(10004, "支付失败");
    }

    public static ErrorInfo invalidPayInfo(String reason) {
        return new ErrorInfo(10005, reason);
    }
}
