package com.caltavia.tools.anim.acui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.util.AppUtil;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.util.RawTextHelper;

import java.io.IOException;

public class PrivacyTipsActivity extends AppCompatActivity {

    private final String base_url = "http://203.0.113.14:8888";

    /**
     * On Lollipop and later content draws under a fully transparent status bar; on KitKat only the
     * translucent flag is set; older versions keep the default bar.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();

        setContentView(R.layout.act_ui_privacy_tips);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeThis();
            }
        });


        WebView ys_webview = findViewById(R.id.my_ys_webview);

        TextView privacy_title = findViewById(R.id.privacy_title);

        TextView copy_right = findViewById(R.id.privacy_copy_right);
        try {
            Intent intent = getIntent();
            String tostr = intent.getStringExtra("tostr");
            // A missing extra becomes empty, so the equals checks below cannot throw and neither
            // branch runs.
            if (null == tostr) {
                tostr = "";
            }

            if (tostr.equals("fwxy")) {
                privacy_title.setText(getResources().getText(R.string.privacy_title1));

                try {
                    String html = RawTextHelper.getString(getResources().getAssets().open("privacy/yhxy"));
                    // Every %myappname marker is replaced with the app name; the null base URL
                    // leaves relative links with no base to resolve against.
                    html = html.replaceAll("%myappname", AppUtil.getAppName(this));
                    ys_webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                } catch (IOException e) {
                }

            } else if (tostr.equals("ysxy")) {
                privacy_title.setText(getResources().getText(R.string.privacy_title2));
                ys_webview.loadUrl("http://www.privacy-pages.example/ysxy/yy_cddh.html");
            }

            // Example: company value X, umstatus 1 and channel c give X_1_c.
            String copy = getResources().getString(R.string.about_company_value) + "_" + PddStar.get().gother("umstatus" )+ "_";
            copy_right.setText(copy + PddStar.get().gother("pdd_channel"));

        } catch (Exception e) {
            // The failure is only printed; the activity stays open with whatever was set before
            // it.
            System.out.println("test>>" + e.getMessage());
        }
    }

    /**
     * Joins base_url and url with one slash; for example getYs("a.html") returns base_url followed
     * by "/a.html".
     */
    public String getYs(String url) {
        return base_url + "/" + url;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBack(View v) {
        closeThis();
    }

    @Override
    public void onBackPressed() {
        closeThis();
    }

    /**
     * finishAfterTransition lets a return transition play on Lollipop and later; older versions
     * just finish.
     */
    private void closeThis() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

}
