package com.priviren.haha.lib.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks for one image load, keyed by URI and target view. Only onLoadingComplete receives a
 * bitmap, and onLoadingFailed carries no error detail.
 */
public interface WzImageLoaderListener {

    /**
     * Is called when image loading is started.
     *
     * @param imageUri Image URI
     * @param view     View for image.
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * Is called when an error was occurred during image loading.
     *
     * @param imageUri  Image URI
     * @param view      View for image.
     */
    void onLoadingFailed(String imageUri, View view);

    /**
     * Is called when image is loaded successfully.
     *
     * @param imageUri      Image URI
     * @param view          View for image.
     * @param loadedImage   Bitmap.
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * Is called when image loading task was cancelled.
     *
     * @param imageUri Image URI
     * @param view     View for image.
     */
    void onLoadingCancelled(String imageUri, View view);
}
