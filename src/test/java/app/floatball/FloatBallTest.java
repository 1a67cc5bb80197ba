package app.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenneto.gm.sdk.SdkTestBase;
import com.zenneto.gm.sdk.ui.usercenter.ball.PzBallActivity;

import org.junit.Test;

import java.time.Duration;

/** Job 13: the float ball after login, dragged, docked, restored, tapped; hidden on logout. */
public class FloatBallTest extends SdkTestBase {
    static void touch(FloatBallView ball, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        event.setLocation(ball.getWidth() / 2f, ball.getHeight() / 2f); // the finger on the ball, x and y on the screen
        ball.dispatchTouchEvent(event);
        idle();
    }

    @Test
    public void ballDragsDocksRestoresOpensTheMenuAndHidesOnLogout() {
        loginAs("demo01", "123456");
        FloatBallView ball = FloatBallManager.getInstance().floatBall;
        assertTrue(ball.isAttachedToWindow());
        assertEquals(30, ball.layoutParams.x);
        assertEquals(ball.screenHeight / 5, ball.layoutParams.y);

        // A drag moves the ball by the finger's offset, saves where it ends and opens nothing.
        touch(ball, MotionEvent.ACTION_DOWN, 50, 120);
        touch(ball, MotionEvent.ACTION_MOVE, 90, 160);
        touch(ball, MotionEvent.ACTION_UP, 90, 160);
        assertEquals(70, ball.layoutParams.x);
        assertEquals(ball.screenHeight / 5 + 40, ball.layoutParams.y);
        SharedPreferences saved = game.getSharedPreferences("PZ_FLOAT_BALL", 0);
        assertEquals(70, saved.getInt("PZ_FLOAT_X", -1));
        assertEquals(ball.screenHeight / 5 + 40, saved.getInt("PZ_FLOAT_Y", -1));
        assertNull(shadowOf(game).getNextStartedActivity());
        touch(ball, MotionEvent.ACTION_DOWN, 90, 160); // along one axis only
        touch(ball, MotionEvent.ACTION_MOVE, 130, 160);
        touch(ball, MotionEvent.ACTION_UP, 130, 160);
        assertEquals(110, ball.layoutParams.x);
        assertNull(shadowOf(game).getNextStartedActivity());

        // Left alone, it docks half-hidden after its delay, faded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertFalse(ball.hidden);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ball.hidden);
        assertEquals(-ball.ballWidth / 2, ball.layoutParams.x); // on a portrait screen, off the left side
        assertSame(ball.alphaBitmap, ball.currentBitmap);

        // A tap on the docked ball only brings it back; the next tap opens the ball menu.
        touch(ball, MotionEvent.ACTION_DOWN, 90, 10);
        touch(ball, MotionEvent.ACTION_UP, 90, 10);
        assertFalse(ball.hidden);
        assertEquals(0, ball.layoutParams.x);
        assertSame(ball.normalBitmap, ball.currentBitmap);
        assertNull(shadowOf(game).getNextStartedActivity());
        touch(ball, MotionEvent.ACTION_DOWN, 90, 10);
        touch(ball, MotionEvent.ACTION_UP, 90, 10);
        next(game, PzBallActivity.class);

        // Released past the right edge, it docks there at once.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 310, 10);
        touch(ball, MotionEvent.ACTION_UP, 310, 10);
        assertTrue(ball.hidden);
        assertEquals(ball.screenWidth - ball.ballWidth / 2, ball.layoutParams.x);
        assertEquals(ball.screenWidth - ball.ballWidth / 2, saved.getInt("PZ_FLOAT_X", -1));

        // Turned to landscape and back, the screen's sides follow.
        Configuration turned = new Configuration(game.getResources().getConfiguration());
        int width = ball.screenWidth, height = ball.screenHeight;
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ball.dispatchConfigurationChanged(turned);
        assertEquals(height + " " + width, ball.screenWidth + " " + ball.screenHeight);
        touch(ball, MotionEvent.ACTION_DOWN, 90, 10);
        touch(ball, MotionEvent.ACTION_UP, 90, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(-ball.ballWidth / 2, ball.layoutParams.y); // in landscape it docks off the top
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        ball.dispatchConfigurationChanged(turned);
        assertEquals(width + " " + height, ball.screenWidth + " " + ball.screenHeight);

        logOut();
        assertTrue(heard.contains("logout"));
        assertFalse(ball.isAttachedToWindow());
        assertFalse(FloatBallPrefs.getInstance().isShowing());
    }
}
