/*
 * Tests MainActivity: the bottom navigation that swaps fragments in pdd_ac_fra_holder, the page
 * extra on a new intent, the double-back exit, the ChargeService start, the home list loaded from
 * the loopback server, and the local video picker. open builds and sets up a fresh activity and
 * keeps its controller, so later steps can deliver new intents to the same instance.
 */
package com.caltavia.tools.anim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.ChargeService;
import com.caltavia.tools.anim.AppHarness;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.model.HomeBean;
import com.caltavia.tools.anim.ui.uifra.HisFragment;
import com.caltavia.tools.anim.ui.uifra.HomeFragment;
import com.caltavia.tools.anim.ui.uifra.MineFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        main = controller.get();
    }

    /**
     * Idles the main looper first, because fragment transactions commit on the looper rather than
     * at the click.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.pdd_ac_fra_holder);
    }

    /**
     * Checks that the start went to PreviewActivity and returns the HomeBean passed in its data
     * extra.
     */
    private static HomeBean bean(Intent intent) {
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        return (HomeBean) intent.getSerializableExtra("data");
    }

    @Test
    public void tabsPageExtraExitAndService() throws Exception {
        open();
        // Setting up the activity must start ChargeService.
        assertEquals(ChargeService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue(shown() instanceof HomeFragment);
        main.findViewById(R.id.pdd_nv_mine).performClick();
        assertTrue(shown() instanceof MineFragment);
        main.findViewById(R.id.pdd_nv_his).performClick();
        assertTrue(shown() instanceof HisFragment);

        // page 2 shows MineFragment and selects its navigation item; a later intent without page
        // keeps the current fragment.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("page", 2));
        assertTrue(shown() instanceof MineFragment);
        assertEquals(R.id.pdd_nv_mine, ((BottomNavigationView) main.findViewById(R.id.pdd_nv)).getSelectedItemId());
        controller.newIntent(new Intent(app, MainActivity.class));
        assertTrue(shown() instanceof MineFragment);

        // back once: toast; again after over 2 s: toast again; then twice quickly: closes
        main.onBackPressed();
        assertEquals(main.getString(R.string.pdd_exit_str), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app reads the wall clock
        main.onBackPressed();
        // The second press came more than 2 s after the first, so it shows a second toast and does
        // not close.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // A press within 2 s of the previous one finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeListOpensPreview() throws Exception {
        AppHarness.server();
        open();
        RecyclerView list = main.findViewById(R.id.home_recycler);
        // Waits for the four items loaded from the server; idling one more second lets the layout
        // bind child views before they are read.
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The grid has 2 columns, and position 0 is the add-local entry rather than a server item.
        assertEquals(main.getString(R.string.pdd_add_local), ((TextView) list.getChildAt(0)).getText());
        TextView name = list.getChildAt(2).findViewById(R.id.pdd_name);
        assertEquals("彩虹波浪", name.getText().toString());

        // Clicking a server item opens the preview with its name, type "1" and a resource URL
        // ending in /files/a2.mp4.
        list.getChildAt(2).performClick();
        HomeBean bean = bean(AppHarness.nextStarted());
        assertEquals("彩虹波浪", bean.getName());
        assertEquals("1", bean.getType());
        assertTrue(bean.getRes().endsWith("/files/a2.mp4"));
    }

    @Test
    public void localVideoNeedsPermissionThenPicksAFile() throws Exception {
        open();
        RecyclerView list = main.findViewById(R.id.home_recycler);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Without the storage permission, the tap only requests READ_EXTERNAL_STORAGE. Robolectric
        // records that request as a started-for-result activity, which is drained so that no
        // picker remains.
        list.getChildAt(0).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main).getNextStartedActivityForResult(); // the permission request, not the picker
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        list.getChildAt(0).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("video/*", picker.getType());

        File file = new File(app.getFilesDir(), "clip.mp4");
        // A file: Uri gives the preview its path as res and its last path segment as name; the
        // file need not exist.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        HomeBean bean = bean(AppHarness.nextStarted());
        assertEquals(file.getPath(), bean.getRes());
        assertEquals("clip.mp4", bean.getName());

        // a content: Uri that gives no file path
        list.getChildAt(0).performClick();
        picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // A content: Uri with no file path yields the toast shown below and no preview.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/7")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无法加载该视频", ShadowToast.getTextOfLatestToast());
        // the latest start is still the picker: no preview opened
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(app).getNextStartedActivity().getAction());
    }
}
