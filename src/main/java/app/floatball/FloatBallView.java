/*
 * Draws a square draggable ball in an application-level window over an activity, opens
 * PzBallActivity on a tap, and docks the ball half off-screen after idle time. show adds the
 * window and queues a message on hideHandler. After 2.5 s that message swaps in the translucent
 * bitmap and calls fitToScreen. A touch cancels the message, a drag moves and clamps the window,
 * and the release sets atLeft and either docks the ball or re-arms the timer. A tap on a hidden
 * ball calls restoreBall instead. layoutParams, the screen size and the orientation are shared by
 * all these paths, and windowManager is static, so dismiss clears it for every instance.
 */
package app.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zenneto.gm.sdk.ui.usercenter.ball.PzBallActivity;
import com.zenneto.gm.sdk.utils.CPResourceUtil;

@SuppressLint({"NewApi", "ViewConstructor"})
public class FloatBallView extends View {

    public static final String TAG = FloatBallView.class.getSimpleName();
    // lastRawX and lastRawY hold the finger position of the last move that was applied; downRawX
    // and downRawY hold the press position, which the release uses to tell a drag from a tap.
    public float lastRawY;
    public float lastRawX;
    public float downRawX;
    public float downRawY;
    public final Activity activity;
    public WindowManager.LayoutParams layoutParams;
    // Each constructor assigns this field and dismiss sets it to null. The handler and the move
    // branch then see null and do nothing.
    public static WindowManager windowManager;

    public int screenWidth;
    public int screenHeight;

    public final Paint paint;
    public final Bitmap normalBitmap;
    public final Bitmap alphaBitmap;
    public Bitmap currentBitmap;
    // Covers the whole scaled bitmap and serves as both source and destination in onDraw.
    public final Rect rect;

    public int ballWidth;
    public int ballHeight;

    public boolean hidden = false;//whether the ball is docked half-hidden at the edge
    public int snapX;
    // Set on release from the ball's screen position. In portrait it picks the side the ball docks
    // to or comes back from.
    public boolean atLeft = true;
    // Decides whether docking moves the ball off the top (landscape) or off a side (portrait).
    public int orientation = Configuration.ORIENTATION_LANDSCAPE;

