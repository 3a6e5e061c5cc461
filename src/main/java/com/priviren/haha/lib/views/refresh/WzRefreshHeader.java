/*
 * Pull-to-refresh header for the cube ptr library's PtrFrameLayout, which calls these PtrUIHandler
 * methods as a pull moves through reset, prepare, refresh begin and complete. In response, this
 * view shows or hides a status text and an icon, changes the text, and starts or stops an endless
 * spin on the icon. While the user drags, the icon turns with the pull distance. When the frame is
 * not in pull-to-refresh mode, crossing the frame's refresh offset switches the prompt between
 * pull-down and release text.
 */
package com.priviren.haha.lib.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.haha.lib.views.R;
import com.nineoldandroids.view.ViewHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 刷新头
 */
public class WzRefreshHeader extends RelativeLayout implements PtrUIHandler {
    /**
     * A cycle of 720 degrees in 1200 ms is two turns, 600 ms per turn, at a steady rate from the
     * linear interpolator.
     */
    static final int ROTATION_ANIMATION_DURATION = 1200;
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
    private ImageView mImageView;
    private TextView mTextView;
    private final Animation mRotateAnimation;

    public WzRefreshHeader(Context context) {
        this(context, null);
    }

    public WzRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        // attachToRoot is true, so the inflated text and icon become children of this layout and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.ptr_refresh_header, this, true);

        mTextView = (TextView) findViewById(R.id.wzRefreshHeader_tv_center);
        mImageView = (ImageView) findViewById(R.id.wzRefreshHeader_iv_status);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);

        // The pivot sits at the icon's own center (0.5 of its width and height), so it spins in
        // place; INFINITE with RESTART keeps it going until clearAnimation.
        mRotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * 重置刷新头
     *
     * @param frame
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Stops any spin left over from a refresh before both views are hidden.
        mImageView.clearAnimation();
        mTextView.setVisibility(View.INVISIBLE);
        mImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * 准备刷新
     *
     * @param frame
     */
    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mTextView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        // Pull-to-refresh mode refreshes without a release, so it never asks for one.
        if (frame.isPullToRefresh()) {
            mTextView.setText(R.string.refresh_pull_down_to_refresh);
        } else {
            mTextView.setText(R.string.refresh_pull_down_to_refresh);
        }
    }

    /**
     * 开始刷新
     *
     * @param frame
     */
    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mTextView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.refresh_ing);
        // The spin keeps running until onUIRefreshComplete or onUIReset clears it.
        mImageView.startAnimation(mRotateAnimation);
    }

    /**
     * 刷新完毕
     *
     * @param frame
     */
    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Clears the spin first, so the icon is at rest while the complete text shows.
        mImageView.clearAnimation();
        mTextView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        mTextView.setText(R.string.refresh_complete);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // The angle follows the pull: a currentPos of 450 px gives 90 degrees, and every 360 px of
        // pull is one full turn.
        float angle = currentPos % 360;
        ViewHelper.setRotation(mImageView, angle);

        // The prompt changes only while a finger is down and the frame is still preparing, not
        // during or after a refresh.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // With an offset of 120, moving from 130 back to 110 crosses upward; landing exactly
            // on 120 triggers neither branch, and the next move away from it triggers because
            // lastPos then equals the offset.
            if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
                crossRotateLineFromBottomUnderTouch(frame);
            } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
                crossRotateLineFromTopUnderTouch(frame);
            }
        }
    }

    /**
     * Shows the text in both modes, but changes its wording only when the frame waits for a
     * release.
     */
    public void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mTextView.setVisibility(View.VISIBLE);
        if (!frame.isPullToRefresh()) {
            mTextView.setText(R.string.refresh_pull_down_to_refresh);
        }
    }

    /**
     * In pull-to-refresh mode no release text is shown, because the frame refreshes as soon as the
     * offset is reached.
     */
    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        if (!frame.isPullToRefresh()) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(R.string.refresh_pull_release_to_refresh);
        }
    }
}
