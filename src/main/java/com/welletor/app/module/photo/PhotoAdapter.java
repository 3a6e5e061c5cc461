/*
 * Grid adapter for local photos shown as three square columns sized from the screen width. An
 * optional camera tile at position 0 shifts every photo down by one position. Clicks go to
 * OnPhotoClickListener: onClickCamera for the tile and onItemClick with an index into the photo
 * list. Photos load from their file paths through ImgHelper at half the cell size.
 */
package com.welletor.app.module.photo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.priviren.haha.lib.image.ImgHelper;
import com.priviren.haha.lib.utils.ScreenUtils;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.photo.PhotoItem;

import java.util.List;

/**
 * 图片Adapter
 */
public class PhotoAdapter extends BaseAdapter {
    private List<PhotoItem> mPhotoItems;
    /**
     * When true, adapter position p shows photo p - 1 and position 0 shows the camera tile.
     */
    private boolean mIsShowCamera = false;

    /**
     * The constructor overwrites 80 with half the cell width.
     */
    private int mImageSize = 80;
    private View mCameraView;
    private OnPhotoClickListener mPhotoClickListener;
    private AbsListView.LayoutParams mLayoutParams;
    /**
     * Side length in pixels of each square cell.
     */
    private final int mWith;

    public PhotoAdapter(List<PhotoItem> photoItems, boolean isShowCamera) {
        mIsShowCamera = isShowCamera;
        mPhotoItems = photoItems;

        final int space = ScreenUtils.dip2px(App.getInstance().getContext(), 6);
        // Two gaps of space separate three columns. If 6dp converts to 18px on a 1080px screen,
        // cells are (1080 - 36) / 3 = 348px and images decode at 174px.
        mWith = (App.getInstance().getScreenWidth() - space * 2) / 3;

        mImageSize = mWith / 2;
        mLayoutParams = new AbsListView.LayoutParams(mWith, mWith);
    }

    @Override
    public int getCount() {
        // The camera tile adds one cell, so 10 photos give 11 cells.
        return mIsShowCamera ? mPhotoItems.size() + 1 : mPhotoItems.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        // Position 0 must not be requested here while the camera tile is shown, since it would map
        // to index -1; getView handles that position before calling this.
        final int index = mIsShowCamera ? position - 1 : position;
        return mPhotoItems.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setPhotoClickListener(OnPhotoClickListener photoClickListener) {
        this.mPhotoClickListener = photoClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position == 0 && mIsShowCamera) {
            // The camera view is inflated once and returned for position 0 regardless of
            // convertView. It is inflated without a parent, so its layout params are set
            // explicitly.
            if (mCameraView == null) {
                mCameraView = LayoutInflater.from(App.getInstance().getContext()).inflate(R.layout.photos_item_camera, null, false);
                mCameraView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPhotoClickListener != null) {
                            mPhotoClickListener.onClickCamera();
                        }
                    }
                });
                mCameraView.setLayoutParams(mLayoutParams);
            }
            return mCameraView;
        }

        ViewHolder holder = null;
        // The camera view never gets a tag, so if it is recycled into a photo position it is
        // replaced rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(App.getInstance().getContext()).inflate(R.layout.photos_item_image, parent, false);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.photoItem_imageView);
            convertView.setLayoutParams(mLayoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PhotoItem item = getItem(position);
        if (item != null && !TextUtils.isEmpty(item.path)) {
            ImgHelper.display("file://" + item.path, holder.mImageView, R.drawable.ic_default, mImageSize, mImageSize);
        }

        // The listener is set again on every bind so a recycled view reports its current position
        // and item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhotoClickListener != null) {
                    // This uses the same mapping as getItem, so with the camera tile shown,
                    // position 3 reports index 2.
                    final int index = mIsShowCamera ? position - 1 : position;
                    mPhotoClickListener.onItemClick(index, item);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
    }

    /**
     * 点击事件
     */
    public interface OnPhotoClickListener {
        void onClickCamera();
        void onItemClick(int index, PhotoItem item);
    }
}
