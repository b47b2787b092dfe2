/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * What every callback class shares: the owner's loading indicator, no delivery to a finished
 * owner, the parsed reply, the toast of a refusal, and exceptions of the handlers caught and logged.
 */
package com.u1city.module.common;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.u1city.androidframe.common.toast.ToastUtil;
import com.u1city.androidframe.common.util.NumberUtil;
import com.u1city.module.base.BaseActivity;

public abstract class ReplyCallback extends BaseCallback {
    /** The owner's Activity, as of the last reply (the owner may be a fragment not yet attached when made). */
    protected Activity activity;
    private boolean showToast;
    /** This callback has put the owner's loading indicator on. */
    private boolean loading;

    /** showLoading: the owner BaseActivity shows its loading indicator until the reply; showToast: a refusal's Message is toasted. */
    protected ReplyCallback(Object owner, boolean showLoading, boolean showToast) {
        super(owner);
        this.showToast = showToast;
        activity = activity();
        setShowLoading(showLoading);
    }

    /** Puts on (or takes back) this callback's loading indicator of the owner BaseActivity. */
    public void setShowLoading(boolean showLoading) {
        // A callback kept in a field is made before its Activity is attached: no indicator then.
        if (!(activity instanceof BaseActivity) || activity.getBaseContext() == null || showLoading == loading) {
            return;
        }
        loading = showLoading;
        if (showLoading) {
            ((BaseActivity) activity).startLoading();
        } else {
            ((BaseActivity) activity).stopLoading();
        }
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    /** Code "000". */
    protected abstract void accepted(BaseAnalysis reply) throws Exception;

    /** No reply: ApiClient's code. */
    protected abstract void failed(int code);

    /** Any other code: by default the Message is toasted and the code goes to failed. */
    protected void refused(BaseAnalysis reply) {
        showRefusal(reply.getMessage());
        failed(NumberUtil.toInt(reply.getCode()));
    }

    protected void showRefusal(String message) {
        if (showToast && activity != null && !TextUtils.isEmpty(message)) {
            ToastUtil.show(activity, message);
        }
    }

    @Override
    public final void onReply(String json) {
        if (!arrived()) {
            return;
        }
        BaseAnalysis reply = new BaseAnalysis(json);
        try {
            if (reply.isSuccess()) {
                accepted(reply);
            } else {
                refused(reply);
            }
        } catch (Exception e) {
            Log.e("ReplyCallback", "reply handler failed", e);
        }
    }

    @Override
    public final void onNetworkError(int code) {
        if (arrived()) {
            failed(code);
        }
    }

    /**
     * An answer has come: ends the owner BaseActivity's loading indicator (a page may start it
     * itself before asking) and tells whether the owner may still take the answer.
     */
    private boolean arrived() {
        Object owner = getOwner();
        activity = activity();
        if (owner instanceof Fragment && !((Fragment) owner).isAdded()
                || activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return false;
        }
        if (owner instanceof BaseActivity) {
            ((BaseActivity) owner).stopLoading();
            loading = false;
        }
        return true;
    }

    private Activity activity() {
        Object owner = getOwner();
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity();
        }
        return owner instanceof Activity ? (Activity) owner : null;
    }
}
