/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * A list fragment: like BaseAbsActivity, plus a broadcast receiver for the page while its view lives.
 */
package com.u1city.module.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.u1city.module.pulltorefresh.DataLoader;

public abstract class BaseAbsFragment<T extends PullToRefreshAdapterViewBase<?>> extends Fragment implements ListPage {
    protected final String TAG = getClass().getSimpleName();
    protected T pullToRefreshAdapterViewBase;
    private View root;
    private DataLoader loader;
    private boolean hasEmptyView;
    private BroadcastReceiver receiver;

    /**
     * hasEmptyView: the view that follows the list in the layout is its empty view;
     * firstLoading: the first load shows the refreshing header.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, int layout, boolean hasEmptyView,
                             boolean firstLoading) {
        root = inflater.inflate(layout, container, false);
        this.hasEmptyView = hasEmptyView;
        initView();
        setFirstLoading(firstLoading);
        initData();
        return root;
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public void initView() {
        pullToRefreshAdapterViewBase = (T) DataLoader.find(root);
        loader = new DataLoader(getActivity(), pullToRefreshAdapterViewBase, this::onDataPrepare);
        if (hasEmptyView) {
            ViewGroup parent = (ViewGroup) pullToRefreshAdapterViewBase.getParent();
            loader.setEmptyView(parent.getChildAt(parent.indexOfChild(pullToRefreshAdapterViewBase) + 1));
        }
    }

    /** Loads the first page. */
    public void initData() {
        getData(true);
    }

    public void getData(boolean firstPage) {
        loader.load(firstPage);
    }

    /** Reloads the first page. */
    public void onRefresh() {
        getData(true);
    }

    public abstract View onGetView(int position, View convertView, ViewGroup parent);

    protected abstract void onDataPrepare(boolean firstPage);

    /** Broadcasts matching the filter reach onReceiveBroadCast until the view is destroyed. */
    public void setIntentFilter(IntentFilter filter) {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = BaseActivity.register(getActivity(), filter, this::onReceiveBroadCast);
    }

    /** Hook: the page handles the broadcasts of its filter. */
    public void onReceiveBroadCast(Context context, Intent intent) {
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public DataLoader dataLoader() {
        return loader;
    }
}
