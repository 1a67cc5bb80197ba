/*
 * Drives the platform plug-in as the host does: each test clears PluginManager's stored plug-in
 * and fetches a new one, so every test starts with one fresh instance. The game callback turns
 * each event into one string in calls, the code followed by its extras sorted by key, and
 * assertions compare the last entry or a slice of the list. The helpers chain attach, agreement,
 * login screen and password or new-account login, and each waits for the callback that ends its
 * step. Reports and network history are cleared first, so lookups by index only see this test's
 * events.
 */
package com.s.plugin.platform.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.s.core.api.ApiClient;
import com.s.core.common.SdkContext;
import com.s.core.device.NetworkHistory;
import com.s.core.manager.PluginManager;
import com.s.core.plugin.platform.SIPlatformFinal;
import com.s.plugin.platform.SPlatformWrapper;
import com.zenneto.gm.sdk.SdkTestBase;
import com.zenneto.gm.sdk.ui.login.PzLoginActivity;
import com.zenneto.gm.sdk.ui.usercenter.ball.PzBallActivity;
import com.zenneto.gm.sdk.ui.usercenter.pay.PzPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.config.AppConfig;
import app.floatball.FloatBallManager;
import app.stub.ApiServer;

/**
 * Jobs 26 to 30: the host's calls of the plug-in, which the host stand-in creates; every callback the
 * game hears lands in calls. (In this package to read BasePlatform's payInfo and call its release.)
 */
public class PlatformPluginTest extends SdkTestBase {
    /**
     * Entries look like "2 {code=10001, message=...}"; a callback without extras is just its code,
     * such as "10".
     */
    private final List<String> calls = new ArrayList<>();
    private BasePlatform plugin;

    @Before
    public void newPlugin() throws Exception {
        // The host keeps one plug-in a process: each test starts as a new process would.
        Field slot = PluginManager.class.getDeclaredField("platform");
        slot.setAccessible(true);
        slot.set(PluginManager.getInstance(), null);
        // TreeMap sorts extras by key, so the strings compare equal whatever order the plug-in
        // filled them in.
        PluginManager.getInstance().setCallback((code, extras) -> calls.add(code + (extras == null ? "" : " " + new TreeMap<>(extras))));
        plugin = (BasePlatform) PluginManager.getInstance().getPlugin(SIPlatformFinal.class);
        // Emptied so ApiClient.reports.get(0) below is this test's first report.
        ApiClient.reports.clear();
        NetworkHistory.getInstance(game).clear();
    }

