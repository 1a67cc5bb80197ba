/*
 * Keeps one lazily created controller that puts a single draggable ball view over a given activity
 * and takes it away again. The showing flag is kept in FloatBallPrefs rather than here, so show
 * returns early while it is set and hide returns early while it is clear.
 */
package app.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;

@SuppressLint("ClickableViewAccessibility")
public class FloatBallManager {
    @SuppressLint("StaticFieldLeak")
    public static FloatBallManager instance;
    public FloatBallView floatBall;

    public static FloatBallManager getInstance() {
        if(instance == null){
            instance  = new FloatBallManager();
        }

        return instance;
    }

    public void show(Activity topActivity){
        if(FloatBallPrefs.getInstance().isShowing()){
            return;
        }
        FloatBallPrefs.getInstance().setShowing(false);
        floatBall = new FloatBallView(topActivity);
        // The ball starts 30 px from the left and a fifth of the way down; on a 2000 px tall
        // screen that is y = 400.
        floatBall.show(30,ScreenUtil.getScreenHeight()/5);
        FloatBallPrefs.getInstance().setShowing(true);
    }

    public void hide(){
        if(!FloatBallPrefs.getInstance().isShowing()){
            return;
        }

        FloatBallPrefs.getInstance().setShowing(true);
        if(floatBall != null){
            floatBall.dismiss();
        }
        // Dropping the reference makes the next show build a fresh view, which also fetches a new
        // window manager in its constructor.
        floatBall = null;
        FloatBallPrefs.getInstance().setShowing(false);
    }
}
