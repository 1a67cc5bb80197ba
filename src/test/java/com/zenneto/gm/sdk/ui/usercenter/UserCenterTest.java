/*
 * Tests the float ball menu, the user centre's rows and grid, gift codes and coupon claims.
 * openMenu taps the floating ball with synthetic touch events and waits for the menu grid, and
 * openCentre then taps the grid's first item. opened consumes the next started intent and renders
 * it as the simple class name plus extras, or null when nothing started, so each navigation is
 * checked against one string. A claim reloads the coupon list with a new adapter, so the coupon
 * tests wait for the adapter to change before reading rows.
 */
package com.zenneto.gm.sdk.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneto.gm.sdk.SdkTestBase;
import com.zenneto.gm.sdk.beans.BallInfo;
import com.zenneto.gm.sdk.init.PzManager;
import com.zenneto.gm.sdk.listener.LogoutListener;
import com.zenneto.gm.sdk.ui.usercenter.ball.PzBallActivity;
import com.zenneto.gm.sdk.ui.usercenter.coupon.PzCouponActivity;
import com.zenneto.gm.sdk.ui.usercenter.gift.PzGiftActivity;
import com.zenneto.gm.sdk.utils.CPResourceUtil;

import org.junit.Test;

import java.util.Map;

import app.config.AppConfig;
import app.floatball.FloatBallManager;
import app.floatball.FloatBallView;

/** Jobs 14 to 17: the ball menu, the user centre's rows, gifts and coupons, reached from the ball. */
public class UserCenterTest extends SdkTestBase {
    /** A tap on the float ball, then the menu it opens, once the server's navs are in. */
    PzBallActivity openMenu() {
        FloatBallView ball = FloatBallManager.getInstance().floatBall;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same time and the same point, (40, 100), make a tap rather than
        // a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40, 100, 0));
        // idle runs the pending main-looper work, which includes the click that starts the menu.
        idle();
        PzBallActivity menu = next(game, PzBallActivity.class);
        waitFor(() -> menu.ballGrid.getCount() > 0);
        return menu;
    }

    PzUserCenterActivity openCentre() {
        PzBallActivity menu = openMenu();
        // Grid position 0 is the user centre, as the first entry of screens in the menu test
        // expects.
        menu.ballGrid.performItemClick(null, 0, 0);
        PzUserCenterActivity centre = next(menu, PzUserCenterActivity.class);
        waitFor(() -> centre.userName != null);
        return centre;
    }

