/*
 * Its code is a String, unlike the int code in Code and NoDataCode; every field defaults to empty.
 */
package com.zenneto.gm.sdk.beans;

public class UpDataBean {
    public String code = "";
    public String message = "";
    public String id = "";
    public String name = "";
    public String aurl_h5 = "";
    public String ios = "";
    public String ios_plist = "";
    public String app_name = "";
}
