package com.zenneto.gm.sdk.listener;

/**
 * success receives the uid, which may be null.
 */
public interface UserInfoListener {
    void success(String uid);
    void error(String e);
}
