/*
 * Logs in with demo01's password through the base class, then checks the login screen's
 * saved-account drop-down, the wrong-password path and the empty-field check.
 */
package com.zenneto.gm.sdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenneto.gm.sdk.SdkTestBase;
import com.zenneto.gm.sdk.utils.SPUtils;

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

    @Test
    public void savedAccountDropDownWrongPasswordAndEmptyFields() {
        loginAs("demo01", "123456");
        PzLoginActivity login = openLogin();
        // After one successful login the account is saved, so the drop-down button shows and its
        // first item refills name and password.
        View dropDown = view(login, "ivAccountDelete");
        assertEquals(View.VISIBLE, dropDown.getVisibility());
        dropDown.performClick();
        login.memberPopupWindow.performItemClick(0);
        assertEquals("demo01", login.accountInput.getText().toString());
        assertEquals("123456", login.accountPasswordInput.getText().toString());

        type(login, "etAccountPassword", "wrong1");
        ((View) view(login, "btAccountLogin")).performClick();
        waitForToast("登录失败");
        // The saved entry for demo01 is gone after the failed login.
        assertFalse(new SPUtils(login).getString(SPUtils.ZENNETO_MEMBER, "").contains("demo01"));

        type(login, "etAccount", "");
        ((View) view(login, "btAccountLogin")).performClick();
        // A blank account is refused on the spot with a toast, with no wait.
        assertEquals("请检查是否有未填写的项", toast());
    }
}
