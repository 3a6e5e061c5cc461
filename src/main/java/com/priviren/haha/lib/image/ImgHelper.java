/*
 * Configures the process-wide Universal-Image-Loader singleton and wraps its displayImage calls.
 * Every display here uses one option set that shows a placeholder resource while loading, for an
 * empty uri and on failure, and caches in memory and on disk. The round variant adds a corner
 * displayer, and the sized variant decodes to a fixed target size.
 */
package com.priviren.haha.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Sets up Universal-Image-Loader, which the app also calls directly, and displays images with
 * rounded corners or at a given size.
 */
public class ImgHelper {

    public static void init(Context context) {
        // Loader threads run two steps below normal priority, only one decoded size per uri stays
        // in memory, and the disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns a builder rather than built options, so callers can add a displayer before build;
     * RGB_565 stores two bytes a pixel and drops alpha.
     */
    private static DisplayImageOptions.Builder options(int defaultResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * cornerRadiusPx is in pixels.
     */
    public static void displayRound(String uri, ImageView imageView, int cornerRadiusPx) {
        // Passes 0 as the placeholder resource.
        displayRound(uri, imageView, 0, cornerRadiusPx);
    }

    public static void displayRound(String uri, ImageView imageView, int defaultResId, int cornerRadiusPx) {
        ImageLoader.getInstance().displayImage(uri, imageView,
                options(defaultResId).displayer(new RoundedBitmapDisplayer(cornerRadiusPx)).build());
    }

    /**
     * Decodes at width x height, not at the size of the view.
     */
    public static void display(String uri, ImageView imageView, int defaultResId, int width, int height) {
        ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), options(defaultResId).build(),
                new ImageSize(width, height), null, null);
    }
}
