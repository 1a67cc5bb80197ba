// Plain stand-in for the com.zhy image loader (not served): hands each load on to Universal Image Loader.
package com.zhy.base.imageloader;

import android.app.Activity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader {
    private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    private ImageLoader(Activity activity) {
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
    }

    public static ImageLoader with(Activity activity) {
        return new ImageLoader(activity);
    }

    public void load(String url, ImageView view) {
        loader.displayImage(url, view);
    }
}
