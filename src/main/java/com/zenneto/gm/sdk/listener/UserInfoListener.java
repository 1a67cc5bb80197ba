package com.zenneto.gm.sdk.listener;

/**
 * success receives a token, which may be null.
 */
public interface UserInfoListener {
    void success(String token);
    void error(String e);
}