    @Test
    public void attachInitsTheSdkAndShowsTheSplash() {
        // Null here must come back as "" after init, as checked at the end.
        SdkContext.getInstance().setOaid(null);
        ViewGroup content = game.findViewById(android.R.id.content);
        int views = content.getChildCount();
        long start = SystemClock.uptimeMillis();
        plugin.attach(game);
        // Idles to 1499 ms after attach; the splash is not added yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1499 - SystemClock.uptimeMillis()));
        assertEquals(views, content.getChildCount());
        // One more millisecond, 1500 ms after attach, adds the splash as a new child of the
        // content view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        View splash = content.getChildAt(views);
        assertTrue(splash instanceof ImageView && splash.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // 2000 ms later the splash is gone.
        assertEquals(View.GONE, splash.getVisibility());

        acceptAgreement();
        // Only the init callback "1" has reached the game.
        assertEquals(List.of("1"), calls);
        assertEquals("", SdkContext.getInstance().oaid);
        assertEquals("appdata", ApiClient.reports.get(0).get("event"));
        assertTrue(NetworkHistory.getInstance(game).entries.contains("init"));
    }

    @Test
    public void attachReportsAFailedSdkInit() {
        // The server is expected to refuse an empty author, which gives callback 2 with code
        // 10001.
        AppConfig.author = ""; // no author: the SDK's server refuses the app
        attach();
        assertEquals(List.of("2 {code=10001, message=初始化失败：sdk init fail}"), calls);
    }

    @Test
    public void doLoginGivesTheSdkUserOrALoginFailure() {
        attach();
        ((View) view(loginScreen(), "ivClose")).performClick();
        // Closing the login screen reports a failed login, code 4.
        assertEquals("4 {code=10002, message=登录失败}", last());
        passwordLogin(loginScreen());
        assertTrue(AppConfig.uid.startsWith("u_"));
        // Password login gives code 3 with uid and puid both equal to the new AppConfig.uid.
        assertEquals("3 {isHoliday=0, puid=" + AppConfig.uid + ", uid=" + AppConfig.uid + "}", last());
    }

    /**
     * Invalid roles toast and still report; a valid role reaches the server; level and name
     * changes report too; a plug-in built in debug mode throws instead of toasting.
     */
    @Test
    public void setRoleInfoChecksReportsAndPushesTheRole() {
        String account = loginNew();
        Map<String, String> bad = role();
        bad.put("roleName", "");
        bad.put("roleLevel", "0");
        plugin.setRoleInfo(bad);
        // Empty name and level 0 together produce the level message.
        assertEquals("角色信息->角色等级小于或等于0", toast());
        // The report is sent even though the role was refused.
        assertEquals("0", report("role").get("level"));
        bad = role();
        bad.put("isNewRole", "yes");
        plugin.setRoleInfo(bad);
        assertEquals("角色信息->是否新角色只能传0或1", toast());

        plugin.setRoleInfo(role());
        assertEquals("12", report("role").get("level"));
        assertEquals("1", report("role").get("isnew"));
        // String.valueOf turns a null answer, before the server has the role, into "null" so the
        // check can wait.
        waitFor(() -> String.valueOf(ApiServer.lastRole(account)).contains("\"level\":\"12\""));
        assertTrue(ApiServer.lastRole(account).contains("\"role_name\":\"张三\""));
        plugin.onRoleLevelUpgrade(13);
        assertEquals("13", report("gamelevelchange").get("rolelevel"));
        waitFor(() -> ApiServer.lastRole(account).contains("\"level\":\"13\""));
        plugin.onRoleNameUpdate("李四");
        assertEquals("李四", report("rolenamechange").get("rolename"));

        // Debug is on only while the wrapper is built and is reset in finally, so other tests keep
        // the non-debug behavior.
        SdkContext.getInstance().setDebug(true);
        BasePlatform debug;
        try {
            debug = new SPlatformWrapper();
        } finally {
            SdkContext.getInstance().setDebug(false);
        }
        RuntimeException e = assertThrows(RuntimeException.class, () -> debug.setRoleInfo(Map.of("roleId", "r1")));
        // Without isNewRole the debug instance throws this message.
        assertEquals("角色信息->是否新角色为空", e.getMessage());
    }

    @Test
    public void doPayChecksOrdersAndEndsUnpaid() {
        loginNew();
        String uid = plugin.getUser().get("uid");
        plugin.doPay(pay("6"));
        // Paying before setRoleInfo fails with code 10005.
        assertEquals("8 {code=10005, message=角色信息为空，未调用setRoleInfo?}", last());
        plugin.setRoleInfo(role());
        plugin.doPay(pay("0"));
        assertEquals("8 {code=10005, message=支付信息中productPrice必须大于0}", last());

        plugin.doPay(pay("6"));
        // Price 6 times count 2 gives 12.0; times coin rate 10 gives the name "120.0元宝".
        assertEquals("demo_0_12.0", plugin.payInfo.productId);
        assertEquals("120.0元宝", plugin.payInfo.productName);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PzPayActivity.class.getName(), intent.getComponent().getClassName());
        // The pay screen is destroyed without paying, which must report failure 10004.
        Robolectric.buildActivity(PzPayActivity.class, intent).setup().pause().stop().destroy(); // left unpaid
        assertEquals("8 {code=10004, message=支付失败}", last());

        int n = calls.size();
        // 3000 times 2 is over the single-payment limit: a toast only, with no screen and no
        // callback.
        plugin.doPay(pay("3000"));
        waitForToast("单笔充值金额超过限额");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(n, calls.size());

        // The uid now counts as a minor for the host.
        ApiClient.minorUids.add(uid);
        plugin.doPay(pay("30"));
        waitFor(() -> calls.size() == n + 2);
        // 30 times 2 is 60 yuan, over the minors' 50-yuan limit: a pay failure 30104, then an
        // anti-addiction result 2.
        assertEquals(List.of("8 {code=30104, message=未成年人单笔充值不能超过50元}", "13 {result=2}"), calls.subList(n, n + 2));
        ApiClient.minorUids.remove(uid);
    }

    @Test
    public void antiAddictionExitUserAndRelease() {
        attach();
        passwordLogin(loginScreen());
        plugin.doAntiAddictionQuery();
        // An adult player gets result 2.
        assertEquals("13 {result=2}", last());
        assertEquals(AppConfig.uid, plugin.getUser().get("uid"));
        plugin.doExit();
        assertEquals("10", last());
        // After release getUser is null, and a later query answers "10" as doExit did.
        plugin.release();
        assertNull(plugin.getUser());
        plugin.doAntiAddictionQuery();
        assertEquals("10", last());
    }

