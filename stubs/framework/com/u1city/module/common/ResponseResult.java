/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * The reply common.RequestCallback hands on.
 */
package com.u1city.module.common;

public class ResponseResult extends BaseAnalysis {
    public ResponseResult(BaseAnalysis reply) {
        super(reply);
    }

    public String getStringFromResult(String key) {
        return getString(key);
    }
}
