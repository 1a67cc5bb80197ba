/*
 * Single callback that reports a Boolean through login.
 */
package com.zenneto.gm.sdk.listener;

public interface LoginListener {
    void login(Boolean success);
}
