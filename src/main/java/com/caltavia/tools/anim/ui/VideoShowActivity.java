/*
 * Plays the video at the "path" extra muted and full screen, and leaves when it is touched, when
 * the video ends, or when the activity is paused. An empty path finishes the activity before any
 * view is set up. A new intent replaces the source on the same player.
 */
package com.caltavia.tools.anim.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.tools.anim.R;

/**
 * 全屏静音播放视频，触摸或播放结束时返回
 *
 */
public class VideoShowActivity extends AppCompatActivity {

    private VideoView videoView;
    private String url;

    private void fullScreen() {
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
        }
        //隐藏button
        try {
            View v = getWindow().getDecorView();
            // The flags are first reset to visible and then replaced with immersive sticky
            // options, which hide both the status bar and the navigation bar.
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            int uiOptions =View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            v.setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        setContentView(R.layout.pdd_activity_video_show);
        url = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        videoView = findViewById(R.id.pdd_video_view);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layoutParams);
        videoView.setVideoPath(url);
        videoView.setOnPreparedListener(mp -> {
            mp.setVolume(0F, 0F);
            mp.start();
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not call the completion listener; the screen stays until it is touched or paused.
        videoView.setOnErrorListener((mp, what, extra) -> {
            return true;
        });
        videoView.setOnCompletionListener(mp -> onBackPressed());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        url = intent.getStringExtra("path");
        videoView.stopPlayback();
        videoView.setVideoPath(url);
        // The view is made visible again in case it was hidden; playback restarts through the
        // prepared listener set in onCreate.
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onBackPressed();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, for example the screen turning off or another app coming forward, closes this
        // screen.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // suspend releases the player; the field is then cleared so the view is not used after
            // destroy.
            videoView.suspend();
            videoView = null;
        }
    }
}
