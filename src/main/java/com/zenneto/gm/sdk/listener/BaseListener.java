/*
 * Shared error callback taking a message string, extended by AccountListener and LogoutListener.
 */
package com.zenneto.gm.sdk.listener;

public interface BaseListener {

    void error(String e);
}
