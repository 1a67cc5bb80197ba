/*
 * Drives PzManager.init against the ApiServer that the base class starts. Accepting the first-run
 * agreement sets the ZENNETO_FIRSTSHOW flag in SPUtils, so later calls skip the dialog. An app the
 * server refuses makes the listener hear an error, and app id 1002 brings up an update dialog
 * whose button starts a view intent.
 */
package com.zenneto.gm.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenneto.gm.sdk.SdkTestBase;
import com.zenneto.gm.sdk.utils.CPResourceUtil;
import com.zenneto.gm.sdk.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.config.AppConfig;

/** Job 2: PzManager.init, its first-run agreement, the server's refusal and the update dialog. */
public class InitTest extends SdkTestBase {
    @Test
    public void agreementOnceThenServerRefusalIsAnError() {
        initSdk("1001");
        assertEquals(Arrays.asList("init success"), heard);
        assertTrue(new SPUtils(game).getBoolean(SPUtils.ZENNETO_FIRSTSHOW, false));

        AppConfig.author = ""; // the server knows no app without an author
        init("1001");
        // This second call has no agreement to click, so the test only waits for the listener's
        // answer.
        waitFor(() -> heard.size() == 2);
        assertEquals("init error", heard.get(1));
        assertFalse("agreement shown again", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newerVersionShowsUpdateDialogWithDownloadLink() {
        init("1002");
        ((View) dialogView("tv3")).performClick(); // the agreement
        // The update dialog reuses the agreement's view ids, so it is told apart by its tv1 title
        // text; its tv3 is then the download button.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView title = d.findViewById(CPResourceUtil.getId("tv1"));
            return d.isShowing() && title != null && "检测到有新版本".contentEquals(title.getText());
        });
        ((View) dialogView("tv3")).performClick(); // 去下载
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://download.example.com/1002/game-9.9.9.apk", view.getDataString());
        assertTrue(heard.isEmpty());
    }
}
