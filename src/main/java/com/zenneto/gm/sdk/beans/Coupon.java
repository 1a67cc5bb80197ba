/*
 * Public-field coupon record; every string starts empty, so unset values read as "".
 */
package com.zenneto.gm.sdk.beans;

public class Coupon {
    public String id = "";
    public String name = "";
    public String start_time = "";
    public String end_time = "";
    public String num = "";
    public String jian = "";
}
