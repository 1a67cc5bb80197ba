/*
 * Starts the app from its manifest under Robolectric and checks what the SDK set up at launch: the
 * context it holds and the two AppConfig values read from meta-data.
 */
package com.zenneto.gm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.s.plugin.platform.SPlatformApplication;
import com.zenneto.gm.sdk.init.PzSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;

/** Job 1: the app starts from its manifest and PzSdk.init reads the manifest's meta-data. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsFromManifestAndReadsMetaData() {
        SPlatformApplication app = (SPlatformApplication) RuntimeEnvironment.getApplication();
        // assertSame requires the very application object that is running, not just an equal one.
        assertSame(app, PzSdk.context);
        assertEquals("1001", AppConfig.memberId);
        assertEquals("zenneto", AppConfig.author);
    }
}
