// Plain stand-in for the host aggregator core: the game's listener for plug-in callbacks (code, extras).
package com.s.core.manager;

import java.util.Map;

public interface PluginCallback {
    void onCallback(int code, Map<String, String> extras);
}
