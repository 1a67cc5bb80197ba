/*
 * Argument-free callback; PzManager.init uses it to continue to the update check after the pact
 * dialog.
 */
package com.zenneto.gm.sdk.listener;

public interface EmptyListener {

    void notice();

}
