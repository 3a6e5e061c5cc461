/*
 * Binds each article to a list row: the author through a formatted string resource, the intro, the
 * title, and a thumbnail loaded by Universal Image Loader with the app's default options. The base
 * adapter supplies the row holder and list handling; this class gives only the layout and the
 * binding.
 */
package com.welletor.app.module.article;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.app.Config;
import com.welletor.app.business.base.adapter.BaseAbstractAdapter;
import com.welletor.app.business.bean.knowleage.Article;

import java.util.List;

/**
 * 知识库文章
 */
public class ArticleAdapter extends BaseAbstractAdapter<Article> {

    public ArticleAdapter(List<Article> dataList, Context context) {
        super(dataList, context);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.article_item;
    }

    @Override
    protected void inflate(Article bean, int position) {

        ImageView imageView = (ImageView) getHolder().findViewById(R.id.articleItem_imageView);
        TextView title = (TextView) getHolder().findViewById(R.id.articleItem_title);
        TextView author = (TextView) getHolder().findViewById(R.id.articleItem_author);
        TextView desc = (TextView) getHolder().findViewById(R.id.articleItem_desc);

        // The knowledge_author resource is a format string that receives the author name as its
        // argument.
        author.setText(String.format(App.getInstance().getString(R.string.knowledge_author), bean.author));
        desc.setText(bean.intro);

        // Reads head_image.thumb_url, so each article is expected to have a head image; the view
        // is filled when the image loader delivers it.
        ImageLoader.getInstance().displayImage(bean.head_image.thumb_url, imageView, Config.defaultOptions);
        title.setText(bean.title);
    }
}
