/*
 * Argument-free success and error; in PzManager.init, checkUpdate's error branch reports the
 * initSdk result.
 */
package com.zenneto.gm.sdk.listener;

public interface InitListener {
    void success();

    void error();
}
