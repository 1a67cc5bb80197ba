/*
 * Filled by LoginRequest; the three anti-addiction ints stay 0 when no anti_addiction object comes
 * back.
 */
package com.s.plugin.platform.model;

import org.json.JSONObject;

/**
 * 登录校验结果
 */
public class LoginVerify {
    public UserInfo user;
    public int holiday;
    public JSONObject extend;
    public int antiAddictionEnabled;
    public int antiAddictionResult;
    public int mobileVerify;
}
