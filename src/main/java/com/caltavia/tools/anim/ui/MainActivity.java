/*
 * Hosts three pages behind a bottom navigation bar, swapping them into one container, and plays
 * user-chosen sounds when the charger is connected or removed and when the battery reaches full.
 * onCreate builds the views and page list, registers the three battery receivers and then starts
 * ChargeService; onDestroy unregisters the receivers. onNewIntent lets a caller switch pages by
 * index through the "page" extra. Back presses need a second press within two seconds to finish
 * the activity.
 */
package com.caltavia.tools.anim.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.caltavia.ChargeService;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.anim.MediaPlayerManager;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.ToneManager;
import com.caltavia.tools.anim.ui.uifra.HisFragment;
import com.caltavia.tools.anim.ui.uifra.HomeFragment;
import com.caltavia.tools.anim.ui.uifra.MineFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private FrameLayout fragment_holder;
    private BottomNavigationView navigationView;

    /**
     * The indices 0, 1 and 2 match the home, his and mine menu items and the "page" extra, and the
     * same instances are reused on every replace.
     */
    private List<Fragment> fragmentList;

    /**
     * Starts at 0, so the first back press is always far more than 2000 ms later and always shows
     * the toast.
     */
    private long mPressedTime = 0;
    /**
     * Set by any battery level below 100 and cleared when the full sound plays. The full sound
     * therefore plays once per climb to 100 and not on every later broadcast at 100. Because it
     * starts false, a device already full when the activity opens plays nothing until the level
     * drops.
     */
    private boolean lowAgain = false;
    private InsertionBroadcast insertionBroadcast;
    private ExtractionBroadcast extractionBroadcast;
    private FullBroadcast fullBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdd_ac_main);
        initView();
        initBroadcast();
        startService(new Intent(this, ChargeService.class));
    }


    private void initView() {
        navigationView = findViewById(R.id.pdd_nv);
        navigationView.setItemTextAppearanceInactive(R.style.nv_normal_text);
        navigationView.setItemTextAppearanceActive(R.style.nv_selected_text);
        navigationView.setItemIconTintList(null);
        navigationView.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        navigationView.setOnNavigationItemSelectedListener(this);
        // The list is built only once per instance, since initView is called only from onCreate.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
            fragmentList.add(new HomeFragment());
            fragmentList.add(new HisFragment());
            fragmentList.add(new MineFragment());
        }
        // The home page is shown directly, without going through a selection event.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.pdd_ac_fra_holder, fragmentList.get(0)).commit();
        // The layout extends behind the status bar, which is then made transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (item.getItemId() == R.id.pdd_nv_home) {
            ft.replace(R.id.pdd_ac_fra_holder, fragmentList.get(0));
        } else if (item.getItemId() == R.id.pdd_nv_his) {
            ft.replace(R.id.pdd_ac_fra_holder, fragmentList.get(1));
        } else if (item.getItemId() == R.id.pdd_nv_mine) {
            ft.replace(R.id.pdd_ac_fra_holder, fragmentList.get(2));
        }
        // An unmatched id still commits an empty transaction, and returning true marks the item as
        // selected.
        ft.commit();
        return true;
    }

    @Override
    public void onBackPressed() {
        doubleClickQuit();
    }

    private void doubleClickQuit() {
        long mNowTime = System.currentTimeMillis();//获取本次按键时间
        // Presses at 10000 and 11500 ms differ by 1500, which is not above 2000, so the activity
        // finishes. A press at 13000 after 10000 shows the toast again and resets the time.
        if ((mNowTime - mPressedTime) > 2000) {//比较两次按键时间差
            Toast.makeText(this, getString(R.string.pdd_exit_str), Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        } else {//退出程序
            finish();
        }
    }

    //跳转页面
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // A missing extra gives -1, so nothing changes. Other negative values make get throw,
            // and the catch below logs that.
            int extra = intent.getIntExtra("page", -1);
            if (extra != -1) {
                if (extra >= fragmentList.size())
                    return;
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.pdd_ac_fra_holder, fragmentList.get(extra)).commit();
                // Keeps the bar highlight in step with the page, which relies on the menu order
                // matching fragmentList.
                navigationView.setSelectedItemId(navigationView.getMenu().getItem(extra).getItemId());
            }
        } catch (Exception e) {
            PdtLog.d("跳转页面出错 " + e.toString());
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // All three share one try, so an exception from one call skips the calls after it.
            unregisterReceiver(insertionBroadcast);
            unregisterReceiver(extractionBroadcast);
            unregisterReceiver(fullBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initBroadcast() {
        insertionBroadcast = new InsertionBroadcast();
        extractionBroadcast = new ExtractionBroadcast();
        fullBroadcast = new FullBroadcast();
        // The receivers are tied to this activity, so sounds play only between onCreate and
        // onDestroy. ACTION_BATTERY_CHANGED is sticky, so the current battery state arrives right
        // after registration.
        registerReceiver(insertionBroadcast, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
        registerReceiver(extractionBroadcast, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        registerReceiver(fullBroadcast, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }


    class FullBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level defaults to 0 and counts as not full. For 98, then 99, then 100, the
            // flag is set at 98, the sound plays at 100, and later 100s return early.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            if (level == 100) {
                if (!lowAgain)
                    return;
                lowAgain = false;
                String full = ToneManager.getFull(getApplicationContext());
                // An empty or null tone means no sound was chosen.
                if (TextUtils.isEmpty(full))
                    return;
                MediaPlayerManager.get().star(full, false);
            } else {
                lowAgain = true;
            }
        }
    }


    class ExtractionBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on power disconnect and plays the chosen removal sound, if any.
            String extraction = ToneManager.getExtraction(getApplicationContext());
            if (TextUtils.isEmpty(extraction))
                return;
            MediaPlayerManager.get().star(extraction, false);
        }
    }

    class InsertionBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on power connect and plays the chosen connection sound, if any.
            String insertion = ToneManager.getInsertion(getApplicationContext());
            if (TextUtils.isEmpty(insertion))
                return;
            MediaPlayerManager.get().star(insertion, false);
        }
    }


}
