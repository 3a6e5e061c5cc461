/*
 * Shows the user's notifications as a paged list that can be pulled to refresh or scrolled to load
 * more, and opens the screen each notification routes to. onCreateExecute wires the title bar,
 * pull header and load-more footer to NotifyPresenter.getData. The presenter answers through
 * loadSuccess, loadEmpty or loadFailed, each followed by loadFinished. The offset field is shared
 * by both directions: it is set before each request and read again by the callbacks to choose
 * between replacing the list, appending to it, or showing a full-screen state. The two busy checks
 * keep a refresh and a load-more from running at once, so offset always matches the request in
 * flight.
 */
package com.welletor.app.module.mine.notify;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priviren.haha.lib.views.loadmore.LoadMoreContainer;
import com.priviren.haha.lib.views.loadmore.LoadMoreHandler;
import com.priviren.haha.lib.views.loadmore.LoadMoreListViewContainer;
import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.NotifyItem;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BaseMVPActivity;
import com.welletor.app.module.article.detail.web.ArticleDetailActivity;
import com.welletor.app.module.mine.record.RecordDetailActivity;
import com.welletor.app.module.topic.TopicDetailActivity;
import com.welletor.app.module.web.WebViewActivity;
import com.welletor.app.views.BaseLayoutWithTitle;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 消息通知
 */
