// Plain stand-in for the host aggregator core: the device-id result listener.
package com.s.core.device;

public interface OaidCallback {
    void onResult(boolean result, String oaid, String vaid, String aaid);
}
