/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * A list screen: the first pull-to-refresh view of its layout, paged by a DataLoader; the page
 * asks for a page in onDataPrepare and hands it to executeOnLoadDataSuccess.
 */
package com.u1city.module.base;

import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.u1city.module.pulltorefresh.DataLoader;

public abstract class BaseAbsActivity<T extends PullToRefreshAdapterViewBase<?>> extends BaseActivity implements ListPage {
    protected T pullToRefreshAdapterViewBase;
    private DataLoader loader;

    @Override
    @SuppressWarnings("unchecked")
    public void initView() {
        pullToRefreshAdapterViewBase = (T) DataLoader.find(findViewById(android.R.id.content));
        loader = new DataLoader(this, pullToRefreshAdapterViewBase, this::onDataPrepare);
        viewHandler();
    }

    /** Sets up the list: rows from onGetView until the page gives its own adapter to initAdapter. */
    protected void viewHandler() {
        initAdapter(new ModelAdapter<Object>(this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return onGetView(position, convertView, parent);
            }
        });
    }

    /** Loads the first page. */
    @Override
    public void initData() {
        loader.load(true);
    }

    public abstract View onGetView(int position, View convertView, ViewGroup parent);

    /** firstPage: the first page is asked for; the page index is getIndexPage(). */
    protected abstract void onDataPrepare(boolean firstPage);

    protected void setFooterViewBgColor(int colorRes) {
        loader.setFooterViewBgColor(colorRes);
    }

    @Override
    public DataLoader dataLoader() {
        return loader;
    }
}
