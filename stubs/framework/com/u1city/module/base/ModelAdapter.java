/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * A list adapter over a list of models: the adapters the list pages (BaseAbsActivity,
 * BaseAbsFragment, DataLoader) fill page by page.
 */
package com.u1city.module.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<T> extends BaseAdapter {
    protected final LayoutInflater inflater;
    private final Context context;
    private List<T> models = new ArrayList<>();

    public ModelAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public List<T> getModels() {
        return models;
    }

    public void setModels(List<T> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
