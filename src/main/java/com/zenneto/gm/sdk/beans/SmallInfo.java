package com.zenneto.gm.sdk.beans;

/**
 * 小号信息; is_login is 1 for the sub-account that is logged in now.
 */
public class SmallInfo {
    public String uid = "";
    public String user_name = "";
    public String token = "";
    public int is_login;

    public String getUid() {
        return uid;
    }

    public String getUser_name() {
        return user_name;
    }
}
