/*
 * Login result callback: success receives the token and uid, and error comes from BaseListener;
 * PzManager.getLoginStatus may pass an empty uid.
 */
package com.zenneto.gm.sdk.listener;

//返回的用户的登录信息
public interface AccountListener extends BaseListener{
    void success(String token,String uid);
}
