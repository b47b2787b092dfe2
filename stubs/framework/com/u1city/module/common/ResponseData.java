/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * The reply StandardCallback hands on.
 */
package com.u1city.module.common;

public class ResponseData extends BaseAnalysis {
    public ResponseData(BaseAnalysis reply) {
        super(reply);
    }

    public String getValue(String key) {
        return getString(key);
    }
}
