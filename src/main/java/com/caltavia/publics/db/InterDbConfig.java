/*
 * Supplies the database file name and the create and upgrade steps that MySqliteHelper delegates
 * to.
 */
package com.caltavia.publics.db;

import android.database.sqlite.SQLiteDatabase;

public interface InterDbConfig {
    String getDbName();

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
