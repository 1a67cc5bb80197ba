/*
 * Drives the SDK's login screen through phone, guest, quick and companion-app login, starting each
 * test from initSdk or loginAs on SdkTestBase. AppConfig holds the in-memory session, and
 * restartGame blanks it between a first login and a second one while saved preferences stay. The
 * shared list heard collects the game-side callback messages. Three of the four tests end in
 * chooseSubAccount, which waits until a login message arrives. waitFor, waitForToast and
 * waitForImage poll until background requests answer, and view and dialogView find widgets by
 * resource id name.
 */
package com.zenneto.gm.sdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenneto.gm.sdk.SdkTestBase;
import com.zenneto.gm.sdk.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.config.AppConfig;
import app.network.ApiPaths;
import app.stub.ApiServer;

/** Jobs 5 to 8: phone login, guest login, quick login and login through the companion app. */
public class OtherLoginTest extends SdkTestBase {
    /** A new start of the game: the session fields cleared, what was saved kept. */
    private void restartGame() {
        // Only the in-memory fields are blanked and shared preferences are left alone, so a later
        // openLogin can still find the previous account, which quickLoginAsThePreviousAccount
        // relies on.
        AppConfig.token = "";
        AppConfig.uid = "";
        AppConfig.preToken = "";
        AppConfig.idCardVerified = false;
        AppConfig.realNameVerified = false;
        // Without this, chooseSubAccount's wait could match the login message that loginAs already
        // produced before the restart.
        heard.clear();
    }

    /**
     * Taps join on the sub-account dialog, then waits until a callback message starting with
     * "login u_" is heard.
     */
    private void chooseSubAccount() {
        ((View) dialogView("tvJoin")).performClick();
        waitFor(() -> heard.stream().anyMatch(s -> s.startsWith("login u_")));
    }

    @Test
    public void phoneLoginWithSmsCodeAndCountryPickerInDebug() {
        initSdk("1001");
        // The country code field stays hidden with debug off, and the flag is read when the screen
        // is built, so the screen is opened again after AppConfig.debugEnabled is set.
        assertEquals(View.GONE, ((View) view(openLogin(), "tvCountryNum")).getVisibility());
        AppConfig.debugEnabled = true;
        PzLoginActivity login = openLogin();
        TextView country = view(login, "tvCountryNum");
        assertEquals(View.VISIBLE, country.getVisibility());
        country.performClick();
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getListView() != null;
        });
        // The second entry of the picker's list is chosen, and the field must then read +852.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("+852", country.getText().toString());

        ((View) view(login, "btRegister")).performClick(); // the phone tab opens phone login from the register page too
        ((View) view(login, "tvPhoneLogin")).performClick();
        assertEquals(View.VISIBLE, ((View) view(login, "rev_phone")).getVisibility());
        type(login, "etPhone", "13800000001"); // demo01's phone
        type(login, "etPhoneCode", "123456");
        ((View) view(login, "btPhoneLogin")).performClick();
        // No code has been requested yet, so the login is refused before any code check.
        assertEquals("请先获取验证码", toast());
        ((View) view(login, "tvGetCode")).performClick();
        waitForToast("验证码已发送");
        // The real code is read from the server so that a wrong value can be tried first and the
        // right one after.
        String code = ApiServer.lastCode("13800000001");
        type(login, "etPhoneCode", "000000");
        ((View) view(login, "btPhoneLogin")).performClick();
        waitForToast("验证码错误");
        type(login, "etPhoneCode", code);
        ((View) view(login, "btPhoneLogin")).performClick();
        chooseSubAccount();
    }

    @Test
    public void guestLoginShowsAccountThenLogsIn() {
        initSdk("1001");
        TextView guest = view(openLogin(), "tvGuest");
        // performClick runs the click listener even on a GONE view, so the guest flow is reached
        // although its entry is hidden.
        assertEquals(View.GONE, guest.getVisibility());
        guest.performClick();
        // The guest dialog shows a generated user name and password before any login.
        assertTrue(((TextView) dialogView("tvUserName")).getText().length() > 0);
        assertTrue(((TextView) dialogView("tvPassword")).getText().length() > 0);
        ((View) dialogView("btLogin")).performClick();
        dialogView("btSubmit"); // verification, the account being new
    }

    @Test
    public void quickLoginAsThePreviousAccount() {
        loginAs("demo01", "123456");
        // What a new start reads back is the session of the sub-account chosen.
        assertEquals(AppConfig.token, game.getSharedPreferences("zenneto_sdk", 0).getString("zenneto_pre_token", ""));
        restartGame();
        openLogin();
        ((View) dialogView("btLogin")).performClick();
        assertEquals("欢迎：demo01", ((TextView) dialogView("tvName")).getText().toString());
        // The path is swapped and then put back in finally, so later tests see the original
        // ApiPaths value even if the wait throws.
        String path = ApiPaths.smallIsLoginPath;
        ApiPaths.smallIsLoginPath = "?ct=sdk2021&ac=gone"; // answered with no body: the login goes on
        try {
            chooseSubAccount();
        } finally {
            ApiPaths.smallIsLoginPath = path;
        }
    }

    @Test
    public void appLoginThroughTheCompanionApp() {
        AppConfig.appPackage = "";
        loginAs("demo01", "123456"); // the companion app's session
        // These are kept before restartGame blanks them, and are handed back later as the
        // companion app's result.
        String uid = AppConfig.uid, token = AppConfig.token;
        restartGame();
        SPUtils saved = new SPUtils(game); // a device where the SDK holds no session
        // Blanking the saved pre-token and uid makes the screen start with no SDK session to
        // reuse.
        saved.putString(SPUtils.ZENNETO_PRE_TOKEN, "");
        saved.putString(SPUtils.ZENNETO_UID, "");
        PzLoginActivity login = openLogin();
        View row = view(login, "linAppLogin");
        assertEquals(View.VISIBLE, row.getVisibility());
        waitForImage(login.appLoginImage); // the server's image

        row.performClick();
        // The intent the row started for a result is taken, so the test can answer it in place of
        // the companion app.
        ShadowActivity.IntentForResult sent = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.zenneto.gm.app", sent.intent.getPackage());
        // A cancelled result with no data gives the cancel toast and no login.
        shadowOf(login).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertEquals("取消登录", toast());

        row.performClick();
        // Each tap starts a new request, so the second result answers the second intent.
        sent = shadowOf(login).getNextStartedActivityForResult();
        // The uid and token of the earlier login come back as extras, and the screen goes on to
        // the sub-account choice with them.
        shadowOf(login).receiveResult(sent.intent, Activity.RESULT_OK, new Intent().putExtra("uid", uid).putExtra("token", token));
        chooseSubAccount();
    }
}
