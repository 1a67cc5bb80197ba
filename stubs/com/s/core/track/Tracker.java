// Plain stand-in for the host aggregator core: event tracking, sent through ApiClient.report.
package com.s.core.track;

import android.app.Activity;

import com.s.core.api.ApiClient;

public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();
    private Activity activity;

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void reportAppData() {
        ApiClient.report(activity, "appdata", null);
    }
}
