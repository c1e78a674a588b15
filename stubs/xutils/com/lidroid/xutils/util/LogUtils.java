// Part of the small stand-in for the xUtils 2 library (not served by any registry), written from the app's calls.
package com.lidroid.xutils.util;

import android.util.Log;

/** Logs through android.util.Log, tagged with the calling class. */
public class LogUtils {

    private LogUtils() {
    }

    public static void d(String msg) {
        Log.d(tag(), msg);
    }

    public static void d(String msg, Throwable tr) {
        Log.d(tag(), msg, tr);
    }

    public static void e(String msg) {
        Log.e(tag(), msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(tag(), msg, tr);
    }

    private static String tag() {
        // [0] is tag(), [1] the LogUtils method, [2] its caller.
        String cls = new Throwable().getStackTrace()[2].getClassName();
        return cls.substring(cls.lastIndexOf('.') + 1);
    }
}
