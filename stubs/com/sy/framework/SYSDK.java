// Plain stand-in for the host aggregator core: the framework entry; network data reports are only logged.
package com.sy.framework;

import com.s.core.common.LogUtil;

public final class SYSDK {
    private static final SYSDK INSTANCE = new SYSDK();

    public static SYSDK getInstance() {
        return INSTANCE;
    }

    public void reportNetworkData(String url) {
        LogUtil.log("reportNetworkData " + url);
    }
}
