/*
 * Public-field record of one account's login data, holding name, password, token, login uid and
 * two int fields.
 */
package com.zenneto.gm.sdk.beans;

public class AccountLogin {
    public String user_name;
    public int small_num;
    public String passwd;
    public String token;
    public String login_uid;
    public int idcard_verify;
}
