package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rd.animation.AnimationType;

/**
 * Stand-in for the PageIndicatorView library: a row of dots, the selected one white. It follows
 * the ViewPager that shares its parent (and takes the page count from it unless setCount is
 * called); the pager's position is wrapped to the count, and the calls can also be made by hand.
 */
public class PageIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private AnimationType mAnimationType = AnimationType.NONE;
    private int mRadius;
    private int mCount = -1;
    private int mSelection;
    private float mOffset;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRadius(6);
    }

    public void setAnimationType(AnimationType type) {
        mAnimationType = type;
    }

    /** The dot radius in dp. */
    public void setRadius(int radiusDp) {
        mRadius = (int) (radiusDp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
    }

    public void setCount(int count) {
        mCount = count;
        requestLayout();
    }

    public int getCount() {
        if (mCount >= 0) {
            return mCount;
        }
        return mViewPager != null && mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
    }

    public void setSelection(int position) {
        mSelection = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = getCount();
        if (count > 0) {
            mSelection = position % count;
            // Every type but NONE only slides the white dot along with the scroll here, where the
            // library draws each of its animation types in its own way.
            mOffset = mAnimationType == AnimationType.NONE || mSelection == count - 1 ? 0 : positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        int count = getCount();
        if (count > 0) {
            setSelection(position % count);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Takes the first ViewPager among its siblings, where the library looks the pager up by
        // the id given in its piv_viewPager attribute.
        if (mViewPager == null && getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof ViewPager) {
                    mViewPager = (ViewPager) parent.getChildAt(i);
                    mViewPager.addOnPageChangeListener(this);
                    break;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = count == 0 ? 0 : (3 * count - 1) * mRadius;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(2 * mRadius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float y = getPaddingTop() + mRadius;
        mPaint.setColor(Color.GRAY);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x(i), y, mRadius, mPaint);
        }
        if (mSelection < count) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(x(mSelection) + mOffset * 3 * mRadius, y, mRadius, mPaint);
        }
    }

    private float x(int index) {
        return getPaddingLeft() + mRadius + index * 3 * mRadius;
    }
}
