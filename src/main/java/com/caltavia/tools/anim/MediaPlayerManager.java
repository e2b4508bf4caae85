package com.caltavia.tools.anim;

import android.content.Context;
import android.media.MediaPlayer;

import com.caltavia.publics.util.PdtLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single shared player wrapper; star, stop and pause all act on one MediaPlayer.
 */
public class MediaPlayerManager {

    private MediaPlayer mediaPlayer;

    ExecutorService pool;

    private SingleThread myThread;
    private Context mContext;
    private static MediaPlayerManager mediaPlayerManager = new MediaPlayerManager();

    public static MediaPlayerManager get() {
        return mediaPlayerManager;
    }

    /**
     * Recreates the player after stop released it, and keeps one single-thread pool so playback
     * jobs run in submission order.
     */
    private void init() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        if (myThread != null) {
            myThread = null;
        }
        if (pool == null) {
            pool = Executors.newSingleThreadExecutor();
        }
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public boolean isPlaying(){
        try {
            return mediaPlayer.isPlaying();
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Resets the player, then loads and starts the source, all on the pool thread, so the caller
     * never blocks on prepare and a second star waits for the first. The isUrl flag is not read.
     */
    public void star(String mp3Str, boolean isUrl) {
        try {
            init();
            myThread = new SingleThread(mp3Str, mediaPlayer);
            pool.execute(myThread);
        }catch (Exception e){
            PdtLog.d("准备播放Error:" + e.getMessage());
        }
    }

    /**
     * Used only as a Runnable by the pool; it is never started as its own thread.
     */
    static class SingleThread extends Thread {

        private String mp3Str;
        private MediaPlayer mediaPlayer;

        public SingleThread(String mp3Str, MediaPlayer mediaPlayer) {
            this.mp3Str = mp3Str;
            this.mediaPlayer = mediaPlayer;
        }

        /**
         * start runs only when setDataSource and prepare succeeded; a failure, or a player that stop
         * released meanwhile, ends the job quietly.
         */
        @Override
        public void run() {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(mp3Str);
                mediaPlayer.prepare();
                //开始播放
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the player and nulls it so the next star builds a fresh one.
     */
    public void stop() {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Throws if called after stop or before any star, since the player is then null.
     */
    public void pause() {
        mediaPlayer.pause();
    }
}
