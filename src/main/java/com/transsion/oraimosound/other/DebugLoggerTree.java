/*
 * Timber debug tree that tags each log line with the caller's file name and line number instead of
 * its class name.
 */
package com.transsion.oraimosound.other;

import android.os.Build;

import timber.log.Timber;

public final class DebugLoggerTree extends Timber.DebugTree {
    private static final int MAX_TAG_LENGTH = 23;

    @Override
    protected String createStackElementTag(StackTraceElement element) {
        // Tag is "(File.java:line)"; older Android versions limit tag length
        String tag = "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        // The tag is cut only below API 26; a 30-character tag keeps its first 23 characters there
        // and stays whole on newer versions.
        return tag.length() > MAX_TAG_LENGTH && ( Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) ? tag.substring(0,MAX_TAG_LENGTH):tag;
    }
}
