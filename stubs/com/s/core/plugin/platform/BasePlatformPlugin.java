// Plain stand-in for the host aggregator core: base of a platform plug-in; _callback hands results to the game's PluginCallback.
package com.s.core.plugin.platform;

import android.app.Activity;

import com.s.core.manager.PluginCallback;
import com.s.core.manager.PluginManager;

import java.util.Map;

public abstract class BasePlatformPlugin {
    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void doLogin() {
    }

    public void setRoleInfo(Map<String, String> extras) {
    }

    public void onRoleLevelUpgrade(int level) {
    }

    public void onRoleNameUpdate(String name) {
    }

    protected void release() {
    }

    public void setHoverButtonLocation(int location) {
    }

    public void doPay(Map<String, String> extras) {
    }

    public void doAccountSwitch() {
    }

    public void doExit() {
    }

    public void doAntiAddictionQuery() {
    }

    public void _callback(int code, Map<String, String> extras) {
        PluginCallback callback = PluginManager.getInstance().getCallback();
        if (callback != null) {
            callback.onCallback(code, extras);
        }
    }
}
