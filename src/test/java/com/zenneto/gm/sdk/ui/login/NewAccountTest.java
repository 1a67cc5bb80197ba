/*
 * Registers new accounts through the login screen and walks what follows: refusals on the register
 * tab, the real-name dialog and its field checks, the sub-account list, and the separate verify
 * screen. Each test builds its own account name from the clock and a counter, so repeated runs do
 * not reuse a name that is already registered.
 */
package com.zenneto.gm.sdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenneto.gm.sdk.SdkTestBase;
import com.zenneto.gm.sdk.beans.SmallInfo;
import com.zenneto.gm.sdk.ui.usercenter.verify.PzVerifyActivity;
import com.zenneto.gm.sdk.utils.CPResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.floatball.FloatBallPrefs;

/** Jobs 4, 9 and 10: register, real-name verification and sub-accounts, each on a new account. */
public class NewAccountTest extends SdkTestBase {
    /**
     * Static, so each newName differs even within the same millisecond.
     */
    private static int count;

    /** Fills the register tab and submits it. */
    private static void register(PzLoginActivity login, String name, String password, String password2) {
        ((View) view(login, "btRegister")).performClick();
        type(login, "etRegister", name);
        type(login, "etRegisterPassword", password);
        type(login, "etRegisterPassword2", password2);
        ((View) view(login, "btAccountRegister")).performClick();
    }

    /** A new account registered on a new login screen; the verify dialog is up. */
    private PzLoginActivity registered(String name) {
        initSdk("1001");
        PzLoginActivity login = openLogin();
        register(login, name, "pass123", "pass123");
        waitForToast("注册成功");
        // dialogView waits until the verify dialog is showing, so callers start with it up.
        dialogView("btSubmit");
        return login;
    }

    private static String newName() {
        // Example: with the millis ending in 12345 and count 0, the name is new12345x0; count is
        // incremented after use.
        return "new" + System.currentTimeMillis() % 100000 + "x" + count++;
    }

    private static void submitVerify(String name, String id, String message) {
        ((TextView) dialogView("etName")).setText(name);
        ((TextView) dialogView("etNum")).setText(id);
        ((View) dialogView("btSubmit")).performClick();
        waitForToast(message);
    }

    @Test
    public void registerRefusesBadInputThenGoesOnToVerification() {
        initSdk("1001");
        PzLoginActivity login = openLogin();
        register(login, newName(), "pass123", "pass124");
        // Mismatched passwords are caught before any wait: the toast is already there.
        assertEquals("两次输入的密码不一致", toast());
        register(login, "demo01", "pass123", "pass123");
        // demo01 already exists, so this refusal arrives asynchronously and must be waited for.
        waitForToast("该账号已被注册");
        register(login, newName(), "pass123", "pass123");
        waitForToast("注册成功");
        dialogView("btSubmit");
    }

    @Test
    public void verifyDialogThenSubAccountsAddAndChoose() {
        String name = newName();
        registered(name);
        submitVerify("", "", "姓名不能为空");
        submitVerify("张三", "", "身份证号不能为空");
        // One digit shorter than the number accepted next.
        submitVerify("张三", "11010119900101123", "身份证号格式不对");
        submitVerify("张三", "110101199001011234", "实名认证成功");
        assertEquals("欢迎：" + name, ((TextView) dialogView("tvName")).getText().toString());

        ((View) dialogView("tvAddXiaoHao")).performClick();
        TextView small = dialogView("et_userName");
        // Five and sixteen characters, just outside the 6 to 15 length named in the message; the
        // toast is immediate.
        for (String bad : new String[]{"abcde", "abcdefghijklmnop"}) {
            small.setText(bad);
            ((View) dialogView("btn_bc")).performClick();
            assertEquals("小号名称长度不能小于6，大于15！", toast());
        }
        small.setText("second" + count);
        ((View) dialogView("btn_bc")).performClick();
        // Two rows mean the new sub-account joined the one already listed.
        waitFor(() -> {
            ListView list = ShadowDialog.getLatestDialog().findViewById(CPResourceUtil.getId("list"));
            return list != null && ShadowDialog.getLatestDialog().isShowing() && list.getChildCount() == 2;
        });
        ListView list = dialogView("list");
        SmallInfo chosen = (SmallInfo) list.getAdapter().getItem(1);
        assertEquals("second" + count, chosen.getUser_name());
        // Choosing row 1 logs in as that sub-account: the game hears its uid, not the account
        // name.
        list.getChildAt(1).findViewById(CPResourceUtil.getId("tvJoin")).performClick();
        waitFor(() -> heard.contains("login " + chosen.getUid()));
        assertTrue(FloatBallPrefs.getInstance().isShowing());
    }

    @Test
    public void verifyScreenWhenLoggedInIsHeldByTheServer() {
        String name = newName();
        PzLoginActivity login = registered(name);
        // Opens the verify screen from the login screen while the verify dialog is still up; next
        // builds it from the started intent.
        PzVerifyActivity.start(login);
        PzVerifyActivity verify = next(login, PzVerifyActivity.class);
        type(verify, "etName", "李四");
        type(verify, "etNum", "110101199001011234");
        ((View) view(verify, "btSubmit")).performClick();
        waitForToast("实名认证成功");
        assertTrue(verify.isFinishing());

        type(login, "etAccount", name); // the next login of this account skips verification
        type(login, "etAccountPassword", "pass123");
        ((View) view(login, "btAccountLogin")).performClick();
        // Verification done on the screen is held by the server, so this login goes straight to
        // the sub-account dialog.
        assertEquals("欢迎：" + name, ((TextView) dialogView("tvName")).getText().toString());
    }
}
