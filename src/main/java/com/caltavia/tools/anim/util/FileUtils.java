/*
 * Reads facts about a picked URI. getFileName asks content providers for DISPLAY_NAME.
 * getPathFromUri returns a file: path directly or asks for the _data column. Both lookups go
 * through queryColumn, which returns null instead of throwing.
 */
package com.caltavia.tools.anim.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.caltavia.publics.util.PdtLog;

public class FileUtils {

    /** Display name of a picked file, else the last segment of its URI. */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        }
        // Also used when the provider gives no name; getLastPathSegment can itself be null for a
        // URI without a path.
        return TextUtils.isEmpty(name) ? uri.getLastPathSegment() : name;
    }

    /** File path of a file: URI, or the _data column of a content: URI; null when there is none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        } else if ("content".equals(uri.getScheme())) {
            return queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        }
        // Other schemes, such as http, have no local path.
        return null;
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the provider does not supply the column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            PdtLog.d("query " + column + " of " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early return above.
                cursor.close();
            }
        }
        return null;
    }
}
