/*
 * Generic callback that delivers one value of type T to getList.
 */
package com.zenneto.gm.sdk.listener;

public interface SmallListListener<T> {

    void getList(T data);
}
