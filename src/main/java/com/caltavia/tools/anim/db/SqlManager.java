/*
 * Process-wide singleton around one writable SQLite connection. init must be called with a Context
 * first to create the helper; after that, each insert, update, delete and query opens the
 * connection lazily when needed. Exceptions are caught and logged, and failure is reported as
 * false or an empty list. The varargs variants take alternating column/value arguments and store
 * each value as its string form. destroy closes the connection, and a later call reopens it
 * through initDb while the helper is still set.
 */
package com.caltavia.tools.anim.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltavia.publics.util.PdtLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SqlManager {
    public static final String ORDER_DESC_NAME = "order_desc";
    public static final String ORDER_ASC_NAME = "order_asc";

    private static SqlManager instance = new SqlManager();

    public static SqlManager get() {
        return instance;
    }


    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase db;

    private SqlManager() {

    }


    /**
     * Calling init again replaces the helper but keeps an already open db, since initDb only opens
     * when db is null.
     */
    public void init(Context context) {
        dbHelper = new MySqliteHelper(context);
        initDb();
    }

    /**
     * Called before init, dbHelper is null; the resulting NullPointerException is caught by the
     * calling method's catch and logged.
     */
    private void initDb() {

        if (db == null) {
            PdtLog.d("数据库初始化");
            db = dbHelper.getWritableDatabase();
        }

    }

    public boolean insertData(String name, ContentValues cv) {
        try {
            initDb();
            // insert returns the new rowid, or -1 on error; rowids start at 1, so >= 1 means a row
            // was written.
            long flag = db.insert(name, null, cv);
            PdtLog.d(">>>Insert :" + flag);
            if (flag >= 1) return true;
        } catch (Exception e) {
            PdtLog.d(">>>Insert Err:" + e.getMessage());
        }
        return false;
    }

    public boolean insertData(String name, Object... objects) {
        // At least one key/value pair is required; zero or one argument returns false without
        // touching the database.
        if (objects == null || objects.length <= 1) {
            return false;
        }
        try {
            initDb();
            ContentValues cv = new ContentValues();
            // key/value pairs
            for (int i = 0; i < objects.length; i += 2) {
                try {
                    String key = objects[i].toString();
                    Object val = objects[i + 1];
                    // A null value is written as an empty string, not SQL NULL.
                    if (val == null) val = "";
                    cv.put(key, val.toString());
                } catch (Exception e) {
                }
            }

            long flag = db.insert(name, null, cv);
            PdtLog.d(">>>Insert :" + flag);
            if (flag >= 1) return true;
        } catch (Exception e) {
            PdtLog.d(">>>Insert Err:" + e.getMessage());
        }
        return false;
    }

    public boolean deleteData(String name, String primary, String id) {
        try {
            if (primary == null || primary.equals("")) {
                return false;
            }
            if (id == null || id.equals("")) {
                return false;
            }
            initDb();
            String where = primary + " = ?";
            // id is already a String here, so String.valueOf leaves it unchanged.
            String[] args = {String.valueOf(id)};
            int flag = db.delete(name, where, args);

            // True only if at least one row matched the key.
            if (flag > 0) return true;
        } catch (Exception e) {
            PdtLog.d(">>>Del Err:" + e.getMessage());
        }
        return false;
    }

    public boolean updateData(String name, ContentValues cv, String primary, String id) {
        try {
            initDb();
            String where = primary + " = ?";
            String[] args = {id};
            // The affected-row count is ignored, so true means no exception was thrown, even when
            // no row matched id.
            db.update(name, cv, where, args);
        } catch (Exception e) {
            PdtLog.d(">>>Update Err:" + e.getMessage());
            return false;
        }
        return true;
    }

    public boolean updateData(String name, String primary, String id, Object... obs) {
        try {
            if (primary == null || primary.equals("")) {
                return false;
            }
            if (id == null || id.equals("")) {
                return false;
            }
            initDb();
            String where = primary + " = ?";
            String[] args = {id};

            ContentValues cv = new ContentValues();
            // key/value pairs
            for (int i = 0; i < obs.length; i += 2) {
                try {
                    String key = obs[i].toString();
                    Object val = obs[i + 1];
                    if (val == null) val = "";
                    cv.put(key, val.toString());
                } catch (Exception e) {
                }
            }

            // As in the ContentValues variant, true does not mean a row was changed.
            db.update(name, cv, where, args);
        } catch (Exception e) {
            PdtLog.d(">>>Update Err:" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Binds sels to the ? placeholders in order and turns each row into a JSONObject keyed by
     * column name.
     */
    public List<JSONObject> query(String sql, String... sels) {
        List<JSONObject> data = new ArrayList<>();
        Cursor cursor = null;
        try {
            initDb();
            cursor = db.rawQuery(sql, sels);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        JSONObject object = new JSONObject();
                        String[] cols = cursor.getColumnNames();
                        for(String col : cols){
                            // The type is checked for each cell, so values written through
                            // insertData or updateData, which are strings, come back as strings
                            // even when they look numeric.
                            if (cursor.getType(cursor.getColumnIndex(col)) == Cursor.FIELD_TYPE_INTEGER) {
                                object.put(col, cursor.getInt(cursor.getColumnIndex(col)));
                            } else {
                                object.put(col, cursor.getString(cursor.getColumnIndex(col)));
                            }
                        }

                        // A row whose conversion throws is skipped, so the list can be shorter
                        // than the cursor.
                        data.add(object);
                    } catch (Exception e) {

                    }

                }
            } else {
                PdtLog.d("未查询到数据:" + sql);
            }

        } catch (Exception e) {
            PdtLog.d("查询错误:" + e.getMessage());
        }
        // Placed after the try so the cursor is closed on both success and failure.
        try {
            if (cursor != null) cursor.close();
        } catch (Exception e) {

        }
        return data;
    }

    public void destroy() {
        try {
            PdtLog.d("数据库关闭");
            // Clearing db lets the next initDb call reopen the connection.
            if (db != null) db.close();
            db = null;
        } catch (Exception e) {

        }
    }


}
