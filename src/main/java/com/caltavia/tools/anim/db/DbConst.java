/*
 * Shared names for the database file, the history table and its key column.
 */
package com.caltavia.tools.anim.db;

public class DbConst {
    public static final String DB_NAME = "cks_book.db";
    public static final String TABLE_HISTORY = "history";
    /**
     * Matches the id column that createHistoryTable declares.
     */
    public static final String PRIMARY_KEY = "id";
    public static final String TABLE_HIS_NAME ="tbl_his_list";
    public static final String CONF_KEY = "conf";

    public  enum  BWL_TABS{
        allList,
        type_sb,
        type_gz,
        getType_tx
    }
}
