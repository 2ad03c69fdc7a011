/*
 * Wraps android.util.Log so that verbose and debug messages are dropped when the build's logging
 * flavor is "silent"; the flag is read once, when the class loads.
 */
package com.taltedor.adsintegrator.utils;

import android.util.Log;

import taltedor.adsintegrator.BuildConfig;

public class LogService {
    private static final boolean SILENT = "silent".equals(BuildConfig.FLAVOR_logging);

    public static void verbose(String tag, String msg) {
        if (!SILENT) Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (!SILENT) Log.d(tag, msg);
    }
}
