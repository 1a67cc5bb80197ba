/*
 * Covers a password reset by phone code and the login that follows it, then the agreement links,
 * the in-app browser and closing the login screen. The first test creates an account by phone
 * login so that the phone is bound. It then resets the password on PzChangePasswordActivity,
 * reached through next from the login screen, and logs in on that same login activity. The second
 * test walks the agreement text's clickable spans in order and checks each page's title and URL.
 * It then exercises back navigation, a certificate error and the close button.
 */
package com.zenneto.gm.sdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.zenneto.gm.sdk.SdkTestBase;
import com.zenneto.gm.sdk.ui.browser.BrowserActivity;
import com.zenneto.gm.sdk.ui.usercenter.password.PzChangePasswordActivity;
import com.zenneto.gm.sdk.weight.TitleView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Comparator;

import app.config.AppConfig;
import app.network.ApiPaths;
import app.stub.ApiServer;

/** Jobs 11 and 12: forgot password, the agreement and privacy pages, and closing the login screen. */
public class PasswordAndPagesTest extends SdkTestBase {
    @Test
    public void forgotPasswordSetsANewOneByPhoneCode() {
        initSdk("1001");
        PzLoginActivity login = openLogin();
        // The last eight digits of the clock give a fresh number on each run, so the phone login
        // makes a new account. For example, 1712345678901 ms mod 10^8 = 45678901 gives
        // 13945678901, and %08d pads a remainder of 42 to 00000042, which keeps eleven digits.
        String phone = "139" + String.format("%08d", System.currentTimeMillis() % 100000000);
        ((View) view(login, "tvPhoneLogin")).performClick(); // a phone login makes an account bound to it
        type(login, "etPhone", phone);
        ((View) view(login, "tvGetCode")).performClick();
        waitFor(() -> ApiServer.lastCode(phone) != null);
        type(login, "etPhoneCode", ApiServer.lastCode(phone));
        ((View) view(login, "btPhoneLogin")).performClick();
        // Reaching the verification dialog shows the phone login made a new account, and
        // AppConfig.userName then holds its name.
        dialogView("btSubmit");
        String name = AppConfig.userName;

        ((View) view(login, "tvForget")).performClick();
        PzChangePasswordActivity change = next(login, PzChangePasswordActivity.class);
        type(change, "etPhone", phone);
        ((View) view(change, "tvGetCode")).performClick();
        waitFor(() -> ApiServer.lastCode(phone) != null);
        type(change, "etPhoneCode", ApiServer.lastCode(phone));
        type(change, "etPassword", "newpass1");
        ((View) view(change, "btSubmit")).performClick();
        waitForToast("密码修改成功");
        // A successful change finishes the reset screen, which leaves the original login activity
        // to log in on.
        assertTrue(change.isFinishing());

        type(login, "etAccount", name);
        type(login, "etAccountPassword", "newpass1");
        ((View) view(login, "btAccountLogin")).performClick();
        waitForToast("登录成功");
    }

    @Test
    public void agreementLinksOpenPagesAndCloseReportsError() {
        initSdk("1001");
        PzLoginActivity login = openLogin();
        TextView tv11 = view(login, "tv11");
        Spanned text = (Spanned) tv11.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans gives no order guarantee, so the spans are sorted by start offset to line up
        // with pages: agreement first, privacy second.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        String[][] pages = {{"用户协议", ApiPaths.agreementOneUrl}, {"隐私政策", ApiPaths.agreementTwoUrl}};
        assertEquals(pages.length, spans.length);
        for (int i = 0; i < spans.length; i++) {
            assertEquals(pages[i][0], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(tv11);
            BrowserActivity page = next(login, BrowserActivity.class);
            assertEquals(pages[i][0], ((TitleView) view(page, "titleView")).titleText.getText().toString());
            // Both pages must be served under AppConfig.apiBaseUrl.
            assertTrue(pages[i][1].startsWith(AppConfig.apiBaseUrl));
            assertEquals(pages[i][1], shadowOf(page.webView).getLastLoadedUrl());
        }
        BrowserActivity.start(login, "用户协议", pages[0][1]);
        BrowserActivity page = next(login, BrowserActivity.class);
        // A link followed in the page, then back: the page goes back and stays open.
        shadowOf(page.webView).pushEntryToHistory(pages[0][1]);
        // With two entries in history, one back press goes to the first entry instead of
        // finishing.
        shadowOf(page.webView).pushEntryToHistory(pages[1][1]);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(pages[0][1], page.webView.getOriginalUrl());
        // A certificate error cancels that load and lets no later page mix in insecure content.
        boolean[] cancelled = {false};
        shadowOf(page.webView).getWebViewClient().onReceivedSslError(page.webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        page.onBackPressed();
        // After the step back there is no more history, so the next back press finishes the page.
        assertTrue(page.isFinishing());

        ((View) view(login, "ivClose")).performClick();
        // Closing reports a login error to the game, and heard must hold exactly the init message
        // followed by that error.
        assertEquals(Arrays.asList("init success", "login error 登录失败"), heard);
        assertTrue(login.isFinishing());
    }
}
