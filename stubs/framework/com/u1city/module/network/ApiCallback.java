/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * onSuccess on success, onError on a refusal (by default its Message toasted), onFail on a network failure.
 */
package com.u1city.module.network;

import com.u1city.module.common.BaseAnalysis;
import com.u1city.module.common.ReplyCallback;

public abstract class ApiCallback extends ReplyCallback {
    public ApiCallback(Object owner) {
        this(owner, false, true);
    }

    public ApiCallback(Object owner, boolean showLoading) {
        this(owner, showLoading, true);
    }

    public ApiCallback(Object owner, boolean showLoading, boolean showToast) {
        super(owner, showLoading, showToast);
    }

    public abstract void onSuccess(HttpResult result) throws Exception;

    public abstract void onFail(int code);

    public void onError(HttpResult result) {
        showRefusal(result.getMessage());
    }

    @Override
    protected void accepted(BaseAnalysis reply) throws Exception {
        onSuccess(new HttpResult(reply));
    }

    @Override
    protected void refused(BaseAnalysis reply) {
        onError(new HttpResult(reply));
    }

    @Override
    protected void failed(int code) {
        onFail(code);
    }
}
