/*
 * Stand-in for the app maker's framework (com.u1city.module), written from this app's callers.
 * The reply http.RequestCallback hands on.
 */
package com.u1city.module.http;

import com.u1city.module.common.BaseAnalysis;

public class ResponseData extends BaseAnalysis {
    public ResponseData(BaseAnalysis reply) {
        super(reply);
    }
}
