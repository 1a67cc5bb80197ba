// Plain stand-in for the host aggregator core: creates the platform plug-in by class name and holds the game's callback.
package com.s.core.manager;

import com.s.core.plugin.platform.SIPlatformFinal;

public final class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();
    private SIPlatformFinal platform;
    private PluginCallback callback;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    public <T> T getPlugin(Class<T> type) {
        if (type != SIPlatformFinal.class) {
            return null;
        }
        if (platform == null) {
            try {
                platform = (SIPlatformFinal) Class.forName("com.s.plugin.platform.SPlatformWrapper").getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return type.cast(platform);
    }

    public void setCallback(PluginCallback callback) {
        this.callback = callback;
    }

    public PluginCallback getCallback() {
        return callback;
    }
}
