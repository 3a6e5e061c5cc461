/*
 * Supplies square thumbnail cells for the four-column image grid in the topic header. The
 * constructor takes the screen width, removes five spacing gaps of spec, and divides the rest by
 * four; the one LayoutParams it builds is shared by every cell. getView creates a new ImageView
 * for each position and loads the image's thumb_url.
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

public class TopicDetailHeaderImageAdapter extends BaseAdapter {

    private List<Image> mImages;
    /**
     * Gap size passed to dip2px; five of these gaps are reserved across the row.
     */
    private int spec = 6;
    private final AbsListView.LayoutParams mLayoutParams;

    public TopicDetailHeaderImageAdapter(List<Image> images) {
        mImages = images;
        // Five gaps frame four columns: one on each outer edge and three between the columns.
        int x = ScreenUtils.dip2px(App.getInstance().getContext(), spec) * 5;
        // If one gap converts to 18 pixels on a 1080-pixel screen, x is 90 and each side is (1080
        // - 90) / 4 = 247, since integer division drops the .5.
        int w = (App.getInstance().getScreenWidth() - x) / 4;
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
        // convertView is ignored, so each call returns a freshly built cell.
        ImageView imageView = new ImageView(App.getInstance().getContext());
        imageView.setLayoutParams(mLayoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        Image image = getItem(i);

        ImageLoader.getInstance().displayImage(image.thumb_url, imageView, Config.defaultOptions);
        return imageView;
    }
}
