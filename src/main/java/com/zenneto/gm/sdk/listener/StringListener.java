/*
 * Callback that passes one string through a method named token.
 */
package com.zenneto.gm.sdk.listener;

public interface StringListener {
    void token(String token);
}
