package app.zalletix.a15909.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtil {

    /** The manifest's versionCode. */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for only the basic package info, which already holds versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot happen for the app's own package.
            throw new IllegalStateException(e);
        }
    }
}
