/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * onSuccess on success (by default onResult), onFailure on a refusal, onError on a network failure.
 */
package com.u1city.module.common;

public abstract class StandardCallback extends ReplyCallback {
    public StandardCallback(Object owner) {
        this(owner, false, true);
    }

    public StandardCallback(Object owner, boolean showLoading) {
        this(owner, showLoading, true);
    }

    public StandardCallback(Object owner, boolean showLoading, boolean showToast) {
        super(owner, showLoading, showToast);
    }

    public void onSuccess(BaseAnalysis analysis) throws Exception {
        onResult((ResponseData) analysis);
    }

    /** Override point of callers that only read a success. */
    public void onResult(ResponseData response) throws Exception {
    }

    /** By default: the Message toasted when asked, then onError with the reply's code. */
    public void onFailure(BaseAnalysis analysis) {
        super.refused(analysis);
    }

    public abstract void onError(int code);

    @Override
    protected void accepted(BaseAnalysis reply) throws Exception {
        onSuccess(new ResponseData(reply));
    }

    @Override
    protected void refused(BaseAnalysis reply) {
        onFailure(new ResponseData(reply));
    }

    @Override
    protected void failed(int code) {
        onError(code);
    }
}
