// Stand-in for the JieLi RCSP SDK (not served): argument and permission checks.
package com.jieli.bluetooth.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class CommonUtil {
    private static Context mainContext;

    public static <T> T checkNotNull(T obj) {
        if (obj == null) throw new NullPointerException();
        return obj;
    }

    public static void setMainContext(Context context) {
        mainContext = context;
    }

    public static boolean checkHasScanPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return isGranted(context, Manifest.permission.BLUETOOTH_SCAN);
        }
        return isHasLocationPermission(context);
    }

    public static boolean checkHasConnectPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return isGranted(context, Manifest.permission.BLUETOOTH_CONNECT);
        }
        return true;
    }

    public static boolean isHasLocationPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean isGranted(Context context, String permission) {
        Context ctx = context != null ? context : mainContext;
        return ctx != null && ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
