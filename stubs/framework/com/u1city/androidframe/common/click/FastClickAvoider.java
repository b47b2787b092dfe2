/*
 * Stand-in for the app maker's framework (com.u1city.androidframe), written from this app's callers.
 * Tells a second tap that follows the last one within a short time.
 */
package com.u1city.androidframe.common.click;

import android.os.SystemClock;

public class FastClickAvoider {
    private static final long INTERVAL_MS = 500;
    private long lastClick = -INTERVAL_MS;

    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
