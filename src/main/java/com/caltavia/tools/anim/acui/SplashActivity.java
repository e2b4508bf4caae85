/*
 * Runs the launch screen: it loads a background image, shows a privacy consent panel on first
 * launch, then starts the ad setup and a splash ad before handing over to MainActivity. Control
 * goes from onCreate through checkShowUserXy to checkIsAda, whose init callback is posted to the
 * main thread and calls isGoNext. On success loadAd shows the splash container and requests an ad
 * with goToMainActivity as its callback, so that method both receives ad results and ends the
 * screen. loadAdCount is shared between the two and caps the number of ad loads at two.
 */
package com.caltavia.tools.anim.acui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.ap.inter.InitCallBack;
import com.caltavia.publics.ap.inter.InterKpNext;
import com.caltavia.publics.util.Clickable;
import com.caltavia.tools.anim.MyApps;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.ui.MainActivity;

/**
 * Implements InterKpNext so the ad loader can report back through goToMainActivity.
 */
public class SplashActivity extends Activity implements InterKpNext {

    //开屏容器
    private FrameLayout mSplashContainer;
    //是否强制跳转到主页面
    private boolean mForceGoMain;
    private boolean mIsExpress = false;
    //开屏图片是否加载完成了
    private boolean splashImgLoadStatus = false;
    //是否完成了广告的初始化
    private boolean isAdInitStatus = false;
    //隐私政策显示提示
    private FrameLayout acui_ysxy_container;
    //加载广告次数
    private int loadAdCount = 0;

    /**
     * 让app内容延伸到状态栏下，状态栏透明
     */
    protected void setStatusBarFullTransparent() {
        // From Lollipop on, translucency is cleared and the bar is drawn transparent, while the
        // layout flags let content extend beneath it; KitKat only supports the translucent flag.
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
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.act_ui_splash);
        mSplashContainer = findViewById(R.id.acui_splash_container);

        ImageView img = findViewById(R.id.acui_splash_img_kp);
        Glide.with(this).load(R.drawable.app_bg)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed( @Nullable GlideException e , Object model , Target<Drawable> target, boolean isFirstResource ) {
                        // Set on failure as well as success, so it marks that loading ended rather
                        // than that it worked; returning false keeps Glide's default handling of
                        // the target.
                        splashImgLoadStatus = true;
                        return false;
                    }

