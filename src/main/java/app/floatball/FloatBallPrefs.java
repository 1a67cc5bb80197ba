/*
 * Stores the ball's last x and y in one named preferences file and keeps a showing flag that lives
 * only in memory. A single lazily created instance is shared. Every method takes the class lock,
 * so calls from different threads run one at a time.
 */
package app.floatball;

import com.zenneto.gm.sdk.init.PzSdk;

public class FloatBallPrefs extends PrefsStore {
    public static FloatBallPrefs instance = null;
    /**
     * This flag is not written to preferences, so it starts false in every new process.
     */
    public boolean showing = false;

    public FloatBallPrefs() {
        super(PzSdk.context, "PZ_FLOAT_BALL");
    }

    public synchronized void saveX(int x) {
        synchronized (FloatBallPrefs.class) {
            this.saveInt("PZ_FLOAT_X", x);
        }
    }

    public synchronized void saveY(int y) {
        synchronized (FloatBallPrefs.class) {
            this.saveInt("PZ_FLOAT_Y", y);
        }
    }

    public synchronized boolean isShowing() {
        synchronized (FloatBallPrefs.class) {
            return this.showing;
        }
    }

    public synchronized void setShowing(boolean showing) {
        synchronized (FloatBallPrefs.class) {
            this.showing = showing;
        }
    }

    public synchronized static FloatBallPrefs getInstance() {
        synchronized (FloatBallPrefs.class) {
            if (instance == null) {
                instance = new FloatBallPrefs();
            }

            return instance;
        }
    }
}
