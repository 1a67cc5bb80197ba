/*
 * Gives device brand, model, language code and OS release from Build and the default Locale, and
 * tells whether the maker is Huawei.
 */
package com.zenneto.gm.sdk.utils;

import android.os.Build;

import java.util.Locale;

/**
 * 手机系统信息
 */
public class SystemUtils {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemLanguage() {
        // Only the language part of the locale, such as "zh", without country.
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isHUAWEI() {
        // Case-insensitive, so "HUAWEI" and "Huawei" both match; the literal comes first, so a
        // null maker gives false.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
