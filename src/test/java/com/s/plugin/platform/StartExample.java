/*
 * Runs the SDK's start-up path once under Robolectric and prints what happens instead of
 * asserting: a local API server started by ApiServer is set as base URL, the host plug-in is taken
 * from PluginManager and attached to a bare Activity, the first-run agreement is accepted if
 * shown, and then doLogin is called. Every callback to the game is printed, and so is the screen
 * that doLogin opens. The idle helper, a short sleep followed by draining the main looper, gives
 * background replies time to land before each check.
 */
package com.s.plugin.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.s.core.common.SdkContext;
import com.s.core.manager.PluginManager;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.zenneto.gm.sdk.utils.CPResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.config.AppConfig;
import app.stub.ApiServer;

/**
 * The start (README): the host's and the game's part under Robolectric, printing every callback that
 * reaches the game. Run with `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // As surefire's java.vm.name=Dalvik does for the tests: Retrofit then answers on the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        // Both AppConfig and SdkContext receive the same URL, so both request paths reach the
        // local server.
        AppConfig.apiBaseUrl = ApiServer.start();
        SdkContext.getInstance().setBaseUrl(AppConfig.apiBaseUrl);
        System.out.println("API stand-in at " + AppConfig.apiBaseUrl);
        // setup runs the Activity through create, start and resume, so the plug-in attaches to a
        // visible screen.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before getPlugin and attach, so no early callback is missed.
        PluginManager.getInstance().setCallback((code, extras) -> System.out.println("callback to the game: " + code + " " + extras));
        SIPlatformFinal platform = PluginManager.getInstance().getPlugin(SIPlatformFinal.class);
        System.out.println("host created " + platform.getClass().getName() + "; attach");
        platform.attach(game);
        // Polls up to 250 times at about 20 ms each, so it waits roughly five seconds for the
        // agreement dialog.
        for (int i = 0; i < 250 && pactAccept() == null; i++) {
            idle();
        }
        // The dialog appears only on a first run; otherwise nothing is clicked.
        if (pactAccept() != null) {
            System.out.println("first run: the agreement dialog is shown; the player accepts it");
            pactAccept().performClick();
        }
        // About one more second for init to finish before login.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        System.out.println("doLogin");
        platform.doLogin();
        idle();
        // Null means doLogin started no Activity.
        Intent next = shadowOf(game).getNextStartedActivity();
        System.out.println("screen opened: " + (next == null ? "none" : next.getComponent().getClassName()));
    }

    /**
     * Returns the accept view only when the newest dialog is still showing; a dismissed or missing
     * dialog gives null.
     */
    private static View pactAccept() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(CPResourceUtil.getId("tv3")) : null;
    }

    private static void idle() throws InterruptedException {
        // The sleep lets network threads deliver before the main looper is drained.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
