/*
 * Loads an image URL into a view with ImageLoader, skipping destroyed activities and null or empty
 * URLs. A URL beginning with a slash gets http: put in front, so two leading slashes become a full
 * http address.
 */
package com.zenneto.gm.sdk.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.zhy.base.imageloader.ImageLoader;

/**
 * 图片加载工具类
 */
public class ImageUtils {

    /**
     * 加载图片
     *
     * @param context context
     * @param url     url
     * @param view    view
     */
    public static void loadImage(Activity context, String url, ImageView view) {
        if (!context.isDestroyed()) {
            if (url != null && url.length() > 0) {
                if (url.charAt(0) == '/') {
                    ImageLoader.with(context).load("http:"+url, view);
                }else {
                    ImageLoader.with(context).load(url,view);
                }
            }
        }
    }
}
