/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * Each model is a group of rows: a header row, getCenterItemsCount centre rows and a footer row.
 * The base tags every row with its kind (0 header, 1 centre, 2 footer) under Integer.MIN_VALUE;
 * a subclass handed a row of another kind gives it back with releaseItem and takes one of the
 * kind it needs from getItemFromCache (null when none is kept).
 */
package com.u1city.androidframe.customView;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.u1city.module.base.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiViewTypeAdapter<T> extends ModelAdapter<T> {
    private final SparseArray<List<View>> cache = new SparseArray<>();

    public MultiViewTypeAdapter(Context context) {
        super(context);
    }

    public abstract int getCenterItemsCount(int bigItemPosition);

    public abstract View getHeaderView(int bigItemPosition, View convertView, ViewGroup parent);

    public abstract View getCenterItemView(int bigItemPosition, int smallItemPosition, View convertView, ViewGroup parent);

    public abstract View getFooterView(int bigItemPosition, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getModels().size(); i++) {
            count += getCenterItemsCount(i) + 2;
        }
        return count;
    }

    /** The model the row belongs to. */
    @Override
    public Object getItem(int position) {
        return getModels().get(locate(position)[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] row = locate(position);
        View view;
        if (row[1] == 0) {
            view = getHeaderView(row[0], convertView, parent);
        } else if (row[1] == 1) {
            view = getCenterItemView(row[0], row[2], convertView, parent);
        } else {
            view = getFooterView(row[0], convertView, parent);
        }
        view.setTag(Integer.MIN_VALUE, row[1]);
        return view;
    }

    public void releaseItem(View view) {
        if (view == null) {
            return;
        }
        int kind = (Integer) view.getTag(Integer.MIN_VALUE);
        List<View> kept = cache.get(kind);
        if (kept == null) {
            kept = new ArrayList<>();
            cache.put(kind, kept);
        }
        kept.add(view);
    }

    public View getItemFromCache(int kind) {
        List<View> kept = cache.get(kind);
        return kept == null || kept.isEmpty() ? null : kept.remove(kept.size() - 1);
    }

    /** {model index, row kind, centre row index} of a list position. */
    private int[] locate(int position) {
        for (int big = 0; ; big++) {
            int rows = getCenterItemsCount(big) + 2;
            if (position < rows) {
                int kind = position == 0 ? 0 : position == rows - 1 ? 2 : 1;
                return new int[]{big, kind, position - 1};
            }
            position -= rows;
        }
    }
}
