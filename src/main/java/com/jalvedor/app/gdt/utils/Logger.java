package com.jalvedor.app.gdt.utils;

import android.util.Log;

/**
 * Log shortcuts used across the app.
 */
public class Logger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
