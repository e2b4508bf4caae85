/*
 * Robolectric tests for MainActivity's bottom tabs: the history tab with its settings toggles and
 * saved animations, and the "mine" tab with cache size, battery panel and links to other screens.
 * tab() creates MainActivity on first use, clicks a nav item, and advances the main looper by a
 * second. The same activity is reused for later calls within a test. Screens opened from the tabs
 * are read back as started intents through AppHarness.nextStarted(), and preview() expects a
 * PreviewActivity intent and returns its HomeBean. The database is reset before and after each
 * test.
 */
package com.caltavia.tools.anim.ui.uifra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.MSettings;
import com.caltavia.tools.anim.AppHarness;
import com.caltavia.tools.anim.MyApps;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.acui.AboutActivity;
import com.caltavia.tools.anim.acui.FeedBackActivity;
import com.caltavia.tools.anim.acui.NeedAppQxActivity;
import com.caltavia.tools.anim.acui.PrivacyTipsActivity;
import com.caltavia.tools.anim.db.SqlManager;
import com.caltavia.tools.anim.model.HomeBean;
import com.caltavia.tools.anim.ui.MainActivity;
import com.caltavia.tools.anim.ui.PddDcxjqActivity;
import com.caltavia.tools.anim.ui.PreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first tab() call. JUnit makes a new instance for each test, so every test
     * starts with its own MainActivity.
     */
    private MainActivity main;

    @Before
    @After
    public void closeDb() {
        SqlManager.get().destroy();
    }

    private void tab(int item) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        }
        main.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static HomeBean preview() throws Exception {
        Intent intent = AppHarness.nextStarted();
        // Fails unless the next started screen is PreviewActivity; the bean comes from its "data"
        // extra.
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        return (HomeBean) intent.getSerializableExtra("data");
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void historyTab() throws Exception {
        MyApps.initApp();
        // With "path" set, the cover stands for the current animation. Its bean takes the file
        // name without extension, so ".../clip.mp4" gives "clip".
        MSettings.updateSettings(app, "path", "/sdcard/Movies/clip.mp4", String.class);
        tab(R.id.pdd_nv_his);
        // The tips view is shown while the history is still empty.
        assertTrue(main.findViewById(R.id.pdt_fra_his_tips).isShown());
        assertEquals(app.getString(R.string.pdd_settings_off), text(R.id.seeings_keep_screen_on_hint));
        // Each click flips the hint text and the stored boolean. Reading MUTE back with a default
        // of true proves that false was really stored.
        main.findViewById(R.id.settings_keep_screen_on).performClick();
        assertEquals(app.getString(R.string.pdd_settings_on), text(R.id.seeings_keep_screen_on_hint));
        assertTrue(MSettings.getSettings(app, "keepScreenOn", false, boolean.class));
        main.findViewById(R.id.settings_mute).performClick();
        assertEquals(app.getString(R.string.pdd_settings_on), text(R.id.settings_mute_hint));
        assertTrue(MSettings.getSettings(app, "MUTE", false, boolean.class));
        main.findViewById(R.id.settings_mute).performClick();
        assertEquals(app.getString(R.string.pdd_settings_off), text(R.id.settings_mute_hint));
        assertFalse(MSettings.getSettings(app, "MUTE", true, boolean.class));

        main.findViewById(R.id.pdd_cover).performClick();
        HomeBean current = preview();
        assertEquals("clip", current.getName());
        assertEquals("/sdcard/Movies/clip.mp4", current.getRes());

        // Rows go straight into the history table, bypassing PreviewActivity. Switching to home
        // and back makes the tab load them.
        for (String n : new String[]{"1", "2"}) {
            SqlManager.get().insertData("history", "id", n, "name", "anim" + n, "type", "1",
                    "res", "http://x/" + n + ".mp4", "img", "http://x/" + n + ".png", "entry", "1");
        }
        tab(R.id.pdd_nv_home);
        tab(R.id.pdd_nv_his);
        RecyclerView list = main.findViewById(R.id.pdd_history_recycler);
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(main.findViewById(R.id.pdt_fra_his_tips).isShown());
        // The row inserted last, anim2, is listed first.
        assertEquals("anim2", ((TextView) list.getChildAt(0).findViewById(R.id.pdd_name)).getText().toString());
        assertEquals("anim1", ((TextView) list.getChildAt(1).findViewById(R.id.pdd_name)).getText().toString());
        // Tapping a row opens its preview with that row's name and res.
        list.getChildAt(1).performClick();
        HomeBean row = preview();
        assertEquals("anim1", row.getName());
        assertEquals("http://x/1.mp4", row.getRes());
    }

    @Test
    public void mineTab() throws Exception {
        File cache = app.getExternalCacheDir();
        new File(cache, "d").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "d/v.mp4"))) {
            // 6500 bytes in a cache subfolder must show as a whole number of KB, "6KB".
            out.write(new byte[6500]);
        }
        tab(R.id.pdd_nv_mine);
        AppHarness.waitFor(() -> text(R.id.pdd_more_hc_size).equals("6KB"));
        main.findViewById(R.id.more_hc_szie_rl).performClick();
        // Confirming the clear dialog sets the label to "0KB" at once. The file itself is deleted
        // later, so its removal is awaited.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0KB", text(R.id.pdd_more_hc_size));
        AppHarness.waitFor(() -> !new File(cache, "d/v.mp4").exists());

        View panel = main.findViewById(R.id.pdd_more_dcjk);
        // The battery panel stays hidden until its row is tapped, and a second tap hides it again.
        assertFalse(panel.isShown());
        main.findViewById(R.id.more_dczk_rl).performClick();
        assertTrue(panel.isShown());
        // Level 57 out of a scale of 100 is shown as "57%", with the charging status text.
        battery(57);
        assertEquals("57%", text(R.id.pdd_dcjk_level));
        assertEquals("充电中", text(R.id.pdd_dcjk_status));
        main.findViewById(R.id.more_dczk_rl).performClick();
        assertFalse(panel.isShown());
        // back on the tab after another one, the panel still follows the battery
        tab(R.id.pdd_nv_home);
        tab(R.id.pdd_nv_mine);
        battery(20);
        assertEquals("20%", text(R.id.pdd_dcjk_level));

        // The rows and screens arrays are paired by index: tapping each row must start the screen
        // at the same position.
        int[] rows = {R.id.pdd_more_dcjq, R.id.more_feed_back_ret, R.id.more_private_xy_ret, R.id.more_user_xy_ret,
                R.id.more_qx_ret};
        Class<?>[] screens = {PddDcxjqActivity.class, FeedBackActivity.class, PrivacyTipsActivity.class,
                AboutActivity.class, NeedAppQxActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = AppHarness.nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        main.findViewById(R.id.more_private_xy_ret).performClick();
        // The privacy row also passes "ysxy" as the "tostr" extra.
        assertEquals("ysxy", AppHarness.nextStarted().getStringExtra("tostr"));
    }

    private void battery(int level) {
        // Scale 100 makes the level a percentage directly. Idling afterwards delivers the
        // broadcast to the tab's receiver before the checks.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
