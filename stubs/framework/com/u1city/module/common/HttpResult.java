/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * The reply HttpCallBack hands on.
 */
package com.u1city.module.common;

public class HttpResult extends BaseAnalysis {
    public HttpResult(BaseAnalysis reply) {
        super(reply);
    }

    public String optString(String key) {
        return getString(key);
    }
}
