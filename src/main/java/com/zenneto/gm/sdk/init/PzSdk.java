/*
 * Keeps the Application and two shared activity lists in static fields, and copies manifest values
 * into AppConfig at startup. init must run first, so that context, memberId and author are set
 * before other code reads them. The two lists are created once at class load and are never
 * replaced.
 */
package com.zenneto.gm.sdk.init;

import app.config.AppConfig;

import android.app.Activity;
import android.app.Application;

import com.zenneto.gm.sdk.utils.ManifestUtil;
import com.zenneto.gm.sdk.utils.SystemUtils;

import java.util.ArrayList;

public class PzSdk {
    public static Application context;
    /**
     * final fixes only the list references; the contents can still be added to or removed from by
     * any caller.
     */
    public static final ArrayList<Activity> activities = new ArrayList<>();
    public static final ArrayList<Activity> finishActivities = new ArrayList<>();

    /**
     * Reads memberId and author from the manifest, so it must run before API calls use them.
     */
    public static void init(Application context) {
        PzSdk.context = context;

        showSystemParameter();
        AppConfig.memberId = ManifestUtil.getChannel(context);
        AppConfig.author = ManifestUtil.getAuthor(context);

        SystemUtils.isHUAWEI();
    }

    /**
     * 拼接手机信息参数
     */
    private static void showSystemParameter() {
        String brand = "手机厂商：" + SystemUtils.getDeviceBrand();
        String phoneModel = "手机型号：" + SystemUtils.getSystemModel();
        String language = "手机当前系统语言：" + SystemUtils.getSystemLanguage();
        String version = "Android系统版本号：" + SystemUtils.getSystemVersion();
    }

}
