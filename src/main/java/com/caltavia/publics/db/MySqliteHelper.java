package com.caltavia.publics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltavia.publics.util.PdtLog;

public class MySqliteHelper extends SQLiteOpenHelper {
    public MySqliteHelper(Context context, String dbname) {
        super(context, dbname, null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        // Not caught, so a failed creation fails the open and is not recorded as version 1.
        SqlManager.get().getInterDbConfig().onCreate(db);

    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PdtLog.d("更新数据库");

        try {
            SqlManager.get().getInterDbConfig().onUpgrade(db, oldVersion, newVersion);
        } catch (Exception e) {
        }

    }
}
