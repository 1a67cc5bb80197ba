/*
 * Callback that passes a single int through whichCheck.
 */
package com.zenneto.gm.sdk.listener;

public interface IntListener {
    void whichCheck(int check);
}
