/*
 * Loads the device's images on the app's task executor and delivers them through the app's
 * handler, and only if the view is still attached by then. The query walks the media store newest
 * first. Each image with a path goes into the all-images folder and into a folder for its parent
 * directory. Directory folders are matched with indexOf, so grouping depends on how PhotoFolder
 * defines equality.
 */
package com.welletor.app.module.photo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.mvp.BasePresenter;
import com.welletor.app.business.photo.PhotoFolder;
import com.welletor.app.business.photo.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 在后台线程查询本机图片，按所在目录分成相册；第一个相册是全部图片
 */
public class PhotosPresenter extends BasePresenter<IPhotosView> {

    /**
     * Column order matters, because queryFolders reads these columns by index 0, 1 and 2.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED};

    public void loadImages() {
        // The resolver is taken on the calling thread, before the work moves to the executor.
        final ContentResolver resolver = App.getInstance().getContext().getContentResolver();
        App.getInstance().getTaskExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<PhotoFolder> folders = queryFolders(resolver);
                App.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The view may have detached while the query ran; the result is then
                        // dropped.
                        if (isViewAttached()) {
                            getView().onImagesLoaded(folders);
                        }
                    }
                });
            }
        });
    }

    private List<PhotoFolder> queryFolders(ContentResolver resolver) {
        List<PhotoFolder> folders = new ArrayList<>();
        // The all-images folder has an empty path and is added first whatever the query returns;
        // PhotosActivity relies on it sitting at index 0.
        PhotoFolder all = newFolder(App.getInstance().getString(R.string.photos_all), "");
        folders.add(all);

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            // Without a cursor the list holds only the empty all-images folder.
            return folders;
        }
        while (cursor.moveToNext()) {
            PhotoItem item = new PhotoItem();
            item.path = cursor.getString(0);
            item.name = cursor.getString(1);
            item.addTime = cursor.getLong(2);
            // Rows with no path are skipped before they reach any folder.
            if (item.path == null) {
                continue;
            }
            all.images.add(item);

            // For example, /sdcard/DCIM/Camera/a.jpg gives a folder named Camera whose path is
            // that directory's absolute path.
            File dir = new File(item.path).getParentFile();
            PhotoFolder folder = newFolder(dir.getName(), dir.getAbsolutePath());
            int index = folders.indexOf(folder);
            if (index < 0) {
                folders.add(folder);
            } else {
                folder = folders.get(index);
            }
            folder.images.add(item);
        }
        cursor.close();
        return folders;
    }

    private PhotoFolder newFolder(String name, String path) {
        PhotoFolder folder = new PhotoFolder();
        folder.name = name;
        folder.path = path;
        folder.images = new ArrayList<>();
        return folder;
    }
}
