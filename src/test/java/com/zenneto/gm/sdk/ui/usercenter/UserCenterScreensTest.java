/*
 * Tests the screens behind the user centre: news, e-mail and phone binding, service and about
 * pages, pay history, and account deletion. Each test logs in through loginAs or loginNew and
 * drives the fields the activities expose. next returns the activity that the previous one
 * started, and waitFor, waitForToast and waitForImage wait out asynchronous loads. Verification
 * codes come from ApiServer.lastCode, so each binding flow can send a wrong code before the right
 * one. The private helpers tap a view and wait for its toast, build a code unequal to the real
 * one, render list rows through the adapter, and read text from rows and InfoView fields.
 */
package com.zenneto.gm.sdk.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenneto.gm.sdk.SdkTestBase;
import com.zenneto.gm.sdk.init.PzManager;
import com.zenneto.gm.sdk.listener.LogoutListener;
import com.zenneto.gm.sdk.listener.PayListener;
import com.zenneto.gm.sdk.ui.browser.BrowserActivity;
import com.zenneto.gm.sdk.ui.login.PzLoginActivity;
import com.zenneto.gm.sdk.ui.usercenter.about.PzAboutActivity;
import com.zenneto.gm.sdk.ui.usercenter.about.PzServiceActivity;
import com.zenneto.gm.sdk.ui.usercenter.email.PzBindEmailActivity;
import com.zenneto.gm.sdk.ui.usercenter.email.PzUnbindemailActivity;
import com.zenneto.gm.sdk.ui.usercenter.news.PzNewsActivity;
import com.zenneto.gm.sdk.ui.usercenter.news.PzNewsDetailActivity;
import com.zenneto.gm.sdk.ui.usercenter.pay.PzPayActivity;
import com.zenneto.gm.sdk.ui.usercenter.pay.PzPayHistoryActivity;
import com.zenneto.gm.sdk.ui.usercenter.phone.PzBindphoneActivity;
import com.zenneto.gm.sdk.ui.usercenter.phone.PzUnbindphoneActivity;
import com.zenneto.gm.sdk.ui.usercenter.safe.LogoffActivity;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.SPUtils;
import com.zenneto.gm.sdk.weight.InfoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import app.config.AppConfig;
import app.stub.ApiServer;

/** Jobs 18 to 23: the screens behind the user centre and the ball menu, against the API stand-in. */
public class UserCenterScreensTest extends SdkTestBase {

    /** Job 18: the news list shows the titles; a tapped row opens its detail with the decoded Base64 HTML. */
    @Test
    public void newsListAndDetail() {
        loginAs("demo01", "123456");
        PzNewsActivity.start(game);
        PzNewsActivity news = next(game, PzNewsActivity.class);
        // The news list must hold exactly three items once it has loaded.
        waitFor(() -> news.listView.getCount() == 3);
        assertEquals("开服公告", text(row(news.listView, 0), "tvTitle"));
        assertEquals("活动公告", text(row(news.listView, 2), "tvTitle"));
        // Position 1 is the second item, whose detail must show the maintenance title.
        news.listView.performItemClick(row(news.listView, 1), 1, 1);
        PzNewsDetailActivity detail = next(news, PzNewsDetailActivity.class);
        waitFor(() -> "维护公告".equals(detail.titleText.getText().toString()));
        assertEquals("2024-01-05", detail.timeText.getText().toString());
        // The HTML is checked as the data last passed to loadDataWithBaseURL on the detail web
        // view.
        assertEquals("<h3>维护公告</h3><p>服务器于凌晨两点维护一小时。</p>", shadowOf(detail.webView).getLastLoadDataWithBaseURL().data);
    }

    /** Job 19: bind an e-mail (its error paths first), the centre shows it bound, then unbind it. */
    @Test
    public void bindAndUnbindEmail() {
        // loginNew gives an account with nothing bound, so both rows start with the bind label.
        loginNew();
        String email = "w4bmail@example.com";
        PzUserCenterActivity centre = centre();
        assertEquals("绑定", centre.emailInfo.editText.getText().toString());
        centre.emailInfo.editText.performClick();
        PzBindEmailActivity bind = next(centre, PzBindEmailActivity.class);
        tap(bind.submitButton, "手机号不能为空");
        bind.emailInput.setText(email);
        bind.codeInput.setText("123456");
        // A code typed before any send is refused, before the code itself is checked.
        tap(bind.submitButton, "请先获取验证码");
        tap(bind.getCodeView, "验证码已发送");
        String code = ApiServer.lastCode(email);
        // wrong(code) never equals the sent code, so this submit must fail on the code check.
        bind.codeInput.setText(wrong(code));
        tap(bind.submitButton, "验证码错误");
        bind.codeInput.setText(code);
        tap(bind.submitButton, "绑定成功");
        // On success the e-mail screen stays open and swaps layouts, while the phone screen below
        // finishes instead.
        assertEquals(View.VISIBLE, bind.successLayout.getVisibility());
        assertEquals(View.GONE, bind.loginLayout.getVisibility());

        // A fresh centre is opened so that the bound address is read again from the server.
        centre = centre();
        assertEquals(email, centre.emailInfo.infoText.getText().toString());
        assertEquals("已绑定", centre.emailInfo.editText.getText().toString());
        centre.emailInfo.editText.performClick();
        PzUnbindemailActivity unbind = next(centre, PzUnbindemailActivity.class);
        assertEquals("解绑当前邮箱 " + email, unbind.emailView.getText().toString());
        tap(unbind.submitButton, "验证码不能为空");
        tap(unbind.getCodeView, "验证码已发送");
        unbind.emailCodeView.setText(ApiServer.lastCode(email));
        tap(unbind.submitButton, "解除绑定成功");
        assertTrue(unbind.isFinishing());
        // After unbinding, the screen finishes and starts the bind screen, which next then picks
        // up.
        next(unbind, PzBindEmailActivity.class);
        assertEquals("绑定", centre().emailInfo.editText.getText().toString());
    }

