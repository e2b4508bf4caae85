/*
 * Holds one process-wide instance that mirrors the "pdd_star" preferences file as an in-memory map
 * of strings. setApps must run first: it keeps the Application, readies HsGets and loads the file.
 * gother, gint and set then work on the map only, and save rewrites the file from it. start builds
 * a ShowBlsAd and a ShowKpAd on a worker thread and raises a flag, which isad and the two getters
 * expose afterwards.
 */
package com.caltavia.publics.ap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.caltavia.publics.ap.csj.ShowBlsAd;
import com.caltavia.publics.ap.csj.ShowKpAd;
import com.caltavia.publics.ap.inter.InitCallBack;
import com.caltavia.publics.get.HsGets;
import com.caltavia.publics.util.PdtLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's settings (kept in SharedPreferences) and the start of the ad service. */
public class PddStar {
    private static final String PREFS = "pdd_star";
    private static final PddStar instance = new PddStar();
    /**
     * ConcurrentHashMap allows no null values, which is why set removes the key for null and
     * setApps skips null entries.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private Application app;
    /**
     * These are volatile because the worker thread in start writes them and other threads read
     * them.
     */
    private volatile boolean adStarted;
    private volatile ShowBlsAd bls;
    private volatile ShowKpAd kp;

    public static PddStar get() {
        return instance;
    }

    private PddStar() {
    }

    /** Keeps the app, readies HsGets and loads the saved settings. */
    public void setApps(Application app) {
        this.app = app;
        HsGets.get(app);
        values.clear();
        for (Map.Entry<String, ?> e : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (e.getValue() != null) {
                // Every stored type becomes text; for example, an int 5 becomes "5" and a boolean
                // true becomes "true".
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    public Application getApp() {
        return app;
    }

    public String gother(String key) {
        String v = values.get(key);
        return v == null ? "" : v;
    }

    public int gint(String key, int def) {
        try {
            // Examples: " 42 " gives 42; a missing key gives "" and so def; "99999999999"
            // overflows int, throws, and gives def.
            return Integer.parseInt(gother(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** Persists all settings. */
    public void save(Context context) {
        // clear() before the puts makes keys removed with set(key, null) disappear from the file,
        // and every value is written back as a String.
        SharedPreferences.Editor ed = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
        for (Map.Entry<String, String> e : values.entrySet()) {
            ed.putString(e.getKey(), e.getValue());
        }
        ed.apply();
    }

    /** Starts the ad stand-in off the UI thread and reports through cb. */
    public void start(Activity activity, final InitCallBack cb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    bls = new ShowBlsAd();
                    kp = new ShowKpAd();
                    // This is set only after both objects exist, so a reader that sees isad()
                    // return true also sees non-null bls and kp.
                    adStarted = true;
                    ok = true;
                } catch (Throwable t) {
                    PdtLog.d("ad start failed: " + t);
                    ok = false;
                }
                // Called exactly once, on the worker thread rather than the UI thread, so a
                // callback that touches views must post to the main thread.
                cb.initBack(ok);
            }
        }).start();
    }

    public boolean isad() {
        return adStarted;
    }

    public ShowBlsAd getCsjBls() {
        return bls;
    }

    public ShowKpAd getKp() {
        return kp;
    }
}
