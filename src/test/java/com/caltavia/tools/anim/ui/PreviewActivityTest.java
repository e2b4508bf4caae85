/*
 * Robolectric tests for PreviewActivity and for PreviewRecyclerAdapter's item views. Each
 * PreviewActivity test opens the screen with a HomeBean in the "data" extra, taps its views, and
 * then checks three things: the "path" setting in MSettings, the history rows in SqlManager, and
 * the latest toast. Database work goes through AsyncTask's serial executor, and web saves run on
 * threads nested in PreviewActivity. Tests therefore wait with settle(), AppHarness.waitFor and
 * saving() before they assert. Downloads come either from the harness server or from small
 * HttpServers built inside the test to stall or break a transfer.
 */
package com.caltavia.tools.anim.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.MSettings;
import com.caltavia.tools.anim.AppHarness;
import com.caltavia.tools.anim.GlobalData;
import com.caltavia.tools.anim.MyApps;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.adapter.PreviewRecyclerAdapter;
import com.caltavia.tools.anim.db.SqlManager;
import com.caltavia.tools.anim.model.HomeBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Reset on both sides of every test, so the history counts read by rows() begin from this
        // test's own inserts.
        SqlManager.get().destroy();
        MyApps.initApp();
    }

    @After
    public void tearDown() {
        SqlManager.get().destroy();
        // HOME_BEAN_LIST is static, so the list set in previewListShowsVideoOnlyForTypeOne would
        // otherwise stay visible to later tests.
        GlobalData.HOME_BEAN_LIST = null;
    }

    /**
     * Every bean gets id "7". Type "1" is used for videos and "2" for the image bean in the list
     * test.
     */
    private static HomeBean bean(String name, String type, String res) {
        HomeBean b = new HomeBean();
        b.setId("7");
        b.setName(name);
        b.setType(type);
        b.setRes(res);
        return b;
    }

    /**
     * setup() drives the activity through create, start and resume, so its views are ready on
     * return.
     */
    private static ActivityController<PreviewActivity> open(HomeBean b) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("data", b);
        return Robolectric.buildActivity(PreviewActivity.class, i).setup();
    }

    private String path() {
        // The default is "", so an empty result means no animation is currently set.
        return MSettings.getSettings(app, "path", "", String.class);
    }

    private static int rows(String name) {
        // Counts history rows whose name column equals the given name. The name is passed as a
        // bound argument, not pasted into the SQL.
        return SqlManager.get().query("select * from history where name = ?", name).size();
    }

    // Runs the queued database tasks and then their callbacks, twice, so a query's follow-up insert is done too.
    private static void settle() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were queued. The marker task
        // therefore flips only after every task queued before it has finished. A second round
        // catches a task that a first-round callback queued.
        for (int k = 0; k < 2; k++) {
            boolean[] ran = {false};
            AsyncTask.SERIAL_EXECUTOR.execute(() -> ran[0] = true);
            AppHarness.waitFor(() -> ran[0]);
            AppHarness.waitFor(() -> true);
        }
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, so the asserts see the result of
        // the tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void setsLocalVideoOnceAndCancels() throws Exception {
        // With overlays allowed, set_as saves at once instead of sending the user to the overlay
        // permission screen.
        ShadowSettings.setCanDrawOverlays(true);
        // The file is never written. The test only checks that this path is handed to the
        // VideoView, the setting and the history.
        String res = new File(app.getFilesDir(), "local.mp4").getPath();
        PreviewActivity a = open(bean("Local", "1", res)).get();
        TextView hint = a.findViewById(R.id.pdd_settings_hint);
        assertEquals(res, shadowOf((VideoView) a.findViewById(R.id.pdd_video_view)).getVideoPath());
        assertEquals("Local", ((TextView) a.findViewById(R.id.pdd_name)).getText().toString());

        // Worked cycle: first tap shows the "set as" hint, save stores res and adds 1 row. Next
        // tap shows the cancel hint, save clears path to "". Saving again restores res but still
        // leaves 1 row, so re-saving the same name adds no second history row.
        tap(a, R.id.pdd_setting);
        assertEquals(a.getString(R.string.pdd_set_as_insertion), hint.getText().toString());
        tap(a, R.id.pdd_set_as);
        assertEquals(res, path());
        settle();
        assertEquals(1, rows("Local"));

        tap(a, R.id.pdd_setting);
        assertEquals(a.getString(R.string.pdd_cancel_setting), hint.getText().toString());
        tap(a, R.id.pdd_set_as);
        assertEquals("", path());

        tap(a, R.id.pdd_set_as);
        settle();
        assertEquals(res, path());
        assertEquals(1, rows("Local"));
    }

    @Test
    public void downloadsWebVideoOnceOverlayIsAllowed() throws Exception {
        AppHarness.server();
        // Overlay permission is refused here, so the first tap must open
        // ACTION_MANAGE_OVERLAY_PERMISSION and store nothing.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<PreviewActivity> c = open(bean("Web", "1", "http://127.0.0.1:8918/files/a1.mp4"));
        tap(c.get(), R.id.pdd_set_as);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, AppHarness.nextStarted().getAction());
        assertEquals("", path());

        ShadowSettings.setCanDrawOverlays(true);
        // No second tap follows: granting the permission and passing through pause and resume is
        // enough for the pending save to start.
        c.pause().resume();
        // A web video is saved in the Movies folder under the bean's name plus ".mp4", so "Web"
        // becomes Web.mp4.
        File f = new File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Web.mp4");
        AppHarness.waitFor(() -> f.getPath().equals(path()));
        // The saved size must equal the source file that the harness serves as a1.mp4.
        assertEquals(new File("stubs/server/data/files/a1.mp4").length(), f.length());
        AppHarness.waitFor(() -> rows("Web") == 1);
        AppHarness.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Waits until no save thread is left, so the next scenario's checks are not mixed with
        // this download.
        AppHarness.waitFor(() -> !saving());

        // A download stopped from the back dialog leaves the path, history and files as they were.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 picks a free port. A length of 0 in sendResponseHeaders starts a chunked body.
        // The handler sends 1 KB and then blocks on the latch, so the download stays in progress
        // until released.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[1024]);
            ex.getResponseBody().flush();
            try {
                release.await();
                ex.getResponseBody().write(new byte[1024]);
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
        slow.start();
        // The in-progress download is written under its final name, Slow.mp4, beside Web.mp4.
        File part = new File(f.getParentFile(), "Slow.mp4");
        PreviewActivity a = open(bean("Slow", "1", "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.mp4")).get();
        tap(a, R.id.pdd_set_as);
        // Waiting for the first bytes on disk makes sure back is pressed mid-download, not before
        // it starts.
        AppHarness.waitFor(() -> part.length() > 0);
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.waitFor(a::isFinishing);
        // Releasing the latch lets the handler finish. The stopped save is then expected to delete
        // its partial file.
        release.countDown();
        AppHarness.waitFor(() -> !part.exists());
        // Gives any late callback from the stopped save time to write the path, a history row or a
        // toast before the asserts.
        Thread.sleep(500);
        settle();
        slow.stop(0);
        assertEquals(f.getPath(), path());
        assertEquals(0, rows("Slow"));
        // The in-progress toast is still the latest one: a stopped save shows neither a success
        // nor a failure toast.
        assertEquals("设置中...", ShadowToast.getTextOfLatestToast());

        // A download cut off midway fails and leaves no partial file for the next save to reuse.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[1024]);
            ex.getResponseBody().flush();
            // Throwing after 1 KB drops the connection before the chunked body is terminated, so
            // the client's read fails partway through.
            throw new IOException("connection lost");
        });
        cut.start();
        tap(open(bean("Cut", "1", "http://127.0.0.1:" + cut.getAddress().getPort() + "/cut.mp4")).get(), R.id.pdd_set_as);
        AppHarness.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("设置失败"));
        AppHarness.waitFor(() -> !saving());
        cut.stop(0);
        assertFalse(new File(f.getParentFile(), "Cut.mp4").exists());
        assertEquals(f.getPath(), path());
    }

    // True while a thread still runs one of PreviewActivity's save workers.
    private static boolean saving() {
        // Scans the stack of every live thread for a frame whose class name starts with
        // "PreviewActivity$", meaning a nested or anonymous class of the activity.
        return Thread.getAllStackTraces().values().stream().anyMatch(trace -> Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().startsWith(PreviewActivity.class.getName() + "$")));
    }

    @Test
    public void closesWithoutBean() {
        // Built with no extras, so no bean arrives. The activity shows the "cannot load" toast and
        // finishes itself.
        PreviewActivity a = Robolectric.buildActivity(PreviewActivity.class).setup().get();
        assertEquals("无法加载该资源", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void previewListShowsVideoOnlyForTypeOne() {
        // Item 0 has type "1" and item 1 has type "2". Only the first should get a VideoView.
        GlobalData.HOME_BEAN_LIST = Arrays.asList(bean("v", "1", "x.mp4"), bean("i", "2", "x.png"));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(new PreviewRecyclerAdapter());
        a.setContentView(list);
        // Each position is scrolled to and laid out at 480x800 so that its view holder exists
        // before it is looked up.
        for (int i = 0; i < 2; i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(i == 0, item.findViewById(R.id.pdd_video_view) instanceof VideoView);
        }
    }
}
