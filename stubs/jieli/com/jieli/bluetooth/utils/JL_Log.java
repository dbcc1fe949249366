// Stand-in for the JieLi RCSP SDK (not served): logging to logcat.
package com.jieli.bluetooth.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class JL_Log {
    private static boolean saveLogFile;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Whether logs are also written to files; the stand-in logs to logcat only. */
    public static boolean getSaveLogFile() {
        return saveLogFile;
    }

    public static void configureLog(Context context, boolean isLog, boolean isSaveLogFile) {
        saveLogFile = isSaveLogFile;
    }

    /** The folder where the SDK keeps its log files. */
    public static String getSaveLogPath(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        return new File(base, "logcat").getPath();
    }
}