public class NotifyActivity extends BaseMVPActivity<ILoadDataView<List<NotifyItem>>, NotifyPresenter>
        implements ILoadDataView<List<NotifyItem>> {
    /**
     * Wraps the content with a title bar and the loading, empty, error and content states; its
     * refresh callback reloads from offset 0.
     */
    private BaseLayoutWithTitle mTitle;

    //List
    private ListView mListView;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private LoadMoreListViewContainer mLoadMoreListViewContainer;

    /**
     * Offset of the request last sent: 0 for a first page, otherwise the row count at load-more
     * time. The load callbacks read it after the answer, so it must not change while a request is
     * out.
     */
    private int offset = 0;
    /**
     * Stays null until the first page with rows arrives; later first pages replace its list
     * instead of building a new adapter.
     */
    private NotifyAdapter mNotifyAdapter = null;
    /** Whether the last page had rows, so load-more may ask for another; false until one came. */
    private boolean mHasMore;
    /** True while a load-more request is out, so a pull waits for it. */
    private boolean mIsLoadingMore;

    @Override
    protected NotifyPresenter createPresenter() {
        return new NotifyPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.content_listview;
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        mTitle = new BaseLayoutWithTitle(this);
        mTitle.attachToActivity(this);
        mTitle.getTitleHeaderBar().setTitle(R.string.notify_title);
        mTitle.getTitleHeaderBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle.setRefreshCallback(new BaseLayoutWithTitle.RefreshCallback() {
            @Override
            public void refresh() {
                // Resetting offset makes loadSuccess replace the rows rather than append them.
                offset = 0;
                getPresenter().getData(offset);
            }
        });

        mListView = (ListView) getViewFinder().find(R.id.normal_listView);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) getViewFinder().find(R.id.normal_ptrFrameLayout);
        mLoadMoreListViewContainer = (LoadMoreListViewContainer) getViewFinder().find(R.id.normal_loadMoreContainer);

        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Same first-page reload as the title refresh; loadFinished later closes the
                // header.
                offset = 0;
                getPresenter().getData(offset);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Passes mListView instead of the content view, so pull-to-refresh only starts
                // when the list itself is scrolled to the top; never while a load-more is out.
                return !mIsLoadingMore && super.checkCanDoRefresh(frame, mListView, header);
            }
        });

        mLoadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // No later page while the header reloads the first one.
                if (mPtrClassicFrameLayout.isRefreshing()) {
                    // Ends the footer while still reporting more data, so load-more can fire again
                    // once the refresh is done.
                    loadMoreContainer.loadMoreFinish(false, true);
                    return;
                }
                mIsLoadingMore = true;
                // The next offset is the number of rows already shown, so with 20 rows loaded the
                // next request asks for offset 20. This needs mNotifyAdapter, which exists once a
                // first page has arrived through loadSuccess (mHasMore).
                offset = mNotifyAdapter.getList().size();
                getPresenter().getData(offset);
            }
        });

        // The first request goes out with offset 0, so its answer fills the list or shows the
        // empty or error view.
        mTitle.showLoading();
        getPresenter().getData(offset);

        mListView.setDivider(new ColorDrawable(App.getInstance().getColor(R.color.line)));
        // Divider height is in pixels, so this draws a one-pixel line.
        mListView.setDividerHeight(1);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<NotifyItem> list = mNotifyAdapter.getList();

                NotifyItem item = list.get(position);
                // Items without a route type are ignored: nothing opens and the item stays unread.
                if (item == null || item.route == null || TextUtils.isEmpty(item.route.route_type)) {
                    return;
                }

                String route_type = item.route.route_type;
                // Discussion notifications open the record detail screen under the key record_id.
                if ("discussion_detail".equals(route_type)) {
                    int discussionId = item.route.discussion_id;

                    startActivity(new Intent(NotifyActivity.this, RecordDetailActivity.class)
                            .putExtra("record_id", discussionId));

                } else if ("topic_detail".equals(route_type)) {
                    String topicId = item.route.topic_id;

                    // The topic id arrives as a string and is parsed to an int for the detail
                    // screen.
                    startActivity(new Intent(NotifyActivity.this, TopicDetailActivity.class)
                            .putExtra("id", Integer.parseInt(topicId)));
                } else if ("article_detail".equals(route_type)) {
                    String articleId = item.route.article_id;
                    String url = item.route.url;

                    // The article screen gets both the url and the article id as strings.
                    startActivity(new Intent(NotifyActivity.this, ArticleDetailActivity.class)
                            .putExtra("url", url)
                            .putExtra("article_id", articleId));
                } else if ("webview".equals(route_type)) {
                    String url = item.route.url;

                    startActivity(new Intent(NotifyActivity.this, WebViewActivity.class)
                            .putExtra("url", url));
                }


                // Any non-empty route type reaches here, recognised or not, so the row is marked
                // read locally and redrawn before the server call, and the change shows at once
                // whatever the request returns.
                item.is_unread = false;
                mNotifyAdapter.notifyDataSetChanged();

                // The answer to this request is ignored, so if it fails the row still stays shown
                // as read.
                getPresenter().asRead(item.id);
            }
        });
    }

    @Override
    public void loadSuccess(final List<NotifyItem> results) {

        mTitle.showSuccess();
        // Any page with rows sets mHasMore, even a short one: with 5 rows the next load-more asks
        // for offset 5, and only an empty answer stops further requests.
        mHasMore = true;

        // Offset 0 means a first load, a pull or a title refresh, so the rows replace the list;
        // any other offset appends after the rows counted at load-more time.
        if (offset == 0) {

            if (mNotifyAdapter == null) {
                mNotifyAdapter = new NotifyAdapter(results, App.getInstance().getContext());
                mListView.setAdapter(mNotifyAdapter);

            } else {
                mNotifyAdapter.setDataList(results);
            }

        } else {
            mNotifyAdapter.addDataList(results);
        }
    }

    @Override
    public void loadFailed() {
        // A failed later page keeps the loaded rows on screen; only a first-page failure switches
        // to the error view.
        if (offset == 0) {
            mTitle.showNetError();
        }
    }

    @Override
    public void loadEmpty() {
        mHasMore = false;
        // An empty later page only ends paging; an empty first page shows the empty view.
        if (offset == 0) {
            mTitle.showEmpty();
        }
    }

    @Override
    public void loadFinished() {
        // Called after every answer, so it ends both a pull and a load-more, whichever started the
        // request.
        mPtrClassicFrameLayout.refreshComplete();
        mIsLoadingMore = false;

        // After an empty page no more is asked for until a refresh brings rows again.
        mLoadMoreListViewContainer.loadMoreFinish(false, mHasMore); //第二个参数 表示 是否有更多的数据 如果没有就不会触发加载更多
    }
}
