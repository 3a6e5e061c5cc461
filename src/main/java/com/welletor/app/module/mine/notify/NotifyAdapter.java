/*
 * Binds each notification row: it sets the content text, and gives unread rows title-coloured text
 * and a visible red dot, and read rows tag-coloured text with the dot hidden.
 */
package com.welletor.app.module.mine.notify;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.NotifyItem;
import com.welletor.app.business.base.adapter.BaseAbstractAdapter;

import java.util.List;

public class NotifyAdapter extends BaseAbstractAdapter<NotifyItem> {

    public NotifyAdapter(List<NotifyItem> dataList, Context activity) {
        super(dataList, activity);
    }

    @Override
    protected int getItemLayoutId(int type) {
        return R.layout.notify_item;
    }

    @Override
    protected void inflate(NotifyItem item, int position) {

        TextView tv_title = (TextView) findViewById(R.id.notifyItem_tv_title);
        TextView tv_content = (TextView) findViewById(R.id.notifyItem_tv_content);
        ImageView iv_red_point = (ImageView) findViewById(R.id.notifyItem_red_point);

        tv_content.setText(item.content);

        // is_unread is cleared by the activity on click, followed by notifyDataSetChanged, which
        // redraws the row in the read style.
        if (item.is_unread) {
            tv_title.setTextColor(App.getInstance().getColor(R.color.title));
            tv_content.setTextColor(App.getInstance().getColor(R.color.title));

            iv_red_point.setVisibility(View.VISIBLE);

        } else {
            tv_title.setTextColor(App.getInstance().getColor(R.color.tag));
            tv_content.setTextColor(App.getInstance().getColor(R.color.tag));

            // INVISIBLE keeps the dot's space, so the text sits at the same place in read and
            // unread rows.
            iv_red_point.setVisibility(View.INVISIBLE);
        }
    }
}
