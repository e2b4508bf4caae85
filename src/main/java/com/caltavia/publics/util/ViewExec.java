package com.caltavia.publics.util;

import android.view.View;

public class ViewExec {
    /** Finds the view by id under root and calls viewClass's method on it; returns its result. */
    public static Object execMethod(View root, int id, Class viewClass, String method, Class[] paramTypes, Object... args) {
        try {
            View v = root.findViewById(id);
            if (v == null) {
                return null;
            }
            return viewClass.getMethod(method, paramTypes).invoke(v, args);
        } catch (Exception e) {
            PdtLog.d("execMethod " + method + ": " + e);
            return null;
        }
    }
}
