/*
 * Public-field record with an int code and three string fields, all null until set.
 */
package com.zenneto.gm.sdk.beans;

public class Author {
    public int code;
    public String app_android;
    public String url;
    public String pay;
}