    /** Job 20: bind a phone (its error paths first), the centre shows it, then unbind it with a code sent to it. */
    @Test
    public void bindAndUnbindPhone() {
        loginNew();
        String phone = "13900000420";
        PzUserCenterActivity centre = centre();
        assertEquals("绑定", centre.phoneInfo.editText.getText().toString());
        centre.phoneInfo.editText.performClick();
        PzBindphoneActivity bind = next(centre, PzBindphoneActivity.class);
        // Asking for a code with an empty phone is refused before any request.
        tap(bind.getCodeView, "手机号不能为空");
        bind.phoneInput.setText(phone);
        // An empty code is refused before the check for whether a code was sent.
        tap(bind.submitButton, "验证码不能为空");
        bind.codeInput.setText("123456");
        tap(bind.submitButton, "请先获取验证码");
        tap(bind.getCodeView, "验证码已发送");
        String code = ApiServer.lastCode(phone);
        bind.codeInput.setText(wrong(code));
        tap(bind.submitButton, "验证码错误");
        bind.codeInput.setText(code);
        tap(bind.submitButton, "绑定成功");
        assertTrue(bind.isFinishing());

        centre = centre();
        assertEquals(phone, centre.phoneInfo.infoText.getText().toString());
        // A bound phone row offers unbind.
        assertEquals("解绑", centre.phoneInfo.editText.getText().toString());
        centre.phoneInfo.editText.performClick();
        PzUnbindphoneActivity unbind = next(centre, PzUnbindphoneActivity.class);
        assertEquals("解绑当前手机 " + phone, unbind.phoneView.getText().toString());
        unbind.codeInput.setText("123456");
        tap(unbind.submitButton, "请先获取验证码");
        tap(unbind.getCodeView, "验证码已发送");
        unbind.codeInput.setText(ApiServer.lastCode(phone));
        tap(unbind.submitButton, "解除绑定成功");
        assertTrue(unbind.isFinishing());
        assertEquals("绑定", centre().phoneInfo.editText.getText().toString());
    }

    /** Job 21: customer service and About rows and images come from the server's contact; WeChat and the website open. */
    @Test
    public void serviceAndAbout() {
        loginAs("demo01", "123456");
        PzUserCenterActivity centre = centre();
        centre.serviceInfo.performClick();
        PzServiceActivity service = next(centre, PzServiceActivity.class);
        // The service rows fill from the server's contact data, so the test waits for one of them
        // before checking the rest.
        waitFor(() -> "400-000-0000".equals(info(service, "iv3")));
        assertEquals("9:00-18:00", info(service, "iv2"));
        assertEquals("800800800", info(service, "iv5"));
        waitForImage(view(service, "iv1")); // the logo
        waitForImage(view(service, "iv4")); // the WeChat image

        centre.aboutInfo.performClick();
        PzAboutActivity about;
        synchronized (ApiServer.class) { // the server holds its answer: both links are tapped before it comes
            about = next(centre, PzAboutActivity.class);
            ((View) view(about, "weixin")).performClick();
            assertEquals("未配置", toast());
            // The toast is reset so that toast() reads the second tap's message and not the first.
            ShadowToast.reset();
            ((View) view(about, "website")).performClick();
            assertEquals("未配置", toast());
        }
        // Once the lock is released, the about page fills from the server's answer.
        waitFor(() -> "400-000-0000".equals(info(about, "infoPhone")));
        assertEquals("service@example.com", info(about, "infoEmail"));
        assertEquals("示例市示例路1号", info(about, "infoAddress"));
        assertEquals("Copyright © 示例网络科技有限公司\n版权所有", ((TextView) view(about, "tvBq")).getText().toString());
        waitForImage(view(about, "iv1"));
        ((View) view(about, "weixin")).performClick();
        // With the contact loaded, the link opens the image URL under the server's base address
        // from ApiServer.start().
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(ApiServer.start() + "static/weixin.png", opened.getDataString());
        ((View) view(about, "website")).performClick();
        opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com", opened.getDataString());
    }

