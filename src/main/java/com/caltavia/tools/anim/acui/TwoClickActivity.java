/*
 * Shows a full-screen WebView page opened after an ad tap and returns to MainActivity when closed.
 * onCreate sets up the window, then load configures the WebView and picks the page: the configured
 * ad_t_url value if it starts with http, otherwise the url field. Back presses step through the
 * page history first, and only then, like the onBack view handler, go to MainActivity through
 * close.
 */
package com.caltavia.tools.anim.acui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.ui.MainActivity;

public class TwoClickActivity extends AppCompatActivity {

    private WebView webView;
    private String url = "https://landing.example/m/page.html";
    /**
     * Its two overrides only pass console messages on to the WebChromeClient defaults.
     */
    private class DefaultWebChromeClient extends WebChromeClient {
        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    }

    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The no-title request must come before setContentView, which onCreate calls after this
        // method.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.ac_ui_two_click);
        webView = findViewById(R.id.show_video);
        load();
    }

    private void load() {
        try{
            WebSettings set = webView.getSettings();
            // JavaScript, DOM storage and autoplay without a gesture are enabled for the loaded
            // page; LOAD_NO_CACHE makes each load go to the network.
            set.setJavaScriptEnabled(true);
            set.setDomStorageEnabled(true);
            set.setSupportZoom(true);
            set.setBuiltInZoomControls(true);
            set.setUseWideViewPort(true);
            set.setLoadWithOverviewMode(true);
            set.setAppCacheEnabled(true);
            set.setLoadsImagesAutomatically(true);
            set.setMediaPlaybackRequiresUserGesture(false);
            set.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setBlockNetworkImage(false);
            // The mixed content setting is applied only from API 22 upward.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                set.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back is consumed only when the page has history; otherwise returning false
                    // lets the key reach onBackPressed, which closes the screen.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    }
                    return false;
                }
            });

            String adUrl = PddStar.get().gother("ad_t_url");
            // An empty or non-http setting falls back to the url field.
            if(adUrl.startsWith("http")){
                webView.loadUrl(adUrl);
            }else{
                webView.loadUrl(url);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onBackPressed(){
        close();
    }

    public void onBack(View view){
        close();
    }

    /**
     * Both back paths open MainActivity and finish, so leaving this page always lands on
     * MainActivity.
     */
    private void close(){
        Intent intent = new Intent(TwoClickActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

}
