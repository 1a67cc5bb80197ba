package com.zenneto.gm.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneto.gm.sdk.init.PzManager;
import com.zenneto.gm.sdk.listener.AccountListener;
import com.zenneto.gm.sdk.listener.InitListener;
import com.zenneto.gm.sdk.listener.LogoutListener;
import com.zenneto.gm.sdk.utils.CPResourceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConfig;
import app.floatball.FloatBallManager;
import app.floatball.FloatBallPrefs;
import app.stub.ApiServer;

/** Shared by the job tests: the API stand-in, a game activity, and the waits and taps they use. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected Activity game;
    /** What the game's listeners heard, in order. */
    protected final List<String> heard = new ArrayList<>();

    @Before
    public void setUpSdk() {
        AppConfig.apiBaseUrl = ApiServer.start();
        // Static session state outlives a test in the same sandbox: start each one logged out.
        AppConfig.token = "";
        AppConfig.uid = "";
        AppConfig.preToken = "";
        AppConfig.idCardVerified = false;
        AppConfig.realNameVerified = false;
        AppConfig.debugEnabled = false;
        FloatBallManager.instance = null;
        FloatBallPrefs.instance = null;
        PzManager.logoutListener = null;
        PzManager.logoffListener = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for 10 seconds at most. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the image that the screen loads from the server into this view. */
    protected static void waitForImage(View image) {
        waitFor(() -> ((ImageView) image).getDrawable() != null);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /** A view of the dialog shown last, once it is showing and holds that id. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T dialogView(String id) {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(CPResourceUtil.getId(id)) != null;
        });
        return (T) ShadowDialog.getLatestDialog().findViewById(CPResourceUtil.getId(id));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String id) {
        return (T) activity.findViewById(CPResourceUtil.getId(id));
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    /** The alert of the page that this WebView loaded last, fetched over HTTP as the WebView would run it. */
    protected static String pageAlert(WebView web) throws IOException {
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            Matcher alert = Pattern.compile("alert\\('([^']*)'\\)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(alert.find());
            return alert.group(1);
        }
    }

    /** Hands a page's alert to the WebView's chrome client, as the WebView would. */
    protected static void alert(WebView web, String message) {
        web.getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), message, new JsResult(r -> { }));
        idle();
    }

    /** Builds the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** PzManager.init as the game calls it. */
    protected void init(String appId) {
        PzManager.init(game, appId, "YOUR_APP_SECRET", "1001", true, true, new InitListener() {
            @Override
            public void success() {
                heard.add("init success");
            }

            @Override
            public void error() {
                heard.add("init error");
            }
        });
    }

    /** PzManager.init as the game calls it, the first-run agreement accepted. */
    protected void initSdk(String appId) {
        init(appId);
        ((View) dialogView("tv3")).performClick();
        waitFor(() -> !heard.isEmpty());
    }

    /** PzManager.login from the game: the login screen it opens. */
    protected com.zenneto.gm.sdk.ui.login.PzLoginActivity openLogin() {
        PzManager.login(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                heard.add("login " + uid);
            }

            @Override
            public void error(String e) {
                heard.add("login error " + e);
            }
        });
        return next(game, com.zenneto.gm.sdk.ui.login.PzLoginActivity.class);
    }

    /** PzManager.logOut as the game calls it: the game hears "logout". */
    protected void logOut() {
        PzManager.logOut(new LogoutListener() {
            @Override
            public void success() {
                heard.add("logout");
            }

            @Override
            public void error(String e) {
                heard.add("logout error " + e);
            }
        });
    }

    /**
     * Registers a new account on this login screen, passes the real-name dialog and chooses its
     * sub-account: the account's name.
     */
    protected static String register(com.zenneto.gm.sdk.ui.login.PzLoginActivity login) {
        String name = "u" + Long.toString(System.nanoTime(), 36);
        ((View) view(login, "btRegister")).performClick();
        type(login, "etRegister", name);
        type(login, "etRegisterPassword", "123456");
        type(login, "etRegisterPassword2", "123456");
        ((View) view(login, "btAccountRegister")).performClick();
        ((TextView) dialogView("etName")).setText("张三");
        ((TextView) dialogView("etNum")).setText("110101199001011234");
        ((View) dialogView("btSubmit")).performClick();
        ((View) dialogView("tvJoin")).performClick();
        return name;
    }

    /** A new account, from PzManager.init and login on: the game hears it. Its name. */
    protected String loginNew() {
        initSdk("1001");
        String name = register(openLogin());
        waitFor(() -> heard.stream().anyMatch(s -> s.startsWith("login ")));
        return name;
    }

    /**
     * A password login of a ready account of the stand-in (demo01 is id-card verified), then its one
     * sub-account chosen: the game hears the login and the float ball shows.
     */
    protected com.zenneto.gm.sdk.ui.login.PzLoginActivity loginAs(String name, String password) {
        initSdk("1001");
        com.zenneto.gm.sdk.ui.login.PzLoginActivity login = openLogin();
        type(login, "etAccount", name);
        type(login, "etAccountPassword", password);
        ((View) view(login, "btAccountLogin")).performClick();
        ((View) dialogView("tvJoin")).performClick();
        waitFor(() -> heard.stream().anyMatch(s -> s.startsWith("login ")));
        return login;
    }
}
