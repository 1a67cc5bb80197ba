// Plain stand-in for the host aggregator core: logging.
package com.s.core.common;

import android.util.Log;

public final class LogUtil {
    public static void log(String message) {
        Log.d("SCore", message);
    }
}
