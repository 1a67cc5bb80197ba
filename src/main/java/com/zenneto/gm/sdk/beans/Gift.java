/*
 * Public-field gift record of twelve strings. Each starts as an empty string, so a field that is
 * never set reads as "" rather than null.
 */
package com.zenneto.gm.sdk.beans;

public class Gift {
    public String header = "";
    public String meth = "";
    public String type = "";
    public String cate = "";
    public String gid = "";
    public String gname = "";
    public String cardname = "";
    public String style = "";
    public String start_time = "";
    public String end_time = "";
    public String content = "";
    public String id = "";
}