    // Screen size and orientation are captured here; only onConfigurationChanged adjusts them
    // afterwards, by swapping width and height.
    public FloatBallView(final Activity activity) {
        super(activity);
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        orientation = activity.getResources().getConfiguration().orientation;

        ballWidth = ScreenUtil.dipToPx(62);
        ballHeight = ballWidth;
        if(layoutParams == null){
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = ballWidth;
            layoutParams.height = ballHeight;
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            // NOT_FOCUSABLE leaves key input with the activity below. LAYOUT_NO_LIMITS lets x or y
            // go negative, which is how the ball sits half off-screen.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            layoutParams.format = PixelFormat.RGBA_8888;
        }

        paint = new Paint();
        normalBitmap = loadScaledBitmap("xuanfuqiu", ballWidth, ballHeight);
        alphaBitmap = loadScaledBitmap("xuanfuqiu_alpha", ballWidth, ballHeight);
        currentBitmap = normalBitmap;
        rect = new Rect(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a docked ball only brings it back; a second tap opens the activity.
                if (!hidden) {
                    activity.startActivity(new Intent(activity, PzBallActivity.class));
                } else {
                    restoreBall();
                }
            }
        });
    }

    public final Bitmap loadScaledBitmap(String drawableName, int width, int height) {
        Resources res = activity.getResources();
        // The drawable is looked up by name at runtime and then scaled to the ball size.
        Bitmap bitmap = BitmapFactory.decodeResource(res, CPResourceUtil.getDrawableId(drawableName));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public void show(int x, int y) {
        try {
            // Nothing is added while the activity is finishing. A failure in addView is printed
            // and not thrown.
            if (!activity.isFinishing()) {
                if (windowManager != null && layoutParams != null) {
                    layoutParams.x = x;
                    layoutParams.y = y;
                    windowManager.addView(this, layoutParams);
                    scheduleAutoHide();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Pushes the ball half off-screen: off the top in landscape, off the side it is on otherwise.
    public final void fitToScreen() {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // With a 62 dp ball of 186 px, y becomes -93, so the top half is above the screen
            // edge.
            this.layoutParams.y = -(ballWidth / 2);
            if (layoutParams.x < 0) {
                layoutParams.x = 0;
            } else if (layoutParams.x > screenWidth - layoutParams.width / 2) {
                layoutParams.x = screenWidth - layoutParams.width / 2;
            }
            windowManager.updateViewLayout(this, layoutParams);
            invalidate();
        } else {
            if (atLeft) {
                snapX = -(ballWidth / 2);
                layoutParams.x = snapX;
                windowManager.updateViewLayout(this, layoutParams);
                invalidate();
            } else {
                // On a 1080 px wide screen with a 186 px ball, snapX is 987, so the right half
                // lies past the edge.
                snapX = screenWidth - (ballWidth / 2);
                layoutParams.x = snapX;
                windowManager.updateViewLayout(this, layoutParams);
                invalidate();
            }
        }
    }

    // Removes the pending message 2, so the ball is not docked while it is being touched or after
    // it has already been docked.
    public void cancelAutoHide() {
        if(hideHandler!=null && hideHandler.hasMessages(2)){
            hideHandler.removeMessages(2);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (windowManager != null) {
                            if(layoutParams != null) {
                                // Any further queued message 2 is dropped so the ball is not
                                // docked a second time.
                                cancelAutoHide();
                                fadeToEdge();
                            }
                        }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    public final void scheduleAutoHide() {
        // Each call queues one more message; earlier ones stay queued unless cancelAutoHide runs.
        hideHandler.sendEmptyMessageDelayed(2, 2500);
    }

    public void dismiss() {
        cancelAutoHide();
        try {
            if (windowManager != null) {
                // removeViewImmediate detaches the window at once rather than on a later frame.
                windowManager.removeViewImmediate(this);
                windowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Brings the ball fully back on-screen at the edge it is docked to.
    public final void moveToEdge() {
        if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape only y changes; x stays where the drag left it.
            this.layoutParams.y = 0;
            windowManager.updateViewLayout(this, layoutParams);
            invalidate();
        } else {
            if (atLeft) {
                this.snapX = 0;
                layoutParams.x = 0;
                windowManager.updateViewLayout(this, layoutParams);
                invalidate();
            } else {
                // On a 1080 px screen with a 186 px ball, x becomes 894, flush with the right
                // edge.
                this.snapX = screenWidth - ballWidth;
                layoutParams.x = snapX;
                windowManager.updateViewLayout(this, layoutParams);
                invalidate();
            }

        }
    }

    public void restoreBall() {
        try {
            currentBitmap = normalBitmap;
            moveToEdge();
            scheduleAutoHide();
            // hidden is cleared only after moving and re-arming succeed; an exception leaves it
            // true.
            hidden = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void fadeToEdge() {
        try {
            if (!activity.isFinishing()) {
                currentBitmap = alphaBitmap;
                fitToScreen();
                hidden = true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    // Landscape makes width the larger side, portrait the smaller one.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (screenWidth < screenHeight) {
                int t = screenWidth;
                screenWidth = screenHeight;
                screenHeight = t;
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            if (screenWidth > screenHeight) {
                int t = screenWidth;
                screenWidth = screenHeight;
                screenHeight = t;
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        // The clamps keep the ball fully on-screen in the new orientation. Turning 1080x2340
        // portrait into 2340x1080 landscape moves y = 2000 to 1080 - 186 = 894. hidden and the
        // current bitmap stay as they were.
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        } else if (layoutParams.x > screenWidth - ballWidth) {
            layoutParams.x = screenWidth - ballWidth;
        }
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        } else if (layoutParams.y > screenHeight - ballWidth) {
            layoutParams.y = screenHeight - ballHeight;
        }
        windowManager.updateViewLayout(this, layoutParams);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws the unscaled bitmap at the view origin, with no scaling between the source and
        // destination rectangles.
        canvas.drawBitmap(currentBitmap, rect, rect, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always exactly the ball size, whatever the parent asks for.
        setMeasuredDimension(ballWidth, ballHeight);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event stops the timer; only some release cases start it again.
        cancelAutoHide();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	// The opaque bitmap returns on press, but hidden stays true until a move is
            	// applied.
            	currentBitmap = normalBitmap;
            	invalidate();
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (windowManager != null) {
                    // Offsets are taken from the last applied move, not from the press.
                    float offsetX = event.getRawX() - lastRawX;
                    float offsetY = event.getRawY() - lastRawY;
                    int[] location = new int[2];
                    // The bounds are checked against where the window is now, before this move's
                    // offset is added.
                    getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    // A move whose finger is outside 0..screenWidth is skipped without updating
                    // lastRaw, so the next applied move includes the skipped distance.
                    if ((event.getRawX() > 0 && event.getRawX() < screenWidth)) {
                        hidden = false;
                        if (x < 0) {
                            layoutParams.x = 0;
                        } else if (x > screenWidth - ballWidth) {
                            layoutParams.x = screenWidth - ballWidth;
                        } else {
                            // Adding a float to the int field truncates it, and since lastRawX
                            // still takes the exact value, any sub-pixel motion is lost.
                            layoutParams.x += offsetX;
                        }
                        if (y < 0) {
                            layoutParams.y = 0;
                        } else if (y > screenHeight - ballWidth) {
                            layoutParams.y = screenHeight - ballHeight;
                        } else {
                            layoutParams.y += offsetY;
                        }
                        windowManager.updateViewLayout(this, layoutParams);
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                float upEventPosX = event.getRawX();
                float upEventPosY = event.getRawY();
                int[] bounds = new int[2];
                getLocationOnScreen(bounds);
                int bx = bounds[0];
                int by = bounds[1];

                // bx < 0 docks left. Otherwise the split point is screenWidth / 2 - ballWidth / 2:
                // with 1080 and 186 that is 447, so bx = 300 stays on the left and bx = 600 goes
                // right. bx > 894 docks right. That check comes before the right-half check so
                // that an overflow docks instead of only re-arming.
                if (bx < 0) {
                    atLeft = true;
                    fadeToEdge();
                } else if (bx >= 0 && bx < screenWidth / 2 - ballWidth / 2) {
                    atLeft = true;
                    // A hidden ball released without moving gets no timer; the click that follows
                    // calls restoreBall, which starts it again.
                    if (!hidden) {
                        scheduleAutoHide();
                    }
                } else if (bx > screenWidth - ballWidth) {
                    atLeft = false;
                    fadeToEdge();
                } else if (bx >= screenWidth / 2 - ballWidth / 2) {
                    atLeft = false;
                    if (!hidden) {
                        scheduleAutoHide();
                    }
                }

                if (by < 0) {
                    this.layoutParams.y = 0;
                } else if (by > screenHeight - ballWidth) {
                    this.layoutParams.y = screenHeight - ballHeight;
                } else {
                    // Applies the last part of the finger motion, which no move event carried.
                    layoutParams.y += (upEventPosY - lastRawY);
                }

                // The position is saved on every release, taps included.
                FloatBallPrefs.getInstance().saveX(layoutParams.x);
                FloatBallPrefs.getInstance().saveY(layoutParams.y);

                // A drag consumes the event so that no click is performed.
                if (Math.abs(upEventPosX - downRawX) > 6 || Math.abs(upEventPosY - downRawY) > 6) {
                    // Down at (100,100) and up at (104,105) stays within 6 px, so it counts as a
                    // tap.
                    return true;
                } else {
                    // The tap reaches super.onTouchEvent, which performs the click and so runs the
                    // click listener.
                    break;
                }
        }
        // Press and move events also go to super, so the view keeps the press state it needs to
        // detect a click.
        return super.onTouchEvent(event);
    }
}
