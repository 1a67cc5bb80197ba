// Plain stand-in for the host aggregator core: the plug-in interface the game calls.
package com.s.core.plugin.platform;

import android.app.Activity;

import java.util.Map;

/**
 * Declares platform calls from attach and login through payment and exit, plus _callback.
 */
public interface SIPlatformFinal {
    void attach(Activity activity);

    void doLogin();

    void setRoleInfo(Map<String, String> extras);

    void onRoleLevelUpgrade(int level);

    void onRoleNameUpdate(String name);

    boolean hasPlatformUserCenter();

    void setHoverButtonLocation(int location);

    void doPay(Map<String, String> extras);

    void doAccountSwitch();

    void doExit();

    void doAntiAddictionQuery();

    Map<String, String> getUser();

    String getPlatformSDKVersion();

    String getPlatformName();

    void _callback(int code, Map<String, String> extras);
}
