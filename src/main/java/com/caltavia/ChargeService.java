/*
 * Registers a receiver for ACTION_POWER_CONNECTED when the service is created and removes it when
 * the service is destroyed. The animation can therefore open only while the service exists.
 * START_STICKY asks the system to recreate the service after it is killed, and recreating it
 * registers the receiver again.
 */
package com.caltavia;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.caltavia.tools.anim.ui.VideoShowActivity;

/**
 * While running, opens the charging animation (MSettings "path") whenever the charger is connected.
 */
public class ChargeService extends Service {

    /**
     * The path is read on every plug-in, so a value saved through MSettings takes effect at the
     * next connection without restarting the service.
     */
    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = MSettings.getSettings(context, "path", "", String.class);
            // An empty or unset path means no animation has been chosen, so nothing opens.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            Intent show = new Intent(context, VideoShowActivity.class);
            // The context here is not an Activity, and Android refuses startActivity from such a
            // context unless a new task is requested.
            show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            show.putExtra("path", path);
            context.startActivity(show);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(powerReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
