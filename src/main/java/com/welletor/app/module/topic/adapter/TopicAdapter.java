/*
 * Binds TopicItem entries to rows of the topic_item layout for a topic list. BaseAbstractAdapter
 * supplies the layout id through getItemLayoutId and calls inflate with each item, which fills the
 * row's views. Missing doctor data is handled field by field, so an item with no doctor still
 * binds.
 */
package com.welletor.app.module.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priviren.haha.lib.image.ImgHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welletor.app.R;
import com.welletor.app.app.Config;
import com.welletor.app.business.base.adapter.BaseAbstractAdapter;
import com.welletor.app.business.bean.topic.TopicItem;

import java.util.List;

public class TopicAdapter extends BaseAbstractAdapter<TopicItem> {
    public TopicAdapter(List<TopicItem> mDatas, Context context) {
        super(mDatas, context);
    }

    @Override
    protected int getItemLayoutId(int itemType) {
        // One layout is used whatever itemType is passed.
        return R.layout.topic_item;
    }

    /**
     * Each field is set on every call, including the cleared or hidden cases, so what a row shows
     * depends only on the current item.
     */
    @Override
    protected void inflate(TopicItem item, int position) {
        ImageView image = findViewById(R.id.topicItem_imageView);
        ImageView portrait = findViewById(R.id.topicItem_potrait);
        TextView author = findViewById(R.id.topicItem_author);
        TextView title = findViewById(R.id.topicItem_title);
        TextView desc = findViewById(R.id.topicItem_desc);
        TextView hospital = findViewById(R.id.topicItem_hospital);
        TextView created = findViewById(R.id.topicItem_created);

        // The thumbnail is loaded asynchronously with the shared Config.defaultOptions.
        ImageLoader.getInstance().displayImage(item.image_thumb_url,image, Config.defaultOptions);

        // 设置头像
        if (item.doctor == null || item.doctor.avatar == null || TextUtils.isEmpty(item.doctor.avatar.thumb_url)) {
            // The portrait is hidden when any link of doctor, avatar or thumb_url is missing or
            // the URL is empty.
            portrait.setVisibility(View.GONE);
        }else {
            // A present avatar is drawn rounded, with R.drawable.portrait as the fallback image.
            ImgHelper.displayRound(item.doctor.avatar.thumb_url,portrait, R.drawable.portrait,150);
            portrait.setVisibility(View.VISIBLE);
        }
        title.setText(item.title);
        desc.setText(item.content);

        // 设置医院及名字
        if (item.doctor != null) {
            author.setText(item.doctor.name);
            hospital.setText(item.doctor.hospital);
        }else {
            // Without a doctor both texts are set to null rather than left as they were.
            author.setText(null);
            hospital.setText(null);
        }
        // 发表时间
        created.setText(item.created);
    }
}
