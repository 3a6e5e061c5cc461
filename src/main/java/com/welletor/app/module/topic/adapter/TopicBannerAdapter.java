/*
 * Feeds a ViewPager banner that scrolls without end by reporting a huge page count and wrapping
 * each page position onto the HomeBanner list. Each page is a fresh ImageView that loads the
 * banner image and, when clicked, passes that banner's route to the optional ImageClickListener.
 * instantiateItem returns the view itself, which isViewFromObject and destroyItem rely on.
 */
package com.welletor.app.module.topic.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welletor.app.app.App;
import com.welletor.app.app.Config;
import com.welletor.app.business.bean.HomeBanner;
import com.welletor.app.business.bean.Route;

import java.util.List;

public class TopicBannerAdapter extends PagerAdapter {
    private List<HomeBanner> mBanners;
    private ImageClickListener mImageClickListener;

    public TopicBannerAdapter(List<HomeBanner> banners) {
        mBanners = banners;
    }


    @SuppressWarnings("NullableProblems")
    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the user keep swiping in either direction while
        // instantiateItem maps every page onto a real banner.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Page keys are the views themselves, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 banners, page 7 maps to 7 % 3 = 1. The list must not be empty, since a size of 0
        // would divide by zero.
        position = position % mBanners.size();

        ImageView imageView = new ImageView(App.getInstance().getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(mBanners.get(position).image.url, imageView, Config.defaultOptions);

        // The wrapped index is captured, so a click resolves the banner shown and not the raw page
        // number.
        final int finalPosition = position;

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored until setImageClickListener has been called; the listener is
                // read at click time, so setting it later still works.
                if (mImageClickListener != null)
                    mImageClickListener.click(mBanners.get(finalPosition).route);
            }
        });
        container.addView(imageView);

        return imageView;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        mImageClickListener = imageClickListener;
    }

    public interface ImageClickListener {
        void click(Route route);
    }
}
