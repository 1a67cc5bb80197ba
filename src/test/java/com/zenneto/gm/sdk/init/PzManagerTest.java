/*
 * Exercises the PzManager calls a game makes, each with an Ear that writes what its listener hears
 * into heard, prefixed with a tag. Pay, user info and role pushes read the token and uid in
 * AppConfig, so the tests log in first through the base class. The pay screen is built from the
 * intent that PzManager.pay starts, and its WebView alerts are handed to the chrome client by
 * hand.
 */
package com.zenneto.gm.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenneto.gm.sdk.SdkTestBase;
import com.zenneto.gm.sdk.listener.AccountListener;
import com.zenneto.gm.sdk.listener.LogoutListener;
import com.zenneto.gm.sdk.listener.PayListener;
import com.zenneto.gm.sdk.listener.PushRoleListener;
import com.zenneto.gm.sdk.listener.UserInfoListener;
import com.zenneto.gm.sdk.ui.usercenter.pay.PzPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.config.AppConfig;
import app.floatball.FloatBallPrefs;
import app.stub.ApiServer;

/** Jobs 24 and 25: the game's calls of PzManager (pay, pushRoleInfo, getUserInfo, getLoginStatus, logOut). */
public class PzManagerTest extends SdkTestBase {

    @Test
    public void payOpensTheCashierAndTheListenerHearsOnce() throws Exception {
        // Before login, pay answers synchronously with an error and starts no activity.
        PzManager.pay(game, "O1", "s1", "6", "c1", "e1", new Ear("pay"));
        assertEquals("pay error 您暂未登录,请先登录", last());
        assertNull(shadowOf(game).getNextStartedActivity());

        loginNew();
        // Entries before n come from init and login; the pay checks count only what is added after
        // them.
        int n = heard.size();
        ActivityController<PzPayActivity> screen = pay("O2");
        PzPayActivity pay = screen.get();
        assertEquals("支付金额: 6元", pay.moneyView.getText().toString());
        waitFor(() -> "平台币: 0  绑定币: 0  代金券: 0".equals(pay.walletView.getText().toString()));
        String url = shadowOf(pay.webView).getLastLoadedUrl();
        // The cashier URL is AppConfig.payUrl with the order fields and the token appended in this
        // order; startsWith allows more parameters after the token.
        assertTrue(url, url.startsWith(AppConfig.payUrl + "&orderid=O2&server=s1&money=6&extinfo=e1&charid=c1&token=" + AppConfig.token));
        // The stand-in's cashier page answers unpaid; leaving the screen afterwards adds nothing.
        alert(pay.webView, pageAlert(pay.webView));
        assertTrue(pay.isFinishing());
        screen.pause().stop().destroy();
        // Exactly one entry for O2: the unpaid alert finished the screen, and destroying it
        // afterwards did not report a cancel as well.
        assertEquals(List.of("pay error 未支付"), heard.subList(n, heard.size()));

        PzPayActivity paid = pay("O3").get();
        alert(paid.webView, "支付成功");
        assertEquals("pay success 支付成功", last());

        // Destroying a pay screen that never got an alert reports a cancel.
        pay("O4").pause().stop().destroy();
        assertEquals("pay error 支付取消", last());
        // Three results after n, one each for O2, O3 and O4: each pay listener is heard once.
        assertEquals(n + 3, heard.size());
    }

    @Test
    public void getUserInfoAndPushRoleInfo() {
        String account = loginNew();
        String uid = AppConfig.uid;
        // With a uid already in AppConfig, getUserInfo answers synchronously with it; a blank uid
        // makes it fetch the account's uid and store it back.
        AppConfig.uid = "kept";
        PzManager.getUserInfo(new Ear("uid"));
        assertEquals("uid success kept", last());
        AppConfig.uid = "";
        PzManager.getUserInfo(new Ear("uid"));
        waitFor(() -> last().equals("uid success " + uid));
        assertEquals(uid, AppConfig.uid);

        String[] role = {"张三", "c1", "10", "s1", "一区"};
        AppConfig.uid = null;
        pushRole(role);
        assertEquals("role error uid不能为空", last());
        AppConfig.uid = uid;
        String[] refused = {"角色名不能为空", "角色Id不能为空", "等级不能为空", "区服ID不能为空", "区服名不能为空"};
        // Blanking one field at a time, in argument order, gives that field's own refusal, which
        // sits at the same index in refused.
        for (int i = 0; i < role.length; i++) {
            String[] r = role.clone();
            r[i] = "";
            pushRole(r);
            assertEquals("role error " + refused[i], last());
        }
        pushRole(role);
        waitFor(() -> last().equals("role success"));
        // ApiServer.lastRole returns the JSON stored for the account, so the fields are checked as
        // they reached the server.
        String stored = ApiServer.lastRole(account);
        for (String part : new String[]{"\"role_name\":\"张三\"", "\"charid\":\"c1\"", "\"level\":\"10\"", "\"serverid\":\"s1\"", "\"servername\":\"一区\""}) {
            assertTrue(stored, stored.contains(part));
        }
    }

    @Test
    public void loginStatusAndLogOut() {
        PzManager.getLoginStatus(new Ear("status"));
        assertEquals("status error token为空,请重新登录", last());
        loginAs("demo01", "123456");
        PzManager.getLoginStatus(new Ear("status"));
        assertTrue(AppConfig.uid.startsWith("u_"));
        assertEquals("status success " + AppConfig.token + " " + AppConfig.uid, last());

        PzManager.logOut(new Ear("logout"));
        assertEquals("logout success", last());
        assertFalse(FloatBallPrefs.getInstance().isShowing());
        // logOut blanks token, uid and preToken: their concatenation is empty only if all three
        // are.
        assertEquals("", AppConfig.token + AppConfig.uid + AppConfig.preToken);
        PzManager.getLoginStatus(new Ear("status"));
        assertEquals("status error token为空,请重新登录", last());
    }

    /** Every listener of PzManager in one: what it hears goes to heard after its name. */
    class Ear implements PayListener, UserInfoListener, PushRoleListener, AccountListener, LogoutListener {
        final String name;

        Ear(String name) {
            this.name = name;
        }

        /**
         * Overloads by argument count; one body answers every implemented interface that declares
         * that signature.
         */
        public void success() {
            heard.add(name + " success");
        }

        public void success(String s) {
            heard.add(name + " success " + s);
        }

        public void success(String a, String b) {
            heard.add(name + " success " + a + " " + b);
        }

        public void error(String e) {
            heard.add(name + " error " + e);
        }
    }

    private String last() {
        return heard.get(heard.size() - 1);
    }

    private void pushRole(String[] r) {
        // The fourth argument is fixed, so r's five entries map onto the other arguments in order.
        PzManager.pushRoleInfo(r[0], r[1], r[2], "8000", r[3], r[4], new Ear("role"));
    }

    /** PzManager.pay of 6 yuan as the game calls it, and the pay screen it opens. */
    private ActivityController<PzPayActivity> pay(String orderId) {
        PzManager.pay(game, orderId, "s1", "6", "c1", "e1", new Ear("pay"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PzPayActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the screen through create, start and resume; the controller is returned so
        // callers can pause, stop and destroy it.
        return Robolectric.buildActivity(PzPayActivity.class, intent).setup();
    }
}
