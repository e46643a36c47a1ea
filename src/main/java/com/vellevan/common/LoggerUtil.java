/*
 * Sends debug messages to Android's Log.d under the caller's tag.
 */
package com.vellevan.common;

import android.util.Log;

public class LoggerUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
