/*
 * Supplies square thumbnail cells for the image grid inside a comment row. The constructor works
 * out one cell size from the screen width and shares a single LayoutParams across every cell.
 * getView builds a new ImageView for each position and loads that image's thumb_url into it.
 */
package com.welletor.app.module.topic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.priviren.haha.lib.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welletor.app.app.App;
import com.welletor.app.app.Config;
import com.welletor.app.business.bean.topic.Image;

import java.util.List;

public class TopicDetailGroupImageAdapter extends BaseAdapter{

    private List<Image> mImages;
    private final AbsListView.LayoutParams mLayoutParams;

    public TopicDetailGroupImageAdapter(List<Image> images) {
        mImages = images;
        // 100 is converted with ScreenUtils.dip2px and subtracted from the screen width before
        // splitting the rest into three columns.
        int x = ScreenUtils.dip2px(App.getInstance().getContext(), 100);
        // If the conversion gives 300 on a 1080-pixel screen, each side is (1080 - 300) / 3 = 260
        // pixels; integer division drops any remainder.
        int w = (App.getInstance().getScreenWidth() - x) / 3;
        mLayoutParams = new AbsListView.LayoutParams(w, w);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Image getItem(int i) {
        return mImages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // convertView is not reused; each call creates and returns a new cell.
        ImageView imageView = new ImageView(App.getInstance().getContext());
        imageView.setLayoutParams(mLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Image image = getItem(i);

        ImageLoader.getInstance().displayImage(image.thumb_url, imageView, Config.defaultOptions);
        return imageView;
    }
}
