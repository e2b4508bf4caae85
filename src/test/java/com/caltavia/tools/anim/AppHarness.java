package com.caltavia.tools.anim;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.caltavia.stub.BackendServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Test helpers: the backend stand-in on loopback, waiting for work that other threads hand to the main looper.
 */
public final class AppHarness {
    private static HttpServer server;

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Starts the backend stand-in once for the whole run, on the port that the app's setting names. */
    public static synchronized void server() throws Exception {
        if (server == null) {
            server = BackendServer.start(8918, new File("stubs/server/data"));
        }
    }

    /** Stops the stand-in, as when the server can't be reached; the next server() starts it again. */
    public static synchronized void serverDown() {
        server.stop(0);
        server = null;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next activity that the app starts, and returns its intent. */
    public static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity that the intent names, as Android does. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
