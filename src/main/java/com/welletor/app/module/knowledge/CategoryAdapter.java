/*
 * Binds a list of Category items to ListView rows, each showing a thumbnail, the name and a
 * formatted count. The image size is computed once in the constructor from the screen width and
 * shared by every row, and rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.welletor.app.module.knowledge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.haha.lib.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.app.Config;
import com.welletor.app.business.bean.knowleage.Category;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    private List<Category> mCategories;

    private LinearLayout.LayoutParams mLayoutParams;

    public CategoryAdapter(List<Category> categories, Context context) {
        mCategories = categories;
        int margin = ScreenUtils.dip2px(context, 12.0F);
        // Example: with a 36px margin on a 1080px-wide screen the image is 1008px wide and 1008 *
        // 3 / 5 = 604px high, integer division dropping the .8; only the top margin is set because
        // the side margins are already taken out of the width.
        int imageWidth = ScreenUtils.getWidth(context) - 2 * margin;
        int imageHeight = imageWidth * 3 / 5;
        mLayoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        mLayoutParams.setMargins(0, margin, 0, 0);
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Category getItem(int i) {
        return mCategories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Layout params are applied only when a row is inflated and recycled rows keep them; every
        // call then rebinds image, title and count, so no earlier category shows through.
        if (view == null) {
            view = App.getInstance().getLayoutInflater().inflate(R.layout.knowledge_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            viewHolder.mImageView.setLayoutParams(mLayoutParams);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Category category = getItem(i);
        ImageLoader.getInstance().displayImage(category.image.thumb_url, viewHolder.mImageView, Config.defaultOptions);
        viewHolder.mTvTitle.setText(category.name);
        viewHolder.mTvDsc.setText(String.format(App.getInstance().getString(R.string.knowledge_count), category.count));

        return view;
    }

    static class ViewHolder {
        ImageView mImageView;
        TextView mTvTitle;
        TextView mTvDsc;
        View paddingView;

        public ViewHolder(View view) {
            mTvDsc = (TextView) view.findViewById(R.id.knowledgeItem_desc);
            mTvTitle = (TextView) view.findViewById(R.id.knowledgeItem_title);
            mImageView = (ImageView) view.findViewById(R.id.knowledgeItem_imageView);
            paddingView = view.findViewById(R.id.knowledgeItem_padding);
        }
    }

}
