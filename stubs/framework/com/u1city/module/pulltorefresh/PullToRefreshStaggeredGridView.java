/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * Pull-to-refresh (chrisbanes) around the etsy StaggeredGridView.
 */
package com.u1city.module.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.R;

public class PullToRefreshStaggeredGridView extends PullToRefreshAdapterViewBase<StaggeredGridView> {
    public PullToRefreshStaggeredGridView(Context context) {
        super(context);
    }

    public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
        StaggeredGridView grid = new StaggeredGridView(context, attrs);
        // Its own id, not the wrapper's one it got from the attributes.
        grid.setId(R.id.gridview);
        return grid;
    }
}
