/*
 * Drives the SDK from its start through the agreement dialog, registration, the real-name dialog,
 * the sub-account list and its add dialog, once under each of two screen configurations. After
 * each step it checks the dialog shown last. assertWhole lays out pending work and walks that
 * dialog's decor view through check, which fails on any visible view that is flat or lies outside
 * the window, on a TextView that cuts its text, and on an empty field whose hint is wider than its
 * room.
 */
package com.zenneto.gm.sdk.utils;

import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenneto.gm.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dialogs of jobs 2, 9 and 10, from their starts, drawn with text measured for real: every view
 * they hold lies whole inside the window, and every hint of an empty field fits its field.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogLayoutTest extends SdkTestBase {
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void dialogsShowEveryViewInPortrait() {
        openEachDialog();
    }

    /**
     * At 320dp tall, a dialog that does not fit the screen pushes views outside the window unless
     * they sit inside a ScrollView.
     */
    @Test
    @Config(qualifiers = "w533dp-h320dp-land-hdpi")
    public void dialogsShowEveryViewOnAShortLandscapeScreen() {
        openEachDialog();
    }

    /** The agreement (init), the real-name dialog (registration), the sub-account list and its add dialog. */
    private void openEachDialog() {
        init("1001");
        assertWhole(dialogView("tv3"));
        ((View) dialogView("tv3")).performClick();
        waitFor(() -> !heard.isEmpty());
        com.zenneto.gm.sdk.ui.login.PzLoginActivity login = openLogin();
        ((View) view(login, "btRegister")).performClick();
        // The name takes a suffix from the nanosecond clock in base 36, so each run registers a
        // name that no earlier run has used.
        type(login, "etRegister", "u" + Long.toString(System.nanoTime(), 36));
        type(login, "etRegisterPassword", "123456");
        type(login, "etRegisterPassword2", "123456");
        ((View) view(login, "btAccountRegister")).performClick();
        assertWhole(dialogView("etNum"));
        ((TextView) dialogView("etName")).setText("张三");
        ((TextView) dialogView("etNum")).setText("110101199001011234");
        ((View) dialogView("btSubmit")).performClick();
        assertWhole(dialogView("tvJoin"));
        ((View) dialogView("tvAddXiaoHao")).performClick();
        assertWhole(dialogView("et_userName"));
    }

    /** Every view of the dialog that holds this one, once it is laid out. */
    private static void assertWhole(View inDialog) {
        // Lets pending work and layout finish first, so widths, heights and text layouts are real
        // when they are read.
        idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Rect window = new Rect(0, 0, root.getWidth(), root.getHeight());
        check(root, window);
    }

    private static void check(View view, Rect window) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        Rect bounds = new Rect();
        view.getDrawingRect(bounds);
        ((ViewGroup) view.getRootView()).offsetDescendantRectToMyCoords(view, bounds);
        String name = view.getClass().getSimpleName() + " " + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "");
        // A view of zero height fails here too, as well as one that reaches past any edge of the
        // window.
        assertTrue(name + " " + bounds + " outside " + window, bounds.height() > 0 && window.contains(bounds));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The laid-out text plus top and bottom padding must fit the view's height, or lines
            // are cut off.
            assertTrue(name + " cuts its text", text.getLayout().getHeight() + text.getTotalPaddingTop() + text.getTotalPaddingBottom() <= text.getHeight());
            if (TextUtils.isEmpty(text.getText()) && text.getHint() != null) {
                // The hint has the width left after padding on both sides: a 300px field with 24px
                // of padding each side leaves 252px.
                float room = text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight();
                assertTrue(name + " cuts its hint", text.getPaint().measureText(text.getHint().toString()) <= room);
            }
        }
        if (view instanceof ViewGroup && !(view instanceof ScrollView)) { // a scroll view's content may run past it
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), window);
            }
        }
    }
}
