package com.caltavia.publics.util;

import org.json.JSONObject;

public class JsonUtil {
    /** The value of key as a string, or def when the object or key is missing or null. */
    public static String getString(JSONObject obj, String key, String def) {
        if (obj == null || obj.isNull(key)) {
            return def;
        }
        return obj.optString(key, def);
    }
}
