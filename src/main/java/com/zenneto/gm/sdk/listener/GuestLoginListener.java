/*
 * Reports success with no data, or error with a message string.
 */
package com.zenneto.gm.sdk.listener;

public interface GuestLoginListener {
    void success();

    void error(String e);
}
