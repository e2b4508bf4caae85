/*
 * Shows the tips layout with a back button and places a RankingFragment into its holder view.
 */
package com.caltavia.tools.anim.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.ui.uifra.RankingFragment;

/**
 * Battery tips screen: hosts RankingFragment.
 */
public class PddDcxjqActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdd_ac_dcxjq);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        // The fragment is added only on first creation. After a configuration change the fragment
        // manager restores the existing one, and replacing it again would discard that fragment's
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.pdd_dcxjq_holder, new RankingFragment()).commit();
        }
    }
}