    /** Job 22: pay history is empty for a new account, then shows the order the cashier page created. */
    @Test
    public void payHistory() throws Exception {
        loginNew();
        PzPayHistoryActivity.start(game);
        PzPayHistoryActivity empty = next(game, PzPayHistoryActivity.class);
        waitFor(() -> empty.totalView.getText().length() > 0);
        // A new account has no orders, so the total reads zero orders and zero, and the empty
        // layout shows.
        assertEquals("共0笔订单, 合计0元", empty.totalView.getText().toString());
        assertEquals(View.VISIBLE, ((View) view(empty, "rl_empty")).getVisibility());

        // The listener ignores both results, because the order is made by the cashier page rather
        // than by a payment.
        PzManager.pay(game, "W4B-1", "s1", "6", "r1", "ext", new PayListener() {
            @Override
            public void success(String s) {
            }

            @Override
            public void error(String e) {
            }
        });
        // pageAlert is awaited on the cashier page's web view before the history is opened again.
        pageAlert(next(game, PzPayActivity.class).webView);
        PzPayHistoryActivity.start(game);
        PzPayHistoryActivity history = next(game, PzPayHistoryActivity.class);
        waitFor(() -> history.listView.getCount() == 1);
        // One order of 6 gives one order in total and a sum of 6.
        assertEquals("共1笔订单, 合计6元", history.totalView.getText().toString());
        View order = row(history.listView, 0);
        assertEquals("订单号: W4B-1", text(order, "tvOid"));
        assertEquals("6元", text(order, "tvMoney"));
        // No payment was completed, so the order shows as unpaid.
        assertEquals("未支付", text(order, "tvStatus"));
        assertEquals(View.GONE, ((View) view(history, "rl_empty")).getVisibility());
    }

    /**
     * Job 23: account security shows the name and opens the deletion page; its alert "注销成功" reaches the
     * game's logoff listener, finishes the screens, clears the session, and the account can no longer log in.
     * Opened again without a session, the page's error alert reaches the listener's error.
     */
    @Test
    public void deleteAccount() throws Exception {
        String name = loginNew();
        // The listener is registered before the deletion, and both outcomes are written to heard
        // for the checks below.
        PzManager.logoffAccount(new LogoutListener() {
            @Override
            public void success() {
                heard.add("logoff");
            }

            @Override
            public void error(String e) {
                heard.add("logoff error " + e);
            }
        });
        PzUserCenterActivity centre = centre();
        centre.accountSafeInfo.performClick();
        LogoffActivity logoff = next(centre, LogoffActivity.class);
        assertEquals("当前账号: " + name, logoff.userNameView.getText().toString());
        logoff.logoffButton.performClick();
        BrowserActivity browser = next(logoff, BrowserActivity.class);
        // The alert that pageAlert returns is passed back to alert on the same web view, and this
        // is what reaches the logoff listener.
        alert(browser.webView, pageAlert(browser.webView));
        assertTrue(heard.toString(), heard.contains("logoff"));
        assertTrue(browser.isFinishing() && logoff.isFinishing() && centre.isFinishing());
        assertEquals("", AppConfig.token);
        // The default "?" tells a missing key apart from an empty one, so the pre-token must be
        // stored as an empty string.
        assertEquals("", new SPUtils(game).getString(SPUtils.ZENNETO_PRE_TOKEN, "?"));

        PzLoginActivity login = openLogin();
        type(login, "etAccount", name);
        type(login, "etAccountPassword", "123456");
        // The deleted account's login fails, and the server's wrong-credentials toast must also
        // have shown.
        tap(view(login, "btAccountLogin"), "登录失败");
        assertTrue(ShadowToast.showedToast("账号或密码错误"));

        // The deletion page is started straight from the game with no session, so its alert must
        // reach the listener's error with the session-invalid message.
        LogoffActivity.start(game, name);
        LogoffActivity again = next(game, LogoffActivity.class);
        again.logoffButton.performClick();
        WebView page = next(again, BrowserActivity.class).webView;
        alert(page, pageAlert(page));
        assertTrue(heard.toString(), heard.contains("logoff error 账号不存在或登录已失效"));
    }

    /** The user centre as the menu opens it, once the server's user is shown. */
    private PzUserCenterActivity centre() {
        PzUserCenterActivity.start(game);
        PzUserCenterActivity centre = next(game, PzUserCenterActivity.class);
        // userName stays null until the server's user has been loaded into the centre.
        waitFor(() -> centre.userName != null);
        return centre;
    }

    /** Taps the view and waits for the toast it should bring. */
    private static void tap(View v, String toast) {
        // Earlier toasts are cleared so that waitForToast cannot match a message from a previous
        // tap.
        ShadowToast.reset();
        v.performClick();
        waitForToast(toast);
    }

    private static String wrong(String code) {
        // Returns 222222 when the code is 111111 and 111111 otherwise, so the result never equals
        // the input. For example, 483920 gives 111111.
        return code.equals("111111") ? "222222" : "111111";
    }

    private static View row(android.widget.ListView list, int position) {
        // A null convertView makes the adapter build a new row, even for items the list has not
        // laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(CPResourceUtil.getId(id))).getText().toString();
    }

    private static String info(Activity a, String id) {
        // The value sits in the InfoView's infoText, not in its label.
        return ((InfoView) view(a, id)).infoText.getText().toString();
    }
}
