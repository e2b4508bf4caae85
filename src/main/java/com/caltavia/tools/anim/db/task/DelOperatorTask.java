/*
 * Deletes rows whose key column equals a given value, working off the main thread. The boolean
 * result is reported to the listener on the main thread once the task finishes.
 */
package com.caltavia.tools.anim.db.task;

import android.os.AsyncTask;

import com.caltavia.tools.anim.db.SqlManager;
import com.caltavia.tools.anim.db.inter.DbOperatorListener;

public class DelOperatorTask extends AsyncTask<Object, Void, Boolean> {
    private DbOperatorListener mOperatorListener;
    private Object[] objects;
    private String tableName;
    private String whereKey;
    private String whereVal;
    public DelOperatorTask(String tableName,String whereKey,String whereVal,DbOperatorListener mOperatorListener){
        this.mOperatorListener = mOperatorListener;
        this.tableName = tableName;
        this.whereKey = whereKey;
        this.whereVal = whereVal;
    }
    @Override
    protected Boolean doInBackground(Object... objects) {
        // Any execute arguments are ignored; the table, key and value all come from the
        // constructor. An empty key or value makes deleteData return false without touching the
        // database.
        return  SqlManager.get().deleteData(tableName,whereKey,whereVal);
    }

    @Override
    protected void onPostExecute(Boolean b) {
        if(this.mOperatorListener!=null){
            // b is true only when at least one row was removed.
            this.mOperatorListener.NoticeDbStatus(b);
        }
    }
}
