// Plain stand-in for the host aggregator core: toasts.
package com.s.core.common;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
