/*
 * Shows six bundled images, p1 to p6, loaded with Glide into set_qx_img1 to set_qx_img6, on a
 * screen with a transparent status bar and a back control that finishes it. onCreate sets the
 * status bar before inflating pdd_ac_set_qx_full, then calls initView. onActivityResult runs
 * initView again, which reloads all six images and resets the back listener.
 */
package com.caltavia.tools.anim.acui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.tools.anim.R;

public class SetAppFullQxActivity extends AppCompatActivity {

    /**
     * Same flags as in NeedAppQxActivity: content extends under the bar, and the bar background is
     * drawn transparent.
     */
    protected void setStatusBarFullTransparent() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();

        setContentView(R.layout.pdd_ac_set_qx_full);
        initView();

    }

    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Requests a banner only when PddStar.isad() is true, into fj_ac_qx_bls_ll at 600 by 150;
     * failures are swallowed.
     */
    private void loadAd(){
        try {
            if(PddStar.get().isad()){
                PddStar.get().getCsjBls().loadAd(this, findViewById(R.id.fj_ac_qx_bls_ll), PddStar.get().gother("bann_code"), 600, 150);
            }
        }catch (Exception e){
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Glide.with(this) binds each load to this activity's lifecycle, so requests stop when it
        // is destroyed.
        Glide.with(this).load(R.drawable.p1).into((ImageView) findViewById(R.id.set_qx_img1));
        Glide.with(this).load(R.drawable.p2).into((ImageView) findViewById(R.id.set_qx_img2));
        Glide.with(this).load(R.drawable.p3).into((ImageView) findViewById(R.id.set_qx_img3));
        Glide.with(this).load(R.drawable.p4).into((ImageView) findViewById(R.id.set_qx_img4));
        Glide.with(this).load(R.drawable.p5).into((ImageView) findViewById(R.id.set_qx_img5));
        Glide.with(this).load(R.drawable.p6).into((ImageView) findViewById(R.id.set_qx_img6));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initView();
    }

}
