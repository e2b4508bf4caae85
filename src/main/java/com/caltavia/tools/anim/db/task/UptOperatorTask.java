/*
 * Updates rows whose key column equals a given value, working off the main thread, and reports the
 * outcome to the listener on the main thread.
 */
package com.caltavia.tools.anim.db.task;

import android.os.AsyncTask;

import com.caltavia.tools.anim.db.SqlManager;
import com.caltavia.tools.anim.db.inter.DbOperatorListener;

public class UptOperatorTask extends AsyncTask<Object, Void, Boolean> {
    private DbOperatorListener mOperatorListener;
    private Object[] objects;
    private String tableName;
    private String whereKey;
    private String whereVal;

    public UptOperatorTask(String tableName,String whereKey,String whereVal,DbOperatorListener mOperatorListener){
        this.mOperatorListener = mOperatorListener;
        this.tableName = tableName;
        this.whereKey = whereKey;
        this.whereVal = whereVal;
    }
    @Override
    protected Boolean doInBackground(Object... objects) {
        // The execute arguments are alternating column/value pairs; the table, key and value come
        // from the constructor.
        return  SqlManager.get().updateData(tableName,whereKey,whereVal,objects);
    }

    @Override
    protected void onPostExecute(Boolean b) {
        if(this.mOperatorListener!=null){
            // b is false only for an empty key or value or an exception; it is true even when no
            // row matched.
            this.mOperatorListener.NoticeDbStatus(b);
        }
    }
}
