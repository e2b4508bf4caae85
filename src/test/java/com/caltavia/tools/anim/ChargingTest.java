/*
 * Drives the charging features under Robolectric by broadcasting power and battery intents into
 * the app, then checks which activity starts, how the animation screen plays and closes, and which
 * tone sources reach the media player. setUp swaps in a media-info provider that records every
 * data source a player is prepared with into played. tearDown stops the shared MediaPlayerManager
 * and clears the shadow's static state, so one test's provider and players don't carry into the
 * next. The tone tests also use AppHarness's loopback server on port 8918 for remote files.
 */
package com.caltavia.tools.anim;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.caltavia.ChargeService;
import com.caltavia.MSettings;
import com.caltavia.tools.anim.ui.MainActivity;
import com.caltavia.tools.anim.ui.VideoShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ChargingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, because the provider can append from a thread other than the test's
     * while the test thread polls size and contains.
     */
    private final List<DataSource> played = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Each prepared source is recorded and reported as media 1000 ms long with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @After
    public void tearDown() {
        // The shared player is stopped before the shadow state is reset, so no player is left
        // running after its shadow settings are gone.
        MediaPlayerManager.get().stop();
        ShadowMediaPlayer.resetStaticState();
    }

    /**
     * Idling the main looper lets the receivers handle the broadcast before send returns; the
     * level extra matters only for ACTION_BATTERY_CHANGED.
     */
    private void send(String action, int level) {
        app.sendBroadcast(new Intent(action).putExtra(BatteryManager.EXTRA_LEVEL, level));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<VideoShowActivity> show(String path) {
        Intent i = new Intent(app, VideoShowActivity.class).putExtra("path", path);
        return Robolectric.buildActivity(VideoShowActivity.class, i).setup();
    }

    @Test
    public void chargerOpensAnimationOnlyWithPath() throws Exception {
        Robolectric.buildService(ChargeService.class).create();
        send(Intent.ACTION_POWER_CONNECTED, 0);
        // With no path setting stored yet, a charger connect starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        MSettings.updateSettings(app, "path", "/sdcard/a.mp4", String.class);
        send(Intent.ACTION_POWER_CONNECTED, 0);
        // Once path is stored, the same broadcast must start VideoShowActivity with that path and
        // FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from a
        // non-activity context.
        Intent next = AppHarness.nextStarted();
        assertEquals(VideoShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/sdcard/a.mp4", next.getStringExtra("path"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void animationPlaysMutedAndCloses() throws Exception {
        VideoShowActivity a = show("/sdcard/a.mp4").get();
        VideoView v = a.findViewById(R.id.pdd_video_view);
        assertEquals("/sdcard/a.mp4", shadowOf(v).getVideoPath());
        // The view's own player isn't reachable, so a prepared player is handed to the view's
        // onPrepared listener; the listener must start it and mute it, and a volume sum of 0 means
        // both channels are 0.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("/sdcard/a.mp4");
        mp.prepare();
        shadowOf(v).getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isPlaying());
        assertEquals(0f, shadowOf(mp).getLeftVolume() + shadowOf(mp).getRightVolume(), 0f);
        assertFalse(a.isFinishing());
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at any point finishes the screen.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(a.isFinishing());

        // Pausing a freshly shown animation finishes it, and a null path finishes the screen at
        // once.
        assertTrue(show("/sdcard/a.mp4").pause().get().isFinishing());
        assertTrue(show(null).get().isFinishing());
    }

    @Test
    public void chargerEventsPlayStoredTones() throws Exception {
        // The loopback server must be up before the tone URLs below are requested.
        AppHarness.server();
        Robolectric.buildActivity(MainActivity.class).setup();
        // These four broadcasts come before any tone is stored; a play here would make
        // played.size() exceed 1 and fail the later checks.
        send(Intent.ACTION_POWER_CONNECTED, 0);
        send(Intent.ACTION_POWER_DISCONNECTED, 0);
        send(Intent.ACTION_BATTERY_CHANGED, 50);
        send(Intent.ACTION_BATTERY_CHANGED, 100);

        // in and full exist as empty local files, while out does not exist, so the disconnect tone
        // has to come from the URL (t1) while being downloaded into out.
        File in = new File(app.getFilesDir(), "in.mp3");
        File full = new File(app.getFilesDir(), "full.mp3");
        new FileOutputStream(in).close();
        new FileOutputStream(full).close();
        File out = new File(app.getFilesDir(), "out.mp3");
        String url = "http://127.0.0.1:8918/files/";
        ToneManager.setInsertion_file(app, in.getPath());
        ToneManager.setInsertion_url(app, url + "t2.mp3");
        ToneManager.setExtraction_file(app, out.getPath());
        ToneManager.setExtraction_url(app, url + "t1.mp3");
        ToneManager.setFull_file(app, full.getPath());
        ToneManager.setFull_url(app, url + "t3.mp3");
        send(Intent.ACTION_POWER_CONNECTED, 0);
        AppHarness.waitFor(() -> played.size() == 1);
        send(Intent.ACTION_POWER_DISCONNECTED, 0);
        AppHarness.waitFor(() -> played.size() == 2);
        // The sequence 100, 50, 100 must add exactly one play, the full tone, as played.get(2)
        // confirms.
        send(Intent.ACTION_BATTERY_CHANGED, 100);
        send(Intent.ACTION_BATTERY_CHANGED, 50);
        send(Intent.ACTION_BATTERY_CHANGED, 100);
        AppHarness.waitFor(() -> played.size() == 3);
        assertEquals(DataSource.toDataSource(in.getPath()), played.get(0));
        assertEquals(DataSource.toDataSource(url + "t1.mp3"), played.get(1));
        assertEquals(DataSource.toDataSource(full.getPath()), played.get(2));
        // The expected size is read from the server's data folder; once out reaches that length
        // the download is complete, and played must still hold exactly three entries.
        long size = new File("stubs/server/data/files/t1.mp3").length();
        AppHarness.waitFor(() -> out.length() == size);
        assertEquals(3, played.size());
    }

    // A tone asked for while another one loads plays after it, and a stop meanwhile crashes nothing.
    @Test
    public void tonesAskedForWhileOneLoadsPlayInTurn() throws Exception {
        // Exceptions thrown on any thread land in crashes through the default handler, which is
        // restored in finally.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Calls in a wrong state throw or report an error, as on a device.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        DataSource slow = DataSource.toDataSource("/sdcard/slow.mp3");
        try {
            // The first pass lets a queued tone follow the loading one; the second stops playback
            // and asks for another tone while the first is still loading.
            for (boolean stop : new boolean[]{false, true}) {
                CountDownLatch loaded = new CountDownLatch(1);
                // The provider blocks the preparing thread on slow.mp3 until the latch opens,
                // which keeps that tone stuck in loading.
                ShadowMediaPlayer.setMediaInfoProvider(ds -> {
                    played.add(ds);
                    try {
                        if (ds.equals(slow)) {
                            loaded.await();
                        }
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    return new ShadowMediaPlayer.MediaInfo(1000, 0);
                });
                played.clear();
                MediaPlayerManager.get().star("/sdcard/slow.mp3", false);
                // Waits until loading of slow.mp3 has reached the provider and is blocked there.
                AppHarness.waitFor(() -> played.contains(slow));
                MediaPlayerManager.get().star("/sdcard/next.mp3", false);
                String last = "/sdcard/next.mp3";
                if (stop) {
                    MediaPlayerManager.get().stop();
                    MediaPlayerManager.get().star(last = "/sdcard/after.mp3", false);
                }
                // Releasing the latch lets slow.mp3 finish; the most recently requested path must
                // then reach the provider.
                loaded.countDown();
                DataSource expected = DataSource.toDataSource(last);
                AppHarness.waitFor(() -> played.contains(expected));
                // The pause gives late callbacks on other threads time to throw before crashes is
                // checked.
                Thread.sleep(300);
                assertEquals(Collections.emptyList(), crashes);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
