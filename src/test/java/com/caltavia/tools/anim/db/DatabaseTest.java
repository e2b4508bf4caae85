/*
 * Tests two SqlManager singletons: the shared publics one, set up by a caller's InterDbConfig, and
 * the app's own, which holds the history table. close runs both before and after each test, so
 * every test starts and ends with both destroyed. History rows are written by background tasks, so
 * checks poll through AppHarness.waitFor.
 */
package com.caltavia.tools.anim.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.caltavia.publics.db.InterDbConfig;
import com.caltavia.publics.util.BeanUtil;
import com.caltavia.tools.anim.AppHarness;
import com.caltavia.tools.anim.MyApps;
import com.caltavia.tools.anim.db.task.DelOperatorTask;
import com.caltavia.tools.anim.model.HotTone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Before
    @After
    public void close() {
        SqlManager.get().destroy();
        com.caltavia.publics.db.SqlManager.get().destroy();
    }

    /**
     * Builds one conf row from the key, language and value columns.
     */
    private static ContentValues row(String k, String lang, String v) {
        ContentValues cv = new ContentValues();
        cv.put("k", k);
        cv.put("lang", lang);
        cv.put("v", v);
        return cv;
    }

    @Test
    public void callersSchemaInsertUpdateDeleteQuery() throws Exception {
        com.caltavia.publics.db.SqlManager db = com.caltavia.publics.db.SqlManager.get();
        // The caller supplies the file name and schema; onCreate creates the conf table in a new
        // database.
        db.init(RuntimeEnvironment.getApplication(), new InterDbConfig() {
            public String getDbName() {
                return "conf.db";
            }

            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE conf (k TEXT, lang TEXT, v TEXT)");
            }

            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        });
        assertTrue(db.insertData("conf", row("a", "zh", "1")));
        assertTrue(db.insertData("conf", row("a", "en", "2")));
        assertTrue(db.insertData("conf", row("b", "zh", "3")));
        ContentValues v = new ContentValues();
        v.put("v", "9");
        // The update matches on two column pairs, so of the three rows only (a, en) changes, to 9.
        assertTrue(db.updateData("conf", v, "k", "a", "lang", "en"));
        assertEquals("[{\"v\":\"1\"}, {\"v\":\"9\"}, {\"v\":\"3\"}]", db.query("SELECT v FROM conf ORDER BY rowid").toString());

        // The first delete removes both a rows and returns true; the second matches nothing and
        // returns false.
        assertTrue(db.deleteData("conf", "k", "a"));
        assertFalse(db.deleteData("conf", "k", "a"));
        // The ? is bound to zh; with both a rows gone, only b is left.
        List<JSONObject> rows = db.query("SELECT k, v FROM conf WHERE lang = ?", "zh");
        assertEquals("[{\"k\":\"b\",\"v\":\"3\"}]", rows.toString());
    }

    private static List<JSONObject> history() {
        return SqlManager.get().query("SELECT * FROM history WHERE id = ?", "4");
    }

    @Test
    public void toneIsStoredOnceThenItsTimeUpdatedAndDeleteTaskRemovesIt() throws Exception {
        // Called first so the app-side setup is done before MTask writes to history.
        MyApps.initApp();
        HotTone tone = BeanUtil.getList(new JSONArray("[{\"id\":\"4\",\"a_id\":\"2\",\"a_name\":\"科幻音效\",\"name\":\"能量注入中\","
                + "\"resurl\":\"http://h/t4.mp3\",\"love_count\":\"210\",\"imgurl\":\"http://h/c2.png\",\"imgurl1\":\"http://h/c3.png\"}]"),
                HotTone.class).get(0);
        // save2Database writes off the test thread, so the row is polled for.
        MTask.save2Database(tone);
        AppHarness.waitFor(() -> history().size() == 1);
        JSONObject row = history().get(0);
        String[] expected = {"a_id", "2", "a_name", "科幻音效", "name", "能量注入中", "resurl", "http://h/t4.mp3",
                "love_count", "210", "imgurl", "http://h/c2.png", "imgurl1", "http://h/c3.png"};
        // expected holds key and value pairs, so the loop steps by 2; for example, i = 0 checks
        // that a_id is "2".
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], row.getString(expected[i]));
        }
        String time = row.getString("time");

        // The short sleep lets the second save store a time that differs from the first.
        Thread.sleep(5);
        MTask.save2Database(tone);
        // updated in place: still one row, with a new time
        AppHarness.waitFor(() -> history().size() == 1 && !time.equals(history().get(0).getString("time")));

        boolean[] deleted = new boolean[1];
        // The task deletes by column and value and reports success through its callback, which
        // waitFor polls.
        new DelOperatorTask("history", "id", "4", (ok, data) -> deleted[0] = ok).execute();
        AppHarness.waitFor(() -> deleted[0]);
        assertEquals(0, history().size());
    }
}
