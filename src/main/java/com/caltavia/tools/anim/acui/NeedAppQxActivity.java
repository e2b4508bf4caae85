/*
 * Shows whether the overlay permission is granted and lets the user request it or open
 * SetAppFullQxActivity, with an optional banner ad. onCreate sets a transparent status bar,
 * inflates ac_ui_app_qx, then calls initView and loadAd so the views exist before either runs.
 * onActivityResult calls initView again, so coming back from the permission request refreshes the
 * label and icon.
 */
package com.caltavia.tools.anim.acui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.util.PermissionUtils;

public class NeedAppQxActivity extends AppCompatActivity {

    /**
     * Lets the layout draw under a transparent status bar: the translucent flag is cleared, the
     * layout flags extend content to the top, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
     * setStatusBarColor to take effect.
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

        setContentView(R.layout.ac_ui_app_qx);
        initView();
        loadAd();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The ad is requested only when PddStar.isad() is true, into fj_ac_qx_bls_ll with the
     * bann_code value at 600 by 150; any exception is swallowed so the screen stays usable.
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
        // Not granted shows pdt_more_qx_open with the "no" image; granted shows pdt_more_qx_close
        // with the "yes" image.
        if (!PermissionUtils.isOverlayGranted(this)) {
            ((TextView) findViewById(R.id.fj_ac_qx_txt_2)).setText(this.getString(R.string.pdt_more_qx_open));
            Glide.with(this).load(R.drawable.pdd_permission_no).into((ImageView) findViewById(R.id.fj_ac_qx_img_2));
        } else {
            ((TextView) findViewById(R.id.fj_ac_qx_txt_2)).setText(this.getString(R.string.pdt_more_qx_close));
            Glide.with(this).load(R.drawable.pdd_permission_yes).into((ImageView) findViewById(R.id.fj_ac_qx_img_2));
        }
        findViewById(R.id.fj_ac_qx_txt_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 291 is not checked in onActivityResult, which refreshes for any
                // result.
                PermissionUtils.requestOverlayPermission(NeedAppQxActivity.this, 291);
            }
        });

        findViewById(R.id.fj_ac_qx_txt_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(NeedAppQxActivity.this, SetAppFullQxActivity.class);
                NeedAppQxActivity.this.startActivity(callIntent);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initView();
    }

}
