/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * Asks Android for runtime permissions; the answer comes through the activity's
 * onRequestPermissionsResult (BaseActivity hands it on here).
 */
package com.u1city.androidframe.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();
    private final SparseArray<PermissionCallBack> pending = new SparseArray<>();
    private int nextRequestCode = 1;

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /** Granted permissions answer at once; the others are asked for. */
    public void request(Activity activity, PermissionCallBack callBack, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                callBack.onSuccess(permission);
            } else {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            int requestCode = nextRequestCode++;
            pending.put(requestCode, callBack);
            activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallBack callBack = pending.get(requestCode);
        if (callBack == null) {
            return;
        }
        pending.remove(requestCode);
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callBack.onSuccess(permissions[i]);
            } else {
                callBack.onfail(permissions[i]);
            }
        }
    }
}
