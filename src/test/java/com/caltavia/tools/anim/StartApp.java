package com.caltavia.tools.anim;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltavia.tools.anim.ui.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): starts the app from the manifest's launcher activity under
 * Robolectric, as Android does, with the backend stand-in on loopback, and prints the visible texts of each screen it
 * reaches. It accepts the consent panel on the first launch, then launches a second time.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHarness.server();
        launch("first launch");
        launch("second launch");
    }

    private void launch(String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("==== " + title);
        Activity activity = AppHarness.start(intent);
        while (!(activity instanceof MainActivity)) {
            show(activity);
            View ok = activity.findViewById(R.id.privacy_ok);
            if (ok != null && ok.isShown()) {
                System.out.println("[tap " + ((TextView) ok).getText() + "]");
                ok.performClick();
            }
            activity = AppHarness.start(AppHarness.nextStarted());
        }
        BottomNavigationView tabs = activity.findViewById(R.id.pdd_nv);
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            tabs.setSelectedItemId(tabs.getMenu().getItem(i).getItemId());
            Thread.sleep(500);
            AppHarness.waitFor(() -> true);
            System.out.println("[tab " + tabs.getMenu().getItem(i).getTitle() + "]");
            show(activity);
        }
    }

    private static void show(Activity activity) {
        System.out.println("-- " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
