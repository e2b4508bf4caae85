/*
 * Robolectric tests for the screens that load data from the backend: the tone list for one id, the
 * recommended battery tips, and the feedback form. setUp starts the harness server and replaces
 * media playback with a provider that records each DataSource in played and reports a 1000 ms
 * clip. List tests go through tapLast: it waits for the adapter to fill, lets layout run, checks
 * the names in order, taps the last row, and expects the first recorded source to be the server's
 * URL for the named sound. The feedback test reads the server's feedback.txt directly to see what
 * was stored.
 */
package com.caltavia.tools.anim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.tools.anim.AppHarness;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.acui.FeedBackActivity;
import com.caltavia.tools.anim.adapter.ChargeTipsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {
    /**
     * Filled from the media info provider. Only the first entry is checked, so each test expects
     * its first play to be the tapped tone.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Base URL of the backend from resources. Expected sounds are this plus "/files/" plus the
     * name, e.g. server + "/files/t5.mp3".
     */
    private final String server = RuntimeEnvironment.getApplication().getString(R.string.pdd_server_url);

    @Before
    public void setUp() throws Exception {
        AppHarness.server();
        // MediaInfo(1000, 0) gives every source a 1000 ms duration and no preparation delay, so
        // playback can start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass fills in the component, so callers pass an Intent that only carries extras.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    // Waits for the list, lays it out, checks the names shown, taps the last one and checks what plays.
    private void tapLast(RecyclerView list, String sound, String... names) throws Exception {
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Advancing the main looper by a second lets posted layout and image work run, so the rows
        // exist as children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every expected name must be on screen as a child, so the lists here must fit without
        // scrolling.
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        list.getChildAt(names.length - 1).findViewById(R.id.item_name).performClick();
        AppHarness.waitFor(() -> !played.isEmpty());
        assertEquals(DataSource.toDataSource(server + "/files/" + sound), played.get(0));
    }

    @Test
    public void toneListShowsTheNamesOfItsIdAndPlaysTheTappedOne() throws Exception {
        // a_id "2" selects the tone entries for that id. Two names are expected, and the second,
        // 系统充能完成, must play t5.mp3.
        PddChargeListActivity a = open(PddChargeListActivity.class, new Intent().putExtra("a_id", "2")
                .putExtra("a_name", "科幻音效").putExtra("imageUrl1", server + "/files/c2.png"));
        RecyclerView list = a.findViewById(R.id.charge_tips_rv);
        tapLast(list, "t5.mp3", "能量注入中", "系统充能完成");
        ((ChargeTipsAdapter) list.getAdapter()).loadMore(false);
        assertEquals(View.GONE, a.findViewById(R.id.pdd_loading_holder).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.charge_tips_404).getVisibility());

        // With the server down, the same request fails: the 404 view appears and the loading
        // holder is hidden.
        AppHarness.serverDown();
        PddChargeListActivity failed = open(PddChargeListActivity.class, new Intent().putExtra("a_id", "2")
                .putExtra("imageUrl1", ""));
        AppHarness.waitFor(() -> failed.findViewById(R.id.charge_tips_404).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.pdd_loading_holder).getVisibility());
        // Brings the server back after the failure case.
        AppHarness.server();
    }

    @Test
    public void batteryTipsShowTheRecommendedListAndPlayTheTappedOne() throws Exception {
        // Needs no extras. The recommended list shows three names, and tapping the last also plays
        // t5.mp3.
        PddDcxjqActivity a = open(PddDcxjqActivity.class, new Intent());
        tapLast(a.findViewById(R.id.hot_recycler_view_holder), "t5.mp3", "主人快来充电", "能量注入中", "系统充能完成");
        assertEquals(View.GONE, a.findViewById(R.id.pdd_fra_hot_view).getVisibility());
    }

    @Test
    public void feedbackIsStoredByTheServerAndEmptyTextRefused() throws Exception {
        // Path relative to the working directory. Its length before and after shows whether the
        // server appended a line.
        File store = new File("stubs/server/data/feedback.txt");
        long before = store.length();
        FeedBackActivity a = open(FeedBackActivity.class, new Intent());
        // Sending with empty content is refused on the device side: a toast, the screen stays
        // open, and nothing reaches the file.
        a.findViewById(R.id.feedback_send).performClick();
        assertEquals(a.getString(R.string.scr_feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(before, store.length());

        // nanoTime makes the text unique per run, so the contains check below can only match the
        // line written by this run.
        String text = "动画很好看 " + System.nanoTime();
        ((TextView) a.findViewById(R.id.feedback_content)).setText(text);
        ((TextView) a.findViewById(R.id.feedback_contact)).setText("qq 12345");
        a.findViewById(R.id.feedback_send).performClick();
        AppHarness.waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.scr_feedback_ok), ShadowToast.getTextOfLatestToast());
        String stored = new String(Files.readAllBytes(store.toPath()), StandardCharsets.UTF_8);
        // The stored line must carry the content and the contact, in that order and escaped as
        // JSON strings.
        assertTrue(stored.contains("\"content\":\"" + text + "\",\"contact\":\"qq 12345\""));
    }
}
