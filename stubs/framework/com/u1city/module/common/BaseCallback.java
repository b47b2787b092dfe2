/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * The one base of every callback that ApiClient takes: it gets the server's raw reply or a network failure.
 */
package com.u1city.module.common;

public abstract class BaseCallback {
    private final Object owner;

    /** owner: the Activity or Fragment the request is made for (ApiClient.cancelRequests drops its replies). */
    protected BaseCallback(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    /** The server's raw JSON reply, handed on the main thread. */
    public abstract void onReply(String json);

    /** A network failure (no reply), handed on the main thread. */
    public abstract void onNetworkError(int code);
}
