/*
 * Runs a raw SQL query on a background thread and passes the resulting rows to the callback on the
 * main thread.
 */
package com.caltavia.tools.anim.db.task;

import android.os.AsyncTask;

import com.caltavia.tools.anim.db.SqlManager;
import com.caltavia.tools.anim.db.inter.QueryBack;

import java.util.List;

import org.json.JSONObject;

public class QueryOperatorTask extends AsyncTask<String, Void, List<JSONObject>> {
    private QueryBack mQueryBack;
    private Object[] objects;
    private String sql;
    public QueryOperatorTask(String sql,QueryBack mQueryBack){
        this.mQueryBack = mQueryBack;
        this.sql = sql;
    }
    @Override
    protected List<JSONObject> doInBackground(String... objects) {
        // The execute arguments bind to the ? placeholders of sql in order.
        return  SqlManager.get().query(sql,objects);
    }

    @Override
    protected void onPostExecute(List<JSONObject> objects) {
        if(this.mQueryBack!=null){
            // The list is never null; it is empty both when nothing matched and when the query
            // failed.
            this.mQueryBack.queryBack(objects);
        }
    }
}
