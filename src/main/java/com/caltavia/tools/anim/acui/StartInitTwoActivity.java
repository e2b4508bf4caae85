package com.caltavia.tools.anim.acui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.ui.MainActivity;

import java.util.concurrent.Executors;

/**
 * Second splash with a 3-second countdown. It goes to MainActivity when the countdown ends, or to
 * TwoClickActivity if the ad is tapped.
 */
public class StartInitTwoActivity extends Activity {

    //当前时间
    private long nowTime = 0;
    //剩余时间
    private int lastTime = 3;
    //是否已跳转到下一页
    private volatile boolean isGoToNext = false;
    //是否点击了广告
    private volatile boolean isClickAd = false;
    //显示剩余时间
    private TextView ac_ui_go_to_next_time;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ui_start_init_two);
        //设置系统bar状态
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //以沉浸式产生状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置背景透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        String adIconUrl = PddStar.get().gother("ad_t_img");
        // Use the configured image only when it looks like a URL; otherwise fall back to the
        // bundled image.
        if(adIconUrl.startsWith("http")){
            Glide.with(this).load(adIconUrl).into((ImageView) findViewById(R.id.ac_kp_img));
        }else{
            Glide.with(this).load(R.drawable.app_kp_two).into((ImageView) findViewById(R.id.ac_kp_img));
        }
        ac_ui_go_to_next_time = findViewById(R.id.ac_ui_go_to_next_time);
        startTime();
    }

    /**
     * 开始计时
     */
    private void startTime() {
        nowTime = System.currentTimeMillis();
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A background thread polls every 100 ms. isGoToNext and isClickAd are volatile
                // fields written on the UI thread.
                while (!isGoToNext) {
                    try {
                        if (lastTime <= 0) {
                            break;
                        }
                        if(isClickAd){
                            break;
                        }
                        Thread.sleep(100);
                        // nTime is the whole seconds elapsed since start; lastTime is 3 less that,
                        // so the text shows 3, 2, 1 a second apart and the loop ends at 3 s.
                        int nTime = (int)((System.currentTimeMillis() - nowTime)/1000);
                        PdtLog.d(">>"+nTime+">>>"+lastTime);
                        // Skips the update while the whole seconds have not changed.
                        if(lastTime == (3 - nTime)){
                            continue;
                        }
                        lastTime = (3 - nTime);
                        if(lastTime>0){
                            uptText(lastTime + "");
                        }
                    } catch (Exception e) {

                    }
                }
                // Navigate only if neither the user's skip nor the ad tap already left this
                // screen, so MainActivity is not started twice; checked again on the UI thread,
                // where skip, the ad tap and back finish the screen.
                if(!isClickAd && !isGoToNext){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                gotoNext(null);
                            }
                        }
                    });

                }
            }
        });

    }

    private void uptText(final String txt){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ac_ui_go_to_next_time.setText(txt);
            }
        });
    }

    public void gotoNext(View view){
        isGoToNext = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 点击广告跳转
     */
    public void gotoAd(View view){
        isClickAd = true;
        startActivity(new Intent(this, TwoClickActivity.class));
        finish();
    }

}
