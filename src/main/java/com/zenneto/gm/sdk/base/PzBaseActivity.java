package com.zenneto.gm.sdk.base;

import android.app.Activity;
import android.os.Bundle;

import com.zenneto.gm.sdk.init.PzSdk;

/**
 * Base of every SDK screen: each one is listed in PzSdk.activities and PzSdk.finishActivities while it
 * lives, so logout and account deletion can finish them all.
 */
public class PzBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PzSdk.activities.add(this);
        PzSdk.finishActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        PzSdk.activities.remove(this);
        PzSdk.finishActivities.remove(this);
        super.onDestroy();
    }
}
