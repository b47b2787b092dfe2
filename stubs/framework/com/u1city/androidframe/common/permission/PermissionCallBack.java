/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * The answer to a runtime permission request, per permission.
 */
package com.u1city.androidframe.common.permission;

public interface PermissionCallBack {
    void onSuccess(String permission);

    void onfail(String permission);
}
