/*
 * Generic envelope that pairs a status code and message with one payload of caller-chosen type T.
 */
package com.zenneto.gm.sdk.beans;

//接口返回的JSON对应的通用bean
public class Code<T> {
    public int code;
    public String message;
    public T data;

}
