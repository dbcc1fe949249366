/*
 * Exposes fixed build settings through static getters that each return a literal, so a value
 * changes only by editing this class.
 */
package com.transsion.oraimosound.other;

public final class AppConfig {

    public static String getVersionName() {
        return "1.2.1";
    }

    public static int getVersionCode() {
        return 131;
    }

    public static boolean isDebug() {
        return false;
    }

    public static String getBuildType() {
        return "release";
    }

    public static String getPackageName() {
        return "com.transsion.oraimosound";
    }

    /**
     * Logging is switched on independently of the debug flag: isDebug returns false while this
     * returns true.
     */
    public static boolean isLogEnable() {
        return true;
    }

    public static String getHostUrl() {
        return "https://audio.example/";
    }

    public static String getBuglyId() {
        return "YOUR_BUGLY_APP_ID";
    }
}
