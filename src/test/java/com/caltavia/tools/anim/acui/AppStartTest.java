/*
 * Tests the launch flow. The launcher activity is a splash screen that shows a consent panel on
 * first launch. The panel has two linked spans that open PrivacyTipsActivity, an accept button
 * that stores consent and opens MainActivity, and a decline button that calls System.exit.
 * StartInitTwoActivity is checked for its skip control, its ad tap and its three-second countdown.
 * closeDb destroys the app's SqlManager after each test, so the next test starts with that
 * singleton torn down.
 */
package com.caltavia.tools.anim.acui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.util.Clickable;
import com.caltavia.tools.anim.AppHarness;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.db.DbConst;
import com.caltavia.tools.anim.db.SqlManager;
import com.caltavia.tools.anim.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDb() {
        SqlManager.get().destroy();
    }

    /**
     * Uses the package manager's launch intent, so the activity under test is whichever one the
     * manifest marks as the launcher.
     */
    private Activity launch() throws Exception {
        return AppHarness.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    // Opens the page behind the span over the given words and returns its "tostr".
    private String link(Activity splash, int id, String words) throws Exception {
        TextView tv = splash.findViewById(id);
        Spanned text = (Spanned) tv.getText();
        Clickable span = text.getSpans(0, text.length(), Clickable.class)[0];
        assertEquals(words, text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        span.onClick(tv);
        Intent next = AppHarness.nextStarted();
        assertEquals(PrivacyTipsActivity.class.getName(), className(next));
        return next.getStringExtra("tostr");
    }

    @Test
    public void firstLaunchAcceptThenLaterLaunchSkipsPanel() throws Exception {
        Activity splash = launch();
        assertTrue(splash instanceof SplashActivity);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.acui_ysxy_container).getVisibility());
        // The span in the first text must pass tostr fwxy and the one in the second must pass
        // ysxy; InfoScreensTest checks what each value shows.
        assertEquals("fwxy", link(splash, R.id.privacy_tips1, "《用户协议》"));
        assertEquals("ysxy", link(splash, R.id.privacy_tips2, "《隐私政策》"));

        // Accepting starts MainActivity, finishes the splash and creates the database file named
        // by DbConst.DB_NAME.
        splash.findViewById(R.id.privacy_ok).performClick();
        assertEquals(MainActivity.class.getName(), className(AppHarness.nextStarted()));
        assertTrue(splash.isFinishing());
        assertTrue(app.getDatabasePath(DbConst.DB_NAME).exists());

        // setApps is called before gother reads the stored flag; after accepting, the flag is "1"
        // and the next launch hides the panel and goes straight to MainActivity.
        PddStar.get().setApps(app);
        assertEquals("1", PddStar.get().gother("is_show_xy"));
        splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.acui_ysxy_container).getVisibility());
        assertEquals(MainActivity.class.getName(), className(AppHarness.nextStarted()));
    }

    @Test
    public void declineEndsTheApp() throws Exception {
        Activity splash = launch();
        final boolean[] exitAsked = new boolean[1];
        SecurityManager old = System.getSecurityManager();
        // checkExit records the request and throws, so the System.exit in the decline handler
        // becomes an exception instead of ending the test JVM. checkPermission is left empty, so
        // restoring the old manager is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitAsked[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            splash.findViewById(R.id.privacy_cancel).performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(exitAsked[0]);
        PddStar.get().setApps(app);
        // After declining, the flag stays empty, and even after the looper runs no activity is
        // started.
        assertEquals("", PddStar.get().gother("is_show_xy"));
        AppHarness.waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void secondSplashSkipAdTapAndCountdown() throws Exception {
        Activity skip = AppHarness.start(new Intent(app, StartInitTwoActivity.class));
        ((View) skip.findViewById(R.id.ac_ui_go_to_next_time).getParent()).performClick();
        assertEquals(MainActivity.class.getName(), className(AppHarness.nextStarted()));

        String adUrl = "http://127.0.0.1:8918/files/landing.html";
        // With ad_t_url stored, tapping the image opens TwoClickActivity, whose WebView loads that
        // URL; pressing back finishes it and starts MainActivity.
        PddStar.get().set("ad_t_url", adUrl);
        Activity ad = AppHarness.start(new Intent(app, StartInitTwoActivity.class));
        ad.findViewById(R.id.ac_kp_img).performClick();
        Intent next = AppHarness.nextStarted();
        assertEquals(TwoClickActivity.class.getName(), className(next));
        Activity landing = AppHarness.start(next);
        assertEquals(adUrl, shadowOf((WebView) landing.findViewById(R.id.show_video)).getLastLoadedUrl());
        landing.onBackPressed();
        assertTrue(landing.isFinishing());
        assertEquals(MainActivity.class.getName(), className(AppHarness.nextStarted()));

        // The countdown shows 3, 2, 1 a second apart and leaves at 3 s; the skipped and tapped screens start nothing more.
        long start = System.currentTimeMillis();
        Activity two = AppHarness.start(new Intent(app, StartInitTwoActivity.class));
        TextView time = two.findViewById(R.id.ac_ui_go_to_next_time);
        StringBuilder shown = new StringBuilder();
        List<Long> at = new ArrayList<>();
        // Polling about every 20 ms, each new countdown text is recorded with its time since
        // start. For example, 3 at about 0 ms, 2 at about 1000 ms and 1 at about 2000 ms gives
        // "321" with gaps over 800 ms.
        AppHarness.waitFor(() -> {
            if (shown.indexOf(time.getText().toString()) < 0) {
                shown.append(time.getText());
                at.add(System.currentTimeMillis() - start);
            }
            return two.isFinishing();
        });
        long left = System.currentTimeMillis() - start;
        assertEquals("321", shown.toString());
        assertTrue(at.toString(), at.get(1) > 800 && at.get(2) - at.get(1) > 800);
        assertTrue("left at " + left, left > 2800 && left < 4500);
        assertEquals(MainActivity.class.getName(), className(AppHarness.nextStarted()));
        // Only one MainActivity start is queued, so the earlier skipped and tapped screens started
        // nothing more.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
