/*
 * Image picker screen. It asks the presenter for the device's images grouped by folder, shows one
 * folder at a time in a grid, and offers a folder list from the title bar plus an optional camera
 * cell. Picking an image, or taking a photo, returns its file path with RESULT_OK and closes the
 * screen. Loading waits for the read permission and the camera waits for the camera permission;
 * each continues in onRequestPermissionsResult once granted.
 */
package com.welletor.app.module.photo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import com.priviren.haha.lib.utils.CheckUtil;
import com.welletor.app.R;
import com.welletor.app.app.Extras;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.business.photo.PhotoFolder;
import com.welletor.app.business.photo.PhotoItem;
import com.welletor.app.utils.ToastUtil;
import com.welletor.app.views.BaseLayoutWithTitle;

import java.util.List;

/**
 * 选择图片：按相册浏览本机图片，或拍照；返回图片路径 imgPath
 */
public class PhotosActivity extends BaseMVPActivity<IPhotosView, PhotosPresenter> implements IPhotosView, PhotoAdapter.OnPhotoClickListener {

    private static final String SHOW_CAMERA = "show_camera";
    private static final int REQUEST_CAMERA = 1;
    /**
     * The two permission request codes must differ, because onRequestPermissionsResult chooses its
     * follow-up action by code.
     */
    private static final int REQUEST_PERMISSION_IMAGES = 2;
    private static final int REQUEST_PERMISSION_CAMERA = 3;

    private BaseLayoutWithTitle mTitle;
    private GridView mGridView;
    /**
     * Set by onImagesLoaded, with the all-images folder at index 0; showFolders does nothing while
     * this is still null.
     */
    private List<PhotoFolder> mFolders;
    private boolean mShowCamera;
    /**
     * Media store entry created for the pending camera shot; onActivityResult either reads its
     * path or deletes it.
     */
    private Uri mCameraUri;

    public static void start(Activity activity, int requestCode) {
        start(activity, requestCode, true);
    }

    /**
     * @param showCamera 第一格是否显示拍照
     */
    public static void start(Activity activity, int requestCode, boolean showCamera) {
        activity.startActivityForResult(new Intent(activity, PhotosActivity.class).putExtra(SHOW_CAMERA, showCamera), requestCode);
    }

    @Override
    protected PhotosPresenter createPresenter() {
        return new PhotosPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_photos;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        // Defaults to showing the camera cell, matching the two-argument start.
        mShowCamera = getIntent().getBooleanExtra(SHOW_CAMERA, true);
        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.getTitleHeaderBar().setRightTitle(R.string.photos_folder);
        mTitle.getTitleHeaderBar().setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFolders();
            }
        });
        mGridView = getViewFinder().find(R.id.photos_gv_images);

        // The loading state stays until onImagesLoaded switches to success or empty; if the read
        // permission is refused, the screen closes instead.
        mTitle.showLoading();
        // Android 13 起读取图片需要 READ_MEDIA_IMAGES
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (PermissionUtils.hasPermission(permission)) {
            getPresenter().loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION_IMAGES);
        }
    }

    @Override
    public void onImagesLoaded(List<PhotoFolder> folders) {
        mFolders = folders;
        // Shows empty only when the all-images folder has no images and there is no camera cell;
        // with the camera on, the grid still has something to tap. The presenter always puts the
        // all-images folder first, so index 0 exists.
        if (CheckUtil.isEmpty(folders.get(0).images) && !mShowCamera) {
            mTitle.showEmpty();
        } else {
            mTitle.showSuccess();
        }
        showFolder(0);
    }

    private void showFolder(int which) {
        PhotoFolder folder = mFolders.get(which);
        mTitle.getTitleHeaderBar().setTitle(folder.name);
        // A fresh adapter is built on every folder switch.
        PhotoAdapter adapter = new PhotoAdapter(folder.images, mShowCamera);
        adapter.setPhotoClickListener(this);
        mGridView.setAdapter(adapter);
    }

    private void showFolders() {
        if (mFolders == null) {
            return;
        }
        String[] names = new String[mFolders.size()];
        for (int i = 0; i < names.length; i++) {
            // Each entry shows the folder name and its image count, e.g. Camera (12); the index of
            // the tapped entry is the folder's index.
            names[i] = mFolders.get(i).name + " (" + mFolders.get(i).images.size() + ")";
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showFolder(which);
            }
        }).show();
    }

    @Override
    public void onClickCamera() {
        if (PermissionUtils.hasPermission(Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }
    }

    /**
     * 照片由相机写入新建的媒体库条目
     */
    private void openCamera() {
        // insert creates an empty image entry and returns its content URI; the camera app writes
        // the photo into it.
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri), REQUEST_CAMERA);
    }

    @Override
    public void onItemClick(int index, PhotoItem item) {
        returnPath(item.path);
    }

    private void returnPath(String path) {
        setResult(RESULT_OK, new Intent().putExtra(Extras.IMG_PATH, path));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only while this instance still holds the entry created by openCamera.
        if (requestCode == REQUEST_CAMERA && mCameraUri != null) {
            if (resultCode == RESULT_OK) {
                // The DATA column gives the file path of the new entry; if no row comes back, the
                // screen stays open.
                Cursor cursor = getContentResolver().query(mCameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        returnPath(cursor.getString(0));
                    }
                    cursor.close();
                }
            } else {
                // A cancelled or failed capture deletes the empty entry from openCamera, so it
                // does not remain in the media store.
                getContentResolver().delete(mCameraUri, null, null);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request asks for a single permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == REQUEST_PERMISSION_CAMERA) {
                openCamera();
            } else {
                getPresenter().loadImages();
            }
        } else {
            ToastUtil.showMsg(R.string.photos_permission_denied);
            // Without read access there is nothing to show, so the screen closes; a refused camera
            // permission keeps the picker open.
            if (requestCode == REQUEST_PERMISSION_IMAGES) {
                finish();
            }
        }
    }
}
