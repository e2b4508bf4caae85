/*
 * Inserts one row on a background thread and reports whether the insert succeeded to the listener
 * on the main thread.
 */
package com.caltavia.tools.anim.db.task;

import android.os.AsyncTask;

import com.caltavia.tools.anim.db.SqlManager;
import com.caltavia.tools.anim.db.inter.DbOperatorListener;

public class InsertOperatorTask extends AsyncTask<Object, Void, Boolean> {
    private DbOperatorListener mOperatorListener;
    private String tableName;
    public InsertOperatorTask(String tableName,DbOperatorListener mOperatorListener){
        this.mOperatorListener = mOperatorListener;
        this.tableName = tableName;
    }
    @Override
    protected Boolean doInBackground(Object... objects) {
        // The execute arguments are the alternating column/value list for insertData; fewer than
        // two arguments yields false.
        return  SqlManager.get().insertData(tableName,objects);
    }

    @Override
    protected void onPostExecute(Boolean b) {
        if(this.mOperatorListener!=null){
            this.mOperatorListener.NoticeDbStatus(b);
        }
    }
}
