/*
 * Both fields are strings and stay null until set.
 */
package com.zenneto.gm.sdk.beans;

//国家码和国家名称
public class PhoneCode {
    public String name;
    public String code;
}
