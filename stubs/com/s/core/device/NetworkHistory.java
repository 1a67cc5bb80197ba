// Plain stand-in for the host aggregator core: the record of requests made (ApiClient adds each action).
package com.s.core.device;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class NetworkHistory {
    private static final NetworkHistory INSTANCE = new NetworkHistory();
    public final List<String> entries = new ArrayList<String>();

    public static NetworkHistory getInstance(Context context) {
        return INSTANCE;
    }

    public void clear() {
        entries.clear();
    }
}
