/*
 * Shows the user's collected topics and collected knowledge articles as the two pages of a
 * ViewPager, with a tab label for each above it. Tapping a label moves the pager to that page.
 * Every page change, whether from a tap or a swipe, runs setStatus to restyle both labels. The
 * left control of the title bar closes the screen.
 */
package com.welletor.app.module.mine.collect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.BaseActivity;

public class CollectActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvTopic;
    private TextView mTvKnowledge;
    /**
     * Page 0 is the topic list and page 1 the knowledge list; getItem, setStatus and onClick all
     * rely on this order.
     */
    private ViewPager mViewPager;

    @Override
    protected int getContentView() {
        return R.layout.activity_collect;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {

        mTvTopic = getViewFinder().find(R.id.collect_tv_topic);
        mTvKnowledge = getViewFinder().find(R.id.collect_tv_knowledge);
        mViewPager = getViewFinder().find(R.id.Collect_viewPager);

        mTvTopic.setOnClickListener(this);
        mTvKnowledge.setOnClickListener(this);
        findViewById(R.id.base_title_bar_rl_left).setOnClickListener(this);

        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet,
        // so building a new fragment on each call does not replace a live page.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new CollectTopicFragment() : new CollectKnowledgeFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Position 0 gives the topic label the base text color and the selected-corner background, and
     * turns the knowledge label white; any other position swaps the two labels.
     */
    public void setStatus(int position) {
        boolean isTopic = position == 0;
        mTvTopic.setTextColor(isTopic ? App.getInstance().getColor(R.color.base)
                : App.getInstance().getColor(R.color.white));
        mTvTopic.setBackgroundResource(isTopic ? R.drawable.collect_title_select_corner : App.getInstance().getColor(R.color.transparent));
        mTvKnowledge.setTextColor(!isTopic ? App.getInstance().getColor(R.color.base)
                : App.getInstance().getColor(R.color.white));
        mTvKnowledge.setBackgroundResource(isTopic ? App.getInstance().getColor(R.color.transparent) : R.drawable.collect_title_select_corner);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_title_bar_rl_left:
                finish();
                break;
            case R.id.collect_tv_topic:
                // Tapping the label of the page already shown leaves the pager alone; any other
                // move fires onPageSelected, which restyles the labels.
                if (mViewPager.getCurrentItem() != 0) {
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.collect_tv_knowledge:
                if (mViewPager.getCurrentItem() != 1) {
                    mViewPager.setCurrentItem(1);
                }
                break;
        }
    }
}
