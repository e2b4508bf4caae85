/*
 * A process-wide singleton that wraps one SQLite database for simple insert, delete, update and
 * raw-query access. init stores the InterDbConfig before opening the database, because
 * MySqliteHelper reads that config back through SqlManager.get() inside onCreate and onUpgrade.
 * Each data method calls initDb first, so after destroy the next call reopens the database.
 * Failures are logged and turned into false or an empty list rather than thrown.
 */
package com.caltavia.publics.db;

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
    private SQLiteDatabase db;
    private static SqlManager instance = new SqlManager();
    private SQLiteOpenHelper dbHelper;
    public static final String ORDER_DESC_NAME = "order_desc";
    public static final String ORDER_ASC_NAME = "order_asc";
    private InterDbConfig mInterDbConfig = null;

    public static SqlManager get() {
        return instance;
    }

    private SqlManager() {
    }

    public InterDbConfig getInterDbConfig() {
        return this.mInterDbConfig;
    }

    /**
     * Exceptions from building the helper or opening the database are swallowed. If the helper was
     * built but the open failed, db stays null and the next data call retries the open.
     */
    public void init(Context context, InterDbConfig interDbConfig) {
        this.mInterDbConfig = interDbConfig;

        try {
            this.dbHelper = new MySqliteHelper(context, this.mInterDbConfig.getDbName());
            this.initDb();
        } catch (Exception e) {
        }

    }

    /**
     * getWritableDatabase is called only while db is null. On the very first open it runs
     * MySqliteHelper.onCreate, which needs mInterDbConfig already set.
     */
    private void initDb() {
        if (this.db == null) {
            PdtLog.d("数据库初始化");
            this.db = this.dbHelper.getWritableDatabase();
        }

    }

    public boolean insertData(String tablename, ContentValues values) {
        try {
            this.initDb();
            long id = this.db.insert(tablename, null, values);
            PdtLog.d(">>>Insert :" + id);
            // insert returns the new row id, or -1 on failure, so only ids of 1 or more count as
            // success.
            return id >= 1L;
        } catch (Exception e) {
            PdtLog.d(">>>Insert Err:" + e.getMessage());
            return false;
        }
    }

    public boolean deleteData(String tablename, String idName, String idValue) {
        try {
            this.initDb();
            String where = idName + " = ?";
            String[] whereValue = new String[]{String.valueOf(idValue)};
            // Returns true only if at least one row matched idValue, which is bound as a
            // parameter.
            int cnt = this.db.delete(tablename, where, whereValue);
            if (cnt > 0) {
                return true;
            }
        } catch (Exception e) {
            PdtLog.d(">>>Del Err:" + e.getMessage());
            return false;
        }

        return false;
    }

    /**
     * ids are column/value pairs. For example, ("id","5","type","a") builds " id = ? and type = ?
     * and", then the substring drops the last three characters ("and"), binding 5 and a. An odd
     * count or fewer than two ids returns false without updating.
     */
    public boolean updateData(String tablename, ContentValues values, String... ids) {
        try {
            this.initDb();
            if (ids != null && ids.length >= 2 && ids.length % 2 == 0) {
                String[] _ids = new String[ids.length / 2];
                int index = 0;
                String where = "";

                for (int x = 0; x < ids.length; x += 2) {
                    where = where + " " + ids[x] + " = ? and";
                    _ids[index++] = ids[x + 1];
                }

                where = where.substring(0, where.length() - 3);
                // The affected-row count is ignored, so true means the statement ran, even if no
                // row matched.
                this.db.update(tablename, values, where, _ids);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            PdtLog.d(">>>Update Err:" + e.getMessage());
            return false;
        }
    }

    /**
     * args bind to ? placeholders in sql. Every column is read with getString, so values arrive as
     * strings. A row that fails to convert is skipped, and a query error returns whatever rows
     * were collected before it.
     */
    public List<JSONObject> query(String sql, String... args) {
        List<JSONObject> js = new ArrayList();
        Cursor cursor = null;

        try {
            this.initDb();
            cursor = this.db.rawQuery(sql, args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        for (String columnName : cursor.getColumnNames()) {
                            String val = cursor.getString(cursor.getColumnIndex(columnName));
                            jsonObject.put(columnName, val);
                        }

                        js.add(jsonObject);
                    } catch (Exception e) {
                    }
                }
            } else {
                PdtLog.d("未查询到数据:" + sql);
            }
        } catch (Exception e) {
            PdtLog.d("查询错误:" + e.getMessage());
        }

        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
        }

        return js;
    }

    /**
     * db is set to null so that a later data call reopens it through initDb.
     */
    public void destroy() {
        try {
            PdtLog.d("数据库关闭");
            if (this.db != null) {
                this.db.close();
            }

            this.db = null;
        } catch (Exception e) {
        }

    }
}
