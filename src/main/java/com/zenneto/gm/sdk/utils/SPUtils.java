/*
 * Wraps one private SharedPreferences file, "zenneto_sdk", with typed getters and setters and
 * names the keys the SDK stores there. Android hands out one SharedPreferences object per file
 * name, so separate SPUtils instances read and write the same data.
 */
package com.zenneto.gm.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存储工具类
 */
public class SPUtils {
    /**
     * Key names for values kept in the shared file.
     */
    public static final String ZENNETO_FIRSTSHOW = "zenneto_firstshow";
    public static final String ZENNETO_MEMBER = "zenneto_member";
    public static final String ZENNETO_UID = "zenneto_uid";
    public static final String ZENNETO_SMALL_NUM = "zenneto_small_num";
    public static final String ZENNETO_PRE_TOKEN = "zenneto_pre_token";

    public SharedPreferences sp;

    public SPUtils(Context context) {
        sp = context.getSharedPreferences("zenneto_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        sp.edit().putString(key, value).apply();
    }

    /**
     * Reading a key stored with another type throws ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
