/*
 * Creates a PowerBroadcast subclass whose onReceive writes the level, charge status, temperature,
 * voltage and health from each battery intent into TextViews under root. unReg unregisters it from
 * the context it is given.
 */
package com.caltavia.tools.anim.util;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.broadcast.PowerBroadcast;

import java.util.Locale;

/**
 * Fills the battery panel (pdd_more_dcjk) inside root from the BATTERY_CHANGED broadcast.
 */
public class BatteryBeans {
    private final PowerBroadcast receiver;

    public BatteryBeans(Context context, final View root) {
        receiver = new PowerBroadcast(context) {
            @Override
            public void onReceive(Context c, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // The percent is level*100/scale with integer division: level 45 with scale 50
                // gives 90%, and 1 of 3 gives 33%. A scale of 0 or less shows the raw level.
                show(root, R.id.pdd_dcjk_level, (scale > 0 ? level * 100 / scale : level) + "%");
                show(root, R.id.pdd_dcjk_status, status(intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0)));
                // Temperature arrives in tenths of a degree, so 315 shows as 31.5°C. Locale.US
                // keeps the decimal separator a dot.
                show(root, R.id.pdd_dcjk_temp, String.format(Locale.US, "%.1f°C",
                        intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f));
                show(root, R.id.pdd_dcjk_voltage, intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) + "mV");
                show(root, R.id.pdd_dcjk_health, health(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)));
            }
        };
    }

    /**
     * Missing views are skipped, so a layout that lacks one of these ids still works.
     */
    private static void show(View root, int id, String text) {
        TextView view = root.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    private static String status(int status) {
        // Only charging and full have their own text; discharging, not charging, unknown and a
        // missing extra all get the third text.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            return "充电中";
        } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
            return "已充满";
        }
        return "未充电";
    }

    private static String health(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "良好";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "过热";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "过冷";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "损坏";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "电压过高";
            // Any other health value, such as unknown, unspecified failure or the default 0, lands
            // here.
            default:
                return "未知";
        }
    }

    public void unReg(Context context) {
        // Android throws IllegalArgumentException if the receiver is not registered with this
        // context, so a second call throws.
        context.unregisterReceiver(receiver);
    }
}
