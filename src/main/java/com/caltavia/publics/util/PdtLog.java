/*
 * Logs debug text under one tag; String.valueOf makes a null message print as null.
 */
package com.caltavia.publics.util;

import android.util.Log;

public class PdtLog {
    private static final String TAG = "PdtLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
