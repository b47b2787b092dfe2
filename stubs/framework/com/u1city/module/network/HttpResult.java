/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * The reply ApiCallback hands on: Result as the body, its keys as text.
 */
package com.u1city.module.network;

import com.u1city.module.common.BaseAnalysis;

import org.json.JSONException;

public class HttpResult {
    private final BaseAnalysis reply;

    public HttpResult(BaseAnalysis reply) {
        this.reply = reply;
    }

    public String getBody() {
        return reply.getResult();
    }

    public String getString(String key) throws JSONException {
        return reply.getString(key);
    }

    public String getMessage() {
        return reply.getMessage();
    }

    public boolean isSuccess() {
        return reply.isSuccess();
    }

    /** The server refused the call. */
    public boolean isError() {
        return !reply.isSuccess();
    }
}
