/*
 * Title bar view that builds itself from the base_title_header_bar layout and offers setters for
 * the title, the left area's click, and the right area's text, custom view and click.
 */
package com.welletor.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welletor.app.R;

/**
 * 标题栏: a back area on the left, the title in the middle and an optional right area that holds
 * a text or a customized view.
 */
public class TitleHeaderBar extends RelativeLayout {

    private RelativeLayout mLeftViewContainer;
    private RelativeLayout mRightViewContainer;
    private TextView mTitleTextView;
    private TextView mRightTextView;

    public TitleHeaderBar(Context context) {
        this(context, null);
    }

    public TitleHeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates straight into this view, so the lookups below must come after it.
        LayoutInflater.from(context).inflate(R.layout.base_title_header_bar, this, true);
        mLeftViewContainer = (RelativeLayout) findViewById(R.id.base_title_bar_rl_left);
        mRightViewContainer = (RelativeLayout) findViewById(R.id.base_title_bar_rl_right);
        mTitleTextView = (TextView) findViewById(R.id.base_title_bar_tv_title);
        mRightTextView = (TextView) findViewById(R.id.base_title_bar_tv_right);
    }

    public RelativeLayout getLeftViewContainer() {
        return mLeftViewContainer;
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setTitle(int resId) {
        mTitleTextView.setText(resId);
    }

    public void setLeftOnClickListener(OnClickListener listener) {
        // The listener goes on the whole left container, not on a child, so the full area is
        // clickable.
        mLeftViewContainer.setOnClickListener(listener);
    }

    /**
     * The right area stays hidden until it gets a title or a customized view.
     */
    public void setRightTitle(int resId) {
        mRightTextView.setText(resId);
        mRightViewContainer.setVisibility(VISIBLE);
    }

    public void setCustomizedRightView(View view) {
        // Any earlier content of the right container is removed, so only the given view remains
        // there.
        mRightViewContainer.removeAllViews();
        mRightViewContainer.addView(view);
        mRightViewContainer.setVisibility(VISIBLE);
    }

    public void setRightOnClickListener(OnClickListener listener) {
        // As on the left, the whole right container takes the click.
        mRightViewContainer.setOnClickListener(listener);
    }
}