    /** The screen the activity started last and its extras, e.g. "LogoffActivity{userName=demo01}". */
    static String opened(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // replaceAll(".*\\.", "") keeps the simple class name, and the Bundle regex strips its
        // wrapper. For example, LogoffActivity with Bundle[{userName=demo01}] becomes
        // LogoffActivity{userName=demo01}.
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "")
                + (i.getExtras() == null ? "" : i.getExtras().toString().replaceAll("Bundle\\[(.*)]", "$1"));
    }

    static String text(View row, String id) {
        return ((TextView) row.findViewById(CPResourceUtil.getId(id))).getText().toString();
    }

    static void tap(View row, String id) {
        row.findViewById(CPResourceUtil.getId(id)).performClick();
        // idle lets the click's posted work run before the caller checks its effect.
        idle();
    }

    @Test
    public void ballMenuShowsTheUserAndOpensEachNavScreen() {
        loginAs("demo01", "123456");
        PzBallActivity menu = openMenu();
        assertEquals("demo01", menu.userNameView.getText().toString());
        assertEquals(View.GONE, menu.loadingBar.getVisibility());
        waitForImage(menu.headImage);
        // Indexed by nav.type; type 1 maps to null because a verified user's real-name item opens
        // no screen and only shows a toast.
        String[] screens = {"PzUserCenterActivity", null, "PzPayHistoryActivity", "PzGiftActivity", "PzCouponActivity",
                "PzNewsActivity", "PzServiceActivity"};
        int logout = -1;
        for (int i = 0; i < menu.ballGrid.getCount(); i++) {
            BallInfo.Nav nav = (BallInfo.Nav) menu.ballGrid.getItemAtPosition(i);
            // Each row is built fresh from the adapter, and its icon must load from the server.
            waitForImage(menu.ballGrid.getAdapter().getView(i, null, menu.ballGrid).findViewById(CPResourceUtil.getId("iv1")));
            // A type above 6 is the switch-account item, so it is skipped here and tapped last,
            // since it closes the menu.
            if (nav.type > 6) {
                logout = i;
                continue;
            }
            menu.ballGrid.performItemClick(null, i, i);
            // opened consumes the intent, so each tap is checked against its own screen, with the
            // title as the failure message.
            assertEquals(nav.title, screens[nav.type], opened(menu));
        }
        // toast() reads the latest toast, the one left by the type-1 tap.
        assertEquals("您已实名,无需重复认证", toast()); // type 1 for a verified user

        PzManager.setChangeAccountListener(new LogoutListener() {
            @Override
            public void success() {
                heard.add("change account");
            }

            @Override
            public void error(String e) {
                heard.add("change account error " + e);
            }
        });
        menu.ballGrid.performItemClick(null, logout, logout);
        assertTrue(heard.contains("change account"));
        // The concatenation is empty only when all three session fields are empty.
        assertEquals("", AppConfig.token + AppConfig.uid + AppConfig.preToken);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void userCentreShowsABoundAccountAndOpensItsRows() {
        loginAs("demo01", "123456");
        PzUserCenterActivity centre = openCentre();
        assertEquals("demo01", centre.accountSafeInfo.infoText.getText().toString());
        assertEquals("13800000001 解绑", centre.phoneInfo.infoText.getText() + " " + centre.phoneInfo.editText.getText());
        assertEquals("demo01@example.com 已绑定", centre.emailInfo.infoText.getText() + " " + centre.emailInfo.editText.getText());
        assertEquals("已实名", centre.verifyInfo.editText.getText().toString());

        centre.phoneInfo.editText.performClick();
        assertEquals("PzUnbindphoneActivity{mobile=13800000001}", opened(centre));
        centre.emailInfo.editText.performClick();
        assertEquals("PzUnbindemailActivity{email=demo01@example.com}", opened(centre));
        centre.passwordInfo.editText.performClick();
        assertEquals("PzChangePasswordActivity{phone=13800000001}", opened(centre));
        centre.accountSafeInfo.performClick();
        assertEquals("LogoffActivity{userName=demo01}", opened(centre));
        centre.serviceInfo.performClick();
        assertEquals("PzServiceActivity", opened(centre));
        centre.aboutInfo.performClick();
        assertEquals("PzAboutActivity", opened(centre));
        centre.verifyInfo.editText.performClick();
        // A verified user's real-name row opens nothing and only shows a toast.
        assertNull(opened(centre));
        assertEquals("您已实名", toast());
    }

    @Test
    public void userCentreGridOpensTheScreenOfEachLabelWithTheServersImages() {
        loginAs("demo01", "123456");
        PzUserCenterActivity centre = openCentre();
        // The expected screen is keyed by the cell's label, so the grid's order does not matter.
        Map<String, String> screens = Map.of("礼包", "PzGiftActivity", "代金券", "PzCouponActivity", "公告", "PzNewsActivity");
        assertEquals(3, centre.ballGrid.getCount());
        for (int i = 0; i < 3; i++) {
            View cell = centre.ballGrid.getAdapter().getView(i, null, centre.ballGrid);
            String title = text(cell, "title");
            // The cell is passed as the clicked view, and opened checks the screen that its label
            // maps to.
            centre.ballGrid.performItemClick(cell, i, i);
            assertEquals(title, screens.get(title), opened(centre));
            waitForImage(cell.findViewById(CPResourceUtil.getId("iv1")));
        }
        waitForImage(centre.headImage);
    }

    @Test
    public void giftsAreListedRedeemedAndCopied() {
        loginAs("demo01", "123456");
        PzUserCenterActivity centre = openCentre();
        centre.ballGrid.performItemClick(null, 0, 0);
        PzGiftActivity gifts = next(centre, PzGiftActivity.class);
        // getChildAt reads laid-out rows, so the wait is for both rows to be attached.
        waitFor(() -> gifts.giftList.getChildCount() == 2);
        View row = gifts.giftList.getChildAt(1);
        assertEquals("VIP礼包 钻石x100", text(row, "tv1") + " " + text(row, "tv2"));
        waitForImage(gifts.giftList.getChildAt(0).findViewById(CPResourceUtil.getId("iv1")));
        waitForImage(row.findViewById(CPResourceUtil.getId("iv1")));

        tap(row, "btGet");
        TextView code = dialogView("tvContent");
        assertEquals("礼包码", ((TextView) dialogView("tvTitle")).getText().toString());
        // The gift code must be VIP followed by eight uppercase hex digits.
        assertTrue(code.getText().toString(), code.getText().toString().matches("VIP[0-9A-F]{8}"));
        ((View) dialogView("tvClose")).performClick();
        // Closing the dialog copies the code to the clipboard, which is checked against the shown
        // code.
        assertEquals("礼包码复制成功,请进入游戏使用", toast());
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Waits for the list the screen loads next, then its rows. */
    static View couponRow(ListView list, ListAdapter before, int i) {
        // A null before matches the first adapter that is set, and otherwise the wait lasts until
        // a claim's reload has replaced the adapter.
        waitFor(() -> list.getAdapter() != before && list.getChildCount() == 2);
        return list.getChildAt(i);
    }

    @Test
    public void newAccountBindsFromTheCentreAndClaimsCoupons() {
        loginNew();
        PzUserCenterActivity centre = openCentre();
        assertEquals("绑定 绑定", centre.phoneInfo.editText.getText() + " " + centre.emailInfo.editText.getText());
        centre.phoneInfo.editText.performClick();
        assertEquals("PzBindphoneActivity", opened(centre));
        centre.emailInfo.editText.performClick();
        assertEquals("PzBindEmailActivity", opened(centre));
        centre.passwordInfo.editText.performClick();
        assertNull(opened(centre));
        assertEquals("请先绑定手机号", toast());

        PzCouponActivity coupons = openCoupons(centre);
        View row = couponRow(coupons.listView, null, 0);
        // The first coupon starts with three claims left for this account.
        assertEquals("满30减5 有效期至2030-12-31 剩余可领取3 次", text(row, "tv3") + " " + text(row, "tv5") + " " + text(row, "tv4"));

        // A claim takes one from this account's count and reloads the list.
        ListAdapter shown = coupons.listView.getAdapter();
        tap(row, "btGet");
        row = couponRow(coupons.listView, shown, 0);
        // The claim takes the count from 3 to 2, read from the reloaded row.
        assertEquals("剩余可领取2 次", text(row, "tv4"));
    }

    static PzCouponActivity openCoupons(PzUserCenterActivity centre) {
        // Grid position 1 opens the coupons, as the second cell checked in the grid test.
        centre.ballGrid.performItemClick(null, 1, 1);
        return next(centre, PzCouponActivity.class);
    }

    @Test
    public void eachAccountClaimsACouponUpToItsOwnCount() {
        loginNew();
        PzCouponActivity coupons = openCoupons(openCentre());
        View row = couponRow(coupons.listView, null, 1);
        ListAdapter shown = coupons.listView.getAdapter();
        tap(row, "btGet");
        View claimed = couponRow(coupons.listView, shown, 1);
        // After its one claim, this coupon shows as claimed with zero left.
        assertEquals("满100减20 已领取 剩余可领取0 次", text(claimed, "tv3") + " " + text(claimed, "btGet") + " " + text(claimed, "tv4"));
        // The stale row still has a claim button, so the server rejects the second claim with the
        // already-claimed toast.
        tap(row, "btGet"); // the row from before the reload, tapped again
        waitForToast("您已领取过该代金券");
        // A claimable row reused for the claimed coupon shows it, and its button claims nothing.
        ListAdapter now = coupons.listView.getAdapter();
        // A row built for the claimable coupon at position 0 is reused as convertView for position
        // 1, so the adapter must reset the button.
        View reused = now.getView(1, now.getView(0, null, coupons.listView), coupons.listView);
        assertEquals("满100减20 已领取", text(reused, "tv3") + " " + text(reused, "btGet"));
        // performClick returns false when no click listener is set, so the reused button claims
        // nothing.
        assertFalse(reused.findViewById(CPResourceUtil.getId("btGet")).performClick());

        // Another account, which never claimed it, still has its own claim.
        logOut();
        assertTrue(heard.contains("logout"));
        register(openLogin());
        // Waiting for a second login message ensures the newly registered account is logged in
        // before the centre opens.
        waitFor(() -> heard.stream().filter(s -> s.startsWith("login ")).count() == 2);
        row = couponRow(openCoupons(openCentre()).listView, null, 1);
        // The new account still has its own single claim for the coupon.
        assertEquals("满100减20 剩余可领取1 次", text(row, "tv3") + " " + text(row, "tv4"));
    }
}
