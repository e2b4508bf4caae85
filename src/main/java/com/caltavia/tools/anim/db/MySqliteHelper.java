/*
 * Opens the animation database file at schema version 1 and builds the history table when the file
 * is first created.
 */
package com.caltavia.tools.anim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteHelper extends SQLiteOpenHelper {
    public MySqliteHelper(Context context) {
        // A null factory gives default cursors; the version 1 passed here is the number the
        // framework compares against to decide whether to call onUpgrade.
        super(context, DbConst.DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createHistoryTable(sqLiteDatabase);
    }

    /**
     * Holds both the animations PreviewActivity saves and the tones MTask saves.
     */
    private void createHistoryTable(SQLiteDatabase sqLiteDatabase) {
        // A failure here is only printed and onCreate still returns normally, so the caller sees
        // no error even if the table was not built.
        try {
            StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
            // Every column is declared varchar, which SQLite gives TEXT affinity. No primary key
            // or unique constraint is declared, so uniqueness of id depends on callers checking
            // before they insert.
            sql.append(DbConst.TABLE_HISTORY).append("(")
                    .append("id").append(" varchar(64)").append(",")
                    .append("name").append(" varchar(64)").append(",")
                    .append("type").append(" varchar(64)").append(",")
                    .append("res").append(" varchar(128)").append(",")
                    .append("img").append(" varchar(128)").append(",")
                    .append("entry").append(" varchar(64)").append(",")
                    .append("a_id").append(" varchar(64)").append(",")
                    .append("a_name").append(" varchar(64)").append(",")
                    .append("resurl").append(" varchar(128)").append(",")
                    .append("love_count").append(" varchar(64)").append(",")
                    .append("imgurl").append(" varchar(128)").append(",")
                    .append("imgurl1").append(" varchar(128)").append(",")
                    .append("time").append(" varchar(64)")
                    .append(")");
            sqLiteDatabase.execSQL(sql.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This method is empty, so raising the version number above leaves an existing history table
     * exactly as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