    @Test
    public void antiAddictionQueryHandsOnTheHostsResultForAMinor() {
        attach();
        passwordLogin(loginScreen());
        String uid = plugin.getUser().get("uid");
        // Marked as a minor before logging in again, so the new login picks it up.
        ApiClient.minorUids.add(uid); // the host's records now hold this player as a minor
        try {
            passwordLogin(loginScreen());
            // Waits for the second login callback, so the query runs on the minor's login.
            waitFor(() -> calls.stream().filter(c -> c.startsWith("3 ")).count() == 2);
            plugin.doAntiAddictionQuery();
            assertEquals("13 {result=1}", last());
        } finally {
            // Removed in finally so later tests see an adult again.
            ApiClient.minorUids.remove(uid);
        }
    }

    @Test
    public void accountSwitchLogsOutAndOpensANewLogin() {
        attach();
        passwordLogin(loginScreen());
        plugin.doAccountSwitch();
        FloatBallManager.getInstance().floatBall.performClick();
        PzBallActivity ball = next(game, PzBallActivity.class);
        // The grid fills once its data arrives; eight items are expected.
        waitFor(() -> ball.ballGrid.getAdapter() != null && ball.ballGrid.getAdapter().getCount() == 8);
        // Position 7 is the switch-account item, type 7.
        ball.ballGrid.performItemClick(ball.ballGrid.getAdapter().getView(7, null, ball.ballGrid), 7, 7); // 切换账号, type 7
        // The switch reports 5, clears the user, closes the ball menu and opens a new login
        // screen.
        assertEquals("5", last());
        assertNull(plugin.getUser());
        assertTrue(ball.isFinishing());
        next(game, PzLoginActivity.class);
    }

    private String last() {
        // Fails with an index error when no callback arrived yet.
        return calls.get(calls.size() - 1);
    }

    private Map<String, String> report(String event) {
        // Searches from the newest, so a repeated event returns its latest report; none at all
        // fails the test.
        for (int i = ApiClient.reports.size() - 1; i >= 0; i--) {
            if (event.equals(ApiClient.reports.get(i).get("event"))) {
                return ApiClient.reports.get(i);
            }
        }
        throw new AssertionError("no report " + event);
    }

    private static Map<String, String> role() {
        // Copied into a HashMap because Map.of is immutable and tests change single fields.
        return new HashMap<>(Map.of("roleId", "r1", "roleName", "张三", "roleLevel", "12", "vipLevel", "1", "zoneId", "z1",
                "zoneName", "一区", "balance", "100", "isNewRole", "1"));
    }

    /** Two of price at 10 coins a yuan, with no product id or name. */
    private static Map<String, String> pay(String price) {
        // Immutable, since doPay only reads it.
        return Map.of("productPrice", price, "productCount", "2", "coinRate", "10", "coinName", "元宝", "payType", "0");
    }

    /** The host's attach, the first-run agreement accepted, until the init callback. */
    private void attach() {
        // The first-run agreement must appear, as acceptAgreement clicks it without checking.
        plugin.attach(game);
        acceptAgreement();
    }

    private void acceptAgreement() {
        ((View) dialogView("tv3")).performClick();
        // The first callback, 1 or 2, marks init as done.
        waitFor(() -> !calls.isEmpty());
    }

    private PzLoginActivity loginScreen() {
        // doLogin must open the login screen at once; next takes it from the started Activities.
        plugin.doLogin();
        return next(game, PzLoginActivity.class);
    }

    /**
     * Fills the account form with demo01 and 123456, submits it and then passes the dialog that
     * follows.
     */
    private void passwordLogin(PzLoginActivity login) {
        type(login, "etAccount", "demo01");
        type(login, "etAccountPassword", "123456");
        ((View) view(login, "btAccountLogin")).performClick();
        join();
    }

    /** A new account, logged in through the host: doLogin, then the real register and real-name screens. */
    @Override
    protected String loginNew() {
        attach();
        String name = register(loginScreen());
        waitFor(() -> last().startsWith("3 "));
        return name;
    }

    private void join() {
        ((View) dialogView("tvJoin")).performClick();
        waitFor(() -> last().startsWith("3 "));
    }
}
