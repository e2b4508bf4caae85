/*
 * Wraps one private SharedPreferences file with typed get and update calls. Each call reopens the
 * file by name and branches on the Class token. Only booleans and Strings are supported, and any
 * other type throws IllegalArgumentException.
 */
package com.caltavia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings ("path", "keepScreenOn", "MUTE") in the SharedPreferences file "settings".
 * Only String and boolean values are stored.
 */
public class MSettings {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSettings(Context context, String key, T def, Class<T> type) {
        SharedPreferences sp = prefs(context);
        if (type == boolean.class || type == Boolean.class) {
            // A null default counts as false, so getSettings(ctx, "MUTE", null, Boolean.class)
            // returns false while the key is unset.
            return (T) Boolean.valueOf(sp.getBoolean(key, def != null && (Boolean) def));
        } else if (type == String.class) {
            return (T) sp.getString(key, (String) def);
        }
        throw new IllegalArgumentException("unsupported type " + type);
    }

    public static <T> void updateSettings(Context context, String key, T value, Class<T> type) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (type == boolean.class || type == Boolean.class) {
            // A null value is stored as false rather than removing the key.
            editor.putBoolean(key, value != null && (Boolean) value);
        } else if (type == String.class) {
            editor.putString(key, (String) value);
        } else {
            throw new IllegalArgumentException("unsupported type " + type);
        }
        // apply writes to disk in the background, but a later getSettings in this process already
        // sees the new value.
        editor.apply();
    }
}
