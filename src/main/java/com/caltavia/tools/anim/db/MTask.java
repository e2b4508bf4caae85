/*
 * Records a tone in the history table in two background steps. First, a query checks whether a row
 * with the tone's id exists. The query's callback then starts either an update or an insert task.
 * The result of that second task is only logged.
 */
package com.caltavia.tools.anim.db;

import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.anim.db.inter.DbOperatorListener;
import com.caltavia.tools.anim.db.inter.QueryBack;
import com.caltavia.tools.anim.db.task.InsertOperatorTask;
import com.caltavia.tools.anim.db.task.QueryOperatorTask;
import com.caltavia.tools.anim.db.task.UptOperatorTask;
import com.caltavia.tools.anim.model.HotTone;

import java.util.List;

import org.json.JSONObject;

public class MTask {
    public static void save2Database(final HotTone hotTone) {
        // The single ? is bound to the tone id passed to execute below; it is converted to a
        // String because the query task takes String arguments.
        String sql = "SELECT * FROM " + DbConst.TABLE_HISTORY + " WHERE id = ? LIMIT 1";
        new QueryOperatorTask(sql, new QueryBack() {
            @Override
            public void queryBack(List<JSONObject> data) {
                // SqlManager.query returns an empty list rather than null when it fails, so a
                // failed lookup also leads to the insert branch. An existing row only gets its
                // time column refreshed, so name, urls and love_count keep the values from the
                // first save. The insert passes alternating column names and values, and
                // insertData stores each value as its string, so time is saved as the millisecond
                // count in text.
                if (data != null && data.size() > 0) {
                    // 更新记录
                    new UptOperatorTask(DbConst.TABLE_HISTORY, DbConst.PRIMARY_KEY, hotTone.getId(), new DbOperatorListener() {
                        @Override
                        public void NoticeDbStatus(boolean suc, Object... objects) {
                            PdtLog.d("存在记录: " + suc + "," + hotTone.getId() + "," + hotTone.getLove_count());
                        }
                    }).execute("time", System.currentTimeMillis());
                } else {
                    // 添加一条记录
                    new InsertOperatorTask(DbConst.TABLE_HISTORY, new DbOperatorListener() {
                        @Override
                        public void NoticeDbStatus(boolean suc, Object... objects) {
                            PdtLog.d("添加历史记录 " + suc + "," + hotTone.getId() + "," + hotTone.getLove_count());

                        }
                    }).execute("id", hotTone.getId(), "a_id", hotTone.getA_id(), "a_name", hotTone.getA_name(), "resurl", hotTone.getResurl(), "love_count", hotTone.getLove_count(), "name", hotTone.getName(), "imgurl", hotTone.getImgurl(), "imgurl1", hotTone.getImgurl1(), "time", System.currentTimeMillis());
                }
            }
        }).execute(String.valueOf(hotTone.getId()));
    }
}
