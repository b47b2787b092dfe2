/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * The paging calls BaseAbsActivity and BaseAbsFragment share, handed to their DataLoader.
 */
package com.u1city.module.base;

import com.u1city.module.pulltorefresh.DataLoader;

import java.util.List;

interface ListPage {
    DataLoader dataLoader();

    default void initAdapter(ModelAdapter<?> adapter) {
        dataLoader().setAdapter(adapter);
    }

    /** A page has come: total is the count of all models on the server. */
    default void executeOnLoadDataSuccess(List<?> list, int total, boolean firstPage) {
        dataLoader().loadData(list, total, firstPage);
    }

    default void setFirstLoading(boolean firstLoading) {
        dataLoader().setFirstLoading(firstLoading);
    }

    default int getIndexPage() {
        return dataLoader().getPageIndex();
    }

    default int getPageSize() {
        return dataLoader().getPageSize();
    }

    default void setPageSize(int pageSize) {
        dataLoader().setPageSize(pageSize);
    }
}
