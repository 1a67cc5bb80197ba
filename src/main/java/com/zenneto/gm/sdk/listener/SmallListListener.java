package com.zenneto.gm.sdk.listener;

/**
 * Generic single-value callback.
 */
public interface SmallListListener<T> {

    void getlist(T data);
}
