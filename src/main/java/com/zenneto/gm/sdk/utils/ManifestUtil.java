package com.zenneto.gm.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the SDK's meta-data from the app's manifest.
 */
public class ManifestUtil {
    public static String getChannel(Context context) {
        return getMetaData(context, "ZENNETO_CHANNEL");
    }

    public static String getAuthor(Context context) {
        return getMetaData(context, "ZENNETO_AUTHOR");
    }

    /**
     * A number-like value is stored by aapt as a number, so it is read as an Object and turned to text.
     */
    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
