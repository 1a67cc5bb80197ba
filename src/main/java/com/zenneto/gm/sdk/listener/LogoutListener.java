/*
 * Argument-free success plus BaseListener's error; PzManager.logOut calls success after clearing
 * token, uid and preToken.
 */
package com.zenneto.gm.sdk.listener;

public interface LogoutListener extends BaseListener{
    void success();
}
