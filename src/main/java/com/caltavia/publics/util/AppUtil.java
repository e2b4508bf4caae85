/*
 * Returns this app's label as loaded from the package manager, for the about page.
 */
package com.caltavia.publics.util;

import android.content.Context;

public class AppUtil {
    /** The application's label. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
