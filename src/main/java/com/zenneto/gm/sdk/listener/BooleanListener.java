/*
 * PzManager.init receives this from InitHelper.initSdk and uses the value to choose between
 * success and error.
 */
package com.zenneto.gm.sdk.listener;

public interface BooleanListener {

    void result(Boolean success);

}
