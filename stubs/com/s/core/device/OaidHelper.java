// Plain stand-in for the host aggregator core: device ids; none exist here, so it answers at once with none.
package com.s.core.device;

import android.app.Activity;

public final class OaidHelper {
    public OaidHelper(Activity activity) {
    }

    public void fetch(OaidCallback callback) {
        callback.onResult(false, "", "", "");
    }
}
