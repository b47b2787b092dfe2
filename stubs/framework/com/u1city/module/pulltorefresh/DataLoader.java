/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * Pages a list into a pull-to-refresh view: the source asks for a page, loadData puts it in the
 * adapter (first page replaces, later pages append); pulling down reloads the first page,
 * reaching the end loads the next one until the total is reached; an empty list shows the empty view.
 */
package com.u1city.module.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.etsy.android.grid.ExtendableListView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.u1city.module.base.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class DataLoader {
    public interface DataSource {
        /** firstPage: the first page is asked for (a new load or a pull-down). */
        void onDataPrepare(boolean firstPage);
    }

    private final Context context;
    private final PullToRefreshAdapterViewBase<?> view;
    private final TextView footer;
    private ModelAdapter adapter;
    private DataSource source;
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean more;
    private boolean loadingMore;
    private boolean firstLoading = true;

    /** The first page is asked for once setDataSource gives the source. */
    public DataLoader(Context context, PullToRefreshAdapterViewBase<?> view) {
        this(context, view, null);
    }

    /** With the source given here the first page is asked for by load(true). */
    public DataLoader(Context context, PullToRefreshAdapterViewBase<?> view, DataSource source) {
        this.context = context;
        this.view = view;
        this.source = source;
        view.setOnRefreshListener(v -> load(true));
        view.setOnLastItemVisibleListener(() -> {
            if (more && !loadingMore) {
                load(false);
            }
        });
        // "Loading more" row at the end of the list while pages remain.
        FrameLayout holder = new FrameLayout(context);
        footer = new TextView(context);
        footer.setText("正在加载…");
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setVisibility(View.GONE);
        holder.addView(footer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AbsListView list = view.getRefreshableView();
        if (list instanceof ListView) {
            ((ListView) list).addFooterView(holder, null, false);
        } else if (list instanceof ExtendableListView) {
            ((ExtendableListView) list).addFooterView(holder, null, false);
        }
    }

    /** The first pull-to-refresh view in root's tree (depth first), or null. */
    public static PullToRefreshAdapterViewBase<?> find(View root) {
        if (root instanceof PullToRefreshAdapterViewBase) {
            return (PullToRefreshAdapterViewBase<?>) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                PullToRefreshAdapterViewBase<?> found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setDataSource(DataSource source) {
        this.source = source;
        load(true);
    }

    public void setAdapter(ModelAdapter adapter) {
        this.adapter = adapter;
        view.setAdapter(adapter);
    }

    public void setEmptyViewLayout(int layout) {
        setEmptyView(LayoutInflater.from(context).inflate(layout, null));
    }

    /** Shown in place of the list while it is empty. */
    public void setEmptyView(View emptyView) {
        view.setEmptyView(emptyView);
    }

    /** The next load that asks for the first page shows the refreshing header. */
    public void setFirstLoading(boolean firstLoading) {
        this.firstLoading = firstLoading;
    }

    public void setFooterViewBgColor(int colorRes) {
        footer.setBackgroundColor(context.getResources().getColor(colorRes));
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Asks the source for the first page or the next one. */
    public void load(boolean firstPage) {
        if (firstPage) {
            pageIndex = 1;
            if (firstLoading) {
                firstLoading = false;
                view.setRefreshing();
            }
        } else {
            loadingMore = true;
        }
        source.onDataPrepare(firstPage);
    }

    /** A page has come: total is the count of all models on the server. */
    @SuppressWarnings("unchecked")
    public void loadData(List<?> list, int total, boolean firstPage) {
        if (firstPage) {
            adapter.setModels(new ArrayList<>(list));
        } else {
            adapter.getModels().addAll(list);
            adapter.notifyDataSetChanged();
        }
        pageIndex++;
        loadingMore = false;
        more = !list.isEmpty() && adapter.getModels().size() < total;
        footer.setVisibility(more ? View.VISIBLE : View.GONE);
        view.onRefreshComplete();
    }
}
