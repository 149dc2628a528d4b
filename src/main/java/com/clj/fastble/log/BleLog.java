/*
 * Thin wrappers over android.util.Log that write under the shared "FastBle" tag, or under a
 * caller's tag in errorWithTag, and do nothing while the static enabled switch is off.
 */
package com.clj.fastble.log;

import android.util.Log;

/**
 * 日志辅助类
 *
 */
public final class BleLog {
    //  FastBle调试开关
    public static boolean enabled = true;
    //  FastBle调试TAG
    private static String tag = "FastBle";

    /**
     * Returns Log's result, or -1 when logging is off or msg is null.
     */
    public static int info(String msg) {
        if (enabled && msg != null) {
            return Log.i(tag, msg);
        }
        return -1;
    }

    public static int warn(String msg) {
        if (enabled && msg != null) {
            return Log.w(tag, msg);
        }
        return -1;
    }

    public static int error(String msg) {
        if (enabled && msg != null) {
            return Log.e(tag, msg);
        }
        return -1;
    }

    public static int errorWithTag(String tag, String msg) {
        if (enabled && msg != null) {
            return Log.e(tag, msg);
        }
        return -1;
    }

}
