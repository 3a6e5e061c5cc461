/*
 * Dialog that pages through a list of images in a ViewPager, with one zoomable PhotoView per page
 * and a page indicator that follows the selected page. Callers pass the list and the starting
 * index through setData and then call show. show builds a fresh adapter, moves the pager to the
 * start index and sets the indicator's count and selection. A tap on any photo closes the dialog.
 */
package com.welletor.app.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.priviren.haha.lib.utils.CheckUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rd.PageIndicatorView;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.app.Config;
import com.welletor.app.business.bean.topic.Image;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Description: 图片展示
 */
public class ImagesDialog extends Dialog {

    private ViewPager mViewPager;
    private PageIndicatorView mPagerIndicator;

    /**
     * Read directly by the adapter; the list is held by reference, not copied.
     */
    private List<Image> mImages;
    /**
     * Start page. ViewPager clamps an out-of-range value to the list bounds, but the indicator
     * receives it unchanged.
     */
    private int mPosition;

    public ImagesDialog(@NonNull Context context) {
        this(context, 0);
    }

    public ImagesDialog(@NonNull Context context,
                        @StyleRes int themeResId) {
        // The themeResId argument is not used; the ImageDialog style is always applied.
        super(context, R.style.ImageDialog);
        setContentView(R.layout.content_images);

        mViewPager = (ViewPager) findViewById(R.id.images_viewpager);
        mPagerIndicator = (PageIndicatorView) findViewById(R.id.images_pageIndicator);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step with swipes. This fires only when the page changes,
                // so show sets the initial selection itself; a start position of 0 triggers no
                // callback.
                mPagerIndicator.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public ImagesDialog setData(List<Image> images, int position) {
        mImages = images;
        mPosition = position;
        return this;
    }

    @Override
    public void show() {
        super.show();

        // If CheckUtil reports the list empty, the dialog is dismissed right after it appears.
        if (CheckUtil.isEmpty(mImages)) {
            dismiss();
        } else {
            // A new adapter on each show picks up the latest list passed to setData.
            mViewPager.setAdapter(new ImagePagerAdapter());
            mViewPager.setCurrentItem(mPosition);
            // The count is set before the selection so that the selected index falls inside the
            // indicator's range.
            mPagerIndicator.setCount(mImages.size());
            mPagerIndicator.setSelection(mPosition);
        }
    }

    /**
     * An inner, non-static class, so it can read mImages and dismiss the enclosing dialog.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the PhotoView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes pages the pager no longer keeps; a page that comes back is rebuilt and its
            // image is requested again.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView built with the application context, not the dialog's
            // context.
            PhotoView photoView = new PhotoView(App.getInstance().getContext());
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    dismiss();
                }

                @Override
                public void onOutsidePhotoTap() {
                }
            });
            Image image = mImages.get(position);
            // The image's url is passed to the loader unchanged, with the app's default display
            // options.
            ImageLoader.getInstance().displayImage(image.url, photoView, Config.defaultOptions);
            container.addView(photoView);
            return photoView;
        }
    }
}
