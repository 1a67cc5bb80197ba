package com.zenneto.gm.sdk.ui.login;

import static org.junit.Assert.assertTrue;

import com.zenneto.gm.sdk.SdkTestBase;

import org.junit.Test;

import app.floatball.FloatBallPrefs;

/** Job 3: account login with password, its sub-account chosen. */
public class AccountLoginTest extends SdkTestBase {
    @Test
    public void passwordLoginReachesTheGameAndShowsTheBall() {
        loginAs("demo01", "123456");
        assertTrue(heard.toString(), heard.contains("init success"));
        assertTrue(FloatBallPrefs.getInstance().isShowing());
    }
}
