/*
 * Receives the photo folders once local images have been loaded.
 */
package com.welletor.app.module.photo;

import com.welletor.app.business.photo.PhotoFolder;

import java.util.List;

public interface IPhotosView {
    void onImagesLoaded(List<PhotoFolder> folders);
}
