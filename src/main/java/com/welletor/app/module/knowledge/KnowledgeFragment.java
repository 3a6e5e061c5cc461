/*
 * Shows the knowledge categories in a list and opens an article screen for the tapped one. The
 * presenter is asked for data once the list view is found, and each loadSuccess installs a new
 * adapter and click listener built from the same list, so a tap maps to the category that row
 * shows.
 */
package com.welletor.app.module.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welletor.app.R;
import com.welletor.app.app.App;
import com.welletor.app.business.base.ILoadDataView;
import com.welletor.app.business.base.mvp.BaseMVPFragment;
import com.welletor.app.business.bean.knowleage.Category;
import com.welletor.app.module.article.ArticleActivity;

import java.util.List;

public class KnowledgeFragment extends BaseMVPFragment<ILoadDataView<List<Category>>,KnowledgePresenter> implements ILoadDataView<List<Category>>{

    private ListView mListView;

    @Override
    protected View onCreateViewExecute(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_knowledge, container, false);
    }

    @Override
    protected void onCreateExecute(Bundle savedInstanceState) {
        // The list must be found before refreshData, because the presenter calls loadSuccess
        // synchronously with its bundled data and that uses mListView.
        mListView = (ListView) getViewFinder().find(R.id.knowledge_recycleView);
        getPresenter().refreshData();
    }

    @Override
    public void loadSuccess(final List<Category> categories) {
        // Can run twice per refresh, first with the bundled data and then with the network result;
        // each time a whole new adapter replaces the old one.
        final CategoryAdapter categoryAdapter = new CategoryAdapter(categories, App.getInstance().getContext());
        mListView.setAdapter(categoryAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes the same list that built this adapter; the category's id and name go to
                // the article screen under "category_id" and "title".
                Category category = categories.get(i);
                Intent intent = new Intent(getActivity(), ArticleActivity.class);
                intent.putExtra("category_id", category.category_id);
                intent.putExtra("title", category.name);
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadFailed() {

    }

    @Override
    public void loadEmpty() {

    }

    @Override
    public void loadFinished() {

    }

    @Override
    protected KnowledgePresenter createPresenter() {
        return new KnowledgePresenter();
    }
}
