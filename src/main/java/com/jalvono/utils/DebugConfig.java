/*
 * Passes tag and message straight to Android's Log, at info or error level.
 */
package com.jalvono.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class DebugConfig {

    private DebugConfig() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
