/*
 * Holds a uid and a username, both empty strings until set.
 */
package com.zenneto.gm.sdk.beans;

public class UserInfo {

    public String uid = "";
    public String username = "";
}
