/*
 * PzManager.pushRoleInfo calls error when the uid lookup fails; otherwise the listener is passed
 * on to GmApi.uploadRole.
 */
package com.zenneto.gm.sdk.listener;

public interface PushRoleListener {
    void success();
    void error(String e);
}
