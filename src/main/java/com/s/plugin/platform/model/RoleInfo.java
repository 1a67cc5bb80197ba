/*
 * Reads role fields from the game's string map, parsing numbers through PayInfo.number; with a
 * null map the strings stay null and newRole false.
 */
package com.s.plugin.platform.model;

import java.util.Map;

/**
 * 游戏传入的角色信息，缺失或非数字的数值按0处理
 */
public class RoleInfo {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int vipLevel;
    public String zoneId;
    public String zoneName;
    public float balance;
    public boolean newRole;

    public RoleInfo(Map<String, String> extras) {
        roleLevel = (int) PayInfo.number(extras, "roleLevel");
        vipLevel = (int) PayInfo.number(extras, "vipLevel");
        balance = PayInfo.number(extras, "balance");
        if (extras != null) {
            roleId = extras.get("roleId");
            roleName = extras.get("roleName");
            zoneId = extras.get("zoneId");
            zoneName = extras.get("zoneName");
            // Only the exact string "1" marks a new role; "true", "01" or a missing key give
            // false.
            newRole = "1".equals(extras.get("isNewRole"));
        }
    }
}
