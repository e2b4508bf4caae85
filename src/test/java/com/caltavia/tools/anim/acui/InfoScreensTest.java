/*
 * Checks three information screens, each started through AppHarness.start with a plain intent.
 * PrivacyTipsActivity shows one of two documents chosen by its tostr extra. NeedAppQxActivity asks
 * for the draw-over-other-apps permission and links to a guide screen. AboutActivity shows the app
 * name and version. Each screen must finish through its back control or the back key.
 */
package com.caltavia.tools.anim.acui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.tools.anim.AppHarness;
import com.caltavia.tools.anim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Activity privacy(String tostr) throws Exception {
        return AppHarness.start(new Intent(app, PrivacyTipsActivity.class).putExtra("tostr", tostr));
    }

    @Test
    public void termsAndPrivacyPages() throws Exception {
        PddStar.get().set("umstatus", "1");
        PddStar.get().set("pdd_channel", "store");
        Activity terms = privacy("fwxy");
        assertEquals("用户协议", text(terms, R.id.privacy_title));
        // The terms page is loaded as HTML data with a base URL, and the %myappname placeholder
        // must already be replaced.
        String html = shadowOf((WebView) terms.findViewById(R.id.my_ys_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("欢迎使用充电动画。"));
        assertFalse(html.contains("%myappname"));
        assertEquals("Caltavia_1_store", text(terms, R.id.privacy_copy_right));
        terms.findViewById(R.id.back).performClick();
        assertTrue(terms.isFinishing());

        // The privacy page is loaded by URL instead of as HTML data.
        Activity ys = privacy("ysxy");
        assertEquals("隐私政策", text(ys, R.id.privacy_title));
        assertEquals("http://www.privacy-pages.example/ysxy/yy_cddh.html",
                shadowOf((WebView) ys.findViewById(R.id.my_ys_webview)).getLastLoadedUrl());
        ys.onBackPressed();
        assertTrue(ys.isFinishing());
    }

    @Test
    public void overlayPermissionScreenAndGuide() throws Exception {
        // Overlay permission starts as denied, so the button shows the "open" string.
        ShadowSettings.setCanDrawOverlays(false);
        Activity qx = AppHarness.start(new Intent(app, NeedAppQxActivity.class));
        assertEquals(app.getString(R.string.pdt_more_qx_open), text(qx, R.id.fj_ac_qx_txt_2));

        qx.findViewById(R.id.fj_ac_qx_txt_2).performClick();
        // The click starts the overlay settings screen for a result, with a package: URI.
        // Permission is granted before the result is delivered, so the screen must re-check it and
        // switch to the "close" string.
        ShadowActivity.IntentForResult ask = shadowOf(qx).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals("package:" + app.getPackageName(), ask.intent.getDataString());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(qx).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.pdt_more_qx_close), text(qx, R.id.fj_ac_qx_txt_2));

        // The second control opens SetAppFullQxActivity, which its back control closes.
        qx.findViewById(R.id.fj_ac_qx_txt_4).performClick();
        Intent next = AppHarness.nextStarted();
        assertEquals(SetAppFullQxActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = AppHarness.start(next);
        guide.findViewById(R.id.back).performClick();
        assertTrue(guide.isFinishing());
        qx.findViewById(R.id.back).performClick();
        assertTrue(qx.isFinishing());
    }

    @Test
    public void aboutScreen() throws Exception {
        Activity about = AppHarness.start(new Intent(app, AboutActivity.class));
        assertEquals("充电动画", text(about, R.id.about_app_name));
        assertEquals("版本 1.0.4", text(about, R.id.about_version));
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }
}
