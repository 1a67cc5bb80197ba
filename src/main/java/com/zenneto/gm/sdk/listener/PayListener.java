/*
 * PzManager.pay calls error with a message, without opening the pay screen, when the token is
 * empty.
 */
package com.zenneto.gm.sdk.listener;

//支付结果成功和失败的回调
public interface PayListener {

    void success(String success);

    void error(String e);
}