                    @Override
                    public boolean onResourceReady( Drawable resource , Object model , Target<Drawable> target, DataSource dataSource, boolean isFirstResource ) {
                        splashImgLoadStatus = true;
                        return false;
                    }
                }).into(img);
        initStar();
    }

    private void initStar() {
        checkShowUserXy();
    }

    private void checkIsAda(){
        // Only reached from checkShowUserXy, after consent is given, already stored, or the
        // consent panel failed to build.
        MyApps.initApp();
        PddStar.get().start(this, new InitCallBack() {
            @Override
            public void initBack(boolean isSuc){
                // Posts to the main looper so the flag and the ad views are touched on the UI
                // thread, whichever thread runs the callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        isAdInitStatus = true;
                        isGoNext(isSuc);
                    }
                });

            }
        });
    }

    /**
     * 检测是否需要显示隐私协议提示
     */
    public void checkShowUserXy() {
        String isShowXy = PddStar.get().gother("is_show_xy");
        // An empty stored value means consent was never recorded, so the panel is shown and the ad
        // setup waits for the user's choice.
        if (isShowXy.equals("")) {//首次
            try {
                acui_ysxy_container = findViewById(R.id.acui_ysxy_container);
                acui_ysxy_container.setVisibility(View.VISIBLE);
                findViewById(R.id.privacy_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        // The choice is stored and saved before the ad setup starts, so later
                        // launches take the else branch.
                        PddStar.get().set("is_show_xy", "1");
                        PddStar.get().save(SplashActivity.this);
                        acui_ysxy_container.setVisibility(View.GONE);
                        checkIsAda();
                    }
                });
                findViewById(R.id.privacy_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        acui_ysxy_container.setVisibility(View.GONE);
                        // Declining ends the whole process rather than only this screen.
                        System.exit(0);
                    }
                });
                TextView privacy_tips1 = findViewById(R.id.privacy_tips1);
                String tips = this.getResources().getString(R.string.privacy_tips1);
                // LinkMovementMethod is needed for the clickable spans to receive taps.
                privacy_tips1.setMovementMethod(LinkMovementMethod.getInstance());
                privacy_tips1.setText(getClickUserXy(tips));
                TextView privacy_tips2 = findViewById(R.id.privacy_tips2);
                String tips2 = this.getResources().getString(R.string.privacy_tips2);
                privacy_tips2.setMovementMethod(LinkMovementMethod.getInstance());
                privacy_tips2.setText(getClickPrivacyXy(tips2));
            } catch (Exception e) {
                // If any part of the panel cannot be set up, consent is skipped and startup
                // continues.
                checkIsAda();
            }
        } else {//没有显示
            checkIsAda();
        }
    }

    /**
     * 设置点击隐私协议文字
     */
    private CharSequence getClickPrivacyXy( String str ) {
        try {
            SpannableString spannableString = new SpannableString(str); //要显示的文字
            View.OnClickListener listener = new View.OnClickListener() {//设置监听器
                @Override
                public void onClick( View v ) {
                    Intent intent = new Intent(SplashActivity.this, PrivacyTipsActivity.class);
                    intent.putExtra("tostr", "ysxy");
                    startActivity(intent);
                }
            };

            String lastSee = "《隐";
            int len = str.indexOf(lastSee);

            // 设置隐私协议
            Clickable yh = new Clickable(listener);
            // The span covers six characters from the marker. If the marker is absent, indexOf
            // gives -1, setSpan throws, and the method returns null, which leaves the TextView
            // without text.
            spannableString.setSpan(yh, len, len + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置部分级点击
            return spannableString;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设置点击用户协议文字
     */
    private CharSequence getClickUserXy( String str ) {
        try {
            SpannableString spannableString = new SpannableString(str); //要显示的文字
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    Intent intent = new Intent(SplashActivity.this, PrivacyTipsActivity.class);
                    intent.putExtra("tostr", "fwxy");
                    startActivity(intent);
                }
            };

            String lastSee = "《用";
            int len = str.indexOf(lastSee);

            // 设置用户协议
            Clickable yh = new Clickable(listener);
            // Same six-character span as in getClickPrivacyXy, starting at this marker and opening
            // the page with the other extra value.
            spannableString.setSpan(yh, len, len + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置部分级点击
            return spannableString;
        } catch (Exception e) {
            return null;
        }
    }


    private void isGoNext(boolean isSuc){
        if (isSuc) {
            //加载广告
            loadAd();
        } else {
            // A failed init skips the ad and goes straight to MainActivity with code 9, which is
            // above the retry threshold.
            goToMainActivity(9);
        }
    }

    private void loadAd() {
        try {
            // loadAdCount only rises in goToMainActivity, so at most two loads are made and the
            // next request goes straight on.
            if(loadAdCount<2){
                mSplashContainer.setVisibility(View.VISIBLE);
                PddStar.get().getKp().loadKp(this, mSplashContainer, this::goToMainActivity);
            }else{
                goToMainActivity(9);
            }
        } catch (Exception e) {
            // A failure while requesting the ad waits 2000 ms on the current thread's Handler and
            // then leaves with code 8.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToMainActivity(8);
                }
            }, 2000);
        }
    }


    @Override
    public void goToMainActivity( int adtype ) {
        try {
            // Codes of 4 or below are treated as a failed ad and retried without finishing. For
            // example, a first callback with 3 makes loadAdCount 1 and reloads; a second makes it
            // 2, and loadAd then calls back with 9, which opens MainActivity and finishes.
            if(adtype<=4)       {
                loadAdCount++;
                loadAd();
                return;
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } catch (Exception e) {
        }
        // Runs after navigation or a swallowed exception, but not after the retry return above, so
        // the screen stays open while an ad reloads.
        finish();
    }

}
