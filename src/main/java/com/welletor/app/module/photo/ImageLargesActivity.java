/*
 * Swipeable full-screen gallery. The images arrive as a JSON array string in the "images" extra,
 * are parsed into Image objects, and the gallery opens at the "position" extra. Each page is a new
 * PhotoView that loads image.url with the shared Config.defaultOptions. Tapping the photo closes
 * the gallery, while tapping outside it does nothing. The page indicator is set to the starting
 * position.
 */
package com.welletor.app.module.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.priviren.haha.lib.utils.CheckUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rd.PageIndicatorView;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.app.Config;
import com.welletor.app.business.base.BaseActivity;
import com.welletor.app.business.bean.topic.Image;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageLargesActivity extends BaseActivity {
    /**
     * Parsed once in onCreateExecute and read by ImagePagerAdapter; the adapter is attached only
     * after this list is known to be non-empty.
     */
    private List<Image> mImages;
    private int mPosition;
    private ViewPager mViewPager;
    private PageIndicatorView mPagerIndicator;

    /**
     * images must be JSON text of an Image array; position is passed on unchecked.
     */
    public static void start(Activity activity, String images, int position) {
        Intent intent = new Intent(activity, ImageLargesActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("images", images);
        activity.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.content_images;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mViewPager = getViewFinder().find(R.id.images_viewpager);
        mPagerIndicator = getViewFinder().find(R.id.images_pageIndicator);

        // A missing or empty string closes the screen before any parsing.
        String images = getIntent().getStringExtra("images");
        if (TextUtils.isEmpty(images)) {
            finish();
        } else {
            mImages = JSON.parseArray(images, Image.class);

            mPosition = getIntent().getIntExtra("position", 0);
            // finish() does not return, so setup stops here when there is no list to page.
            if (CheckUtil.isEmpty(mImages)) {
                finish();
                return;
            }

            mViewPager.setAdapter(new ImagePagerAdapter());
            // ViewPager clamps the item into 0..count-1, so position 5 with 3 images opens page 2.
            mViewPager.setCurrentItem(mPosition);
            mPagerIndicator.setSelection(mPosition);
        }
    }

    /**
     * Builds one PhotoView per page on demand and removes it from the container when the pager
     * discards it.
     */
    class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, because instantiateItem returns the view it
            // added.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are not recycled: each instantiation creates a fresh PhotoView, and
            // destroyItem removes it.
            PhotoView itemView = new PhotoView(App.getInstance().getContext());
            itemView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    ImageLargesActivity.this.finish();
                }

                @Override
                public void onOutsidePhotoTap() {

                }
            });

            Image image = mImages.get(position);
            ImageLoader.getInstance().displayImage(image.url, itemView, Config.defaultOptions);
            container.addView(itemView);
            return itemView;
        }
    }
}
