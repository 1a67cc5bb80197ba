/*
 * Holds the uid and puid of a verified login; toMap puts both under keys of the same names, null
 * values included.
 */
package com.s.plugin.platform.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */
public class UserInfo {
    public String uid;
    public String puid;

    public UserInfo(String uid, String puid) {
        this.uid = uid;
        this.puid = puid;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("puid", puid);
        return map;
    }
}
