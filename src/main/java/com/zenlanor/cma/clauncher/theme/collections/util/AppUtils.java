package com.zenlanor.cma.clauncher.theme.collections.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package queries: whether an app is installed, and this app's own version.
 */
public class AppUtils {

    /**
     * True when the package manager knows the package; false for a null or unknown name.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersionName(Context context) {
        return getOwnPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getOwnPackageInfo(context).versionCode;
    }

    private static PackageInfo getOwnPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed while it runs.
            throw new IllegalStateException(e);
        }
    }
}
