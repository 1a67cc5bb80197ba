package com.zenneto.gm.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.zenneto.gm.sdk.init.PzSdk;

/**
 * Base of every SDK screen: each one is listed in PzSdk.activitys and PzSdk.finishActivitys while it
 * lives, so logout and account deletion can finish them all.
 */
public class PzBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PzSdk.activitys.add(this);
        PzSdk.finishActivitys.add(this);
    }

    @Override
    protected void onDestroy() {
        PzSdk.activitys.remove(this);
        PzSdk.finishActivitys.remove(this);
        super.onDestroy();
    }
}
