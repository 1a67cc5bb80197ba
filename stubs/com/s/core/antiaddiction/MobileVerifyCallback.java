// Plain stand-in for the host aggregator core: the phone verification result listener.
package com.s.core.antiaddiction;

public interface MobileVerifyCallback {
    void onResult(String result);
}
