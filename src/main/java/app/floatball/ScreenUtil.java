/*
 * Converts dp to pixels and reads the full display size through a context held statically
 * elsewhere. On API 17 and above, getRealSize is used, which includes the system bars; older
 * versions use getSize. Both size methods return -1 when no window manager is available.
 */
package app.floatball;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.zenneto.gm.sdk.init.PzSdk;

public class ScreenUtil {

    public static int getScreenHeight() {
        WindowManager windowManager = ((WindowManager) PzSdk.context.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null) {
            return -1;
        } else {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealSize(point);
            } else {
                windowManager.getDefaultDisplay().getSize(point);
            }
            // The size follows the current rotation, so width and height swap between portrait and
            // landscape.
            return point.y;
        }
    }

    public static int dipToPx(float dp) {
        float density = PzSdk.context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the result: 62 dp at density 2.75 is 170.5 + 0.5,
        // which gives 171 px.
        return (int) (dp * density + 0.5F);
    }

    public static int getScreenWidth() {
        WindowManager windowManager = ((WindowManager) PzSdk.context.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null) {
            return -1;
        } else {
            Point point = new Point();
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealSize(point);
            } else {
                windowManager.getDefaultDisplay().getSize(point);
            }
            return point.x;
        }
    }
}
