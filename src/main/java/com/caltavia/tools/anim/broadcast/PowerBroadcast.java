/*
 * Abstract receiver that registers itself for battery-change broadcasts as soon as it is
 * constructed; subclasses supply onReceive.
 */
package com.caltavia.tools.anim.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class PowerBroadcast extends BroadcastReceiver {
    public static String ACTION_BATTERY_CHANGED = Intent.ACTION_BATTERY_CHANGED;

    public PowerBroadcast(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_BATTERY_CHANGED);
        // Registration happens here, so each new instance starts listening immediately.
        context.registerReceiver(this, filter);
    }
}
