/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * onSuccess on success; onError on a refusal (its code) or a network failure.
 */
package com.u1city.module.http;

import com.u1city.module.common.BaseAnalysis;
import com.u1city.module.common.ReplyCallback;

public abstract class RequestCallback extends ReplyCallback {
    public RequestCallback(Object owner) {
        super(owner, false, true);
    }

    public abstract void onSuccess(ResponseData response) throws Exception;

    public abstract void onError(int code);

    @Override
    protected void accepted(BaseAnalysis reply) throws Exception {
        onSuccess(new ResponseData(reply));
    }

    @Override
    protected void failed(int code) {
        onError(code);
    }
}
