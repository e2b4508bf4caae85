/*
 * Stores three sets of tone settings, insertion, extraction and full, in the private "tone"
 * SharedPreferences file, each as a file path, a URL and a name under keys such as insertion_file,
 * insertion_url and insertion_name. Static setters write one key, or with setAll_* write the same
 * value to all three sets in one commit, and static getters return the stored value or an empty
 * string when unset. getInsertion, getExtraction and getFull pick the source to use: the stored
 * path if that file exists, otherwise the stored URL, while a background thread passes both to
 * HttpUtil's downFile. The singleton instance separately tracks one shown View and hides the
 * previous one when another is set.
 */
package com.caltavia.tools.anim;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.caltavia.publics.http.HttpUtil;

import java.io.File;

public class ToneManager {

    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, and get returns it.
     */
    private static ToneManager toneManager = new ToneManager();

    public static ToneManager get(){
        return toneManager;
    }

    private ToneManager(){

    }

    /**
     * The one View currently shown; only setNowView writes it, and it is per-instance state,
     * unlike the static preference helpers.
     */
    private View nowView;

    /**
     * Hides the stored view with GONE before storing the new one, but only when the new one
     * differs by equals. Example: setNowView(a) then setNowView(b) leaves a GONE and b stored;
     * calling setNowView(b) again hides nothing. Any exception while hiding, including a null
     * argument reaching equals, is swallowed and the assignment still runs.
     */
    public void setNowView(View nowView) {
        try {
            if (null != this.nowView && !nowView.equals(this.nowView)) {
                this.nowView.setVisibility(View.GONE);
            }
        }catch (Exception e){
        }
        this.nowView = nowView;
    }

    /**
     * Name of the private preferences file shared by every getter and setter below; renaming it
     * would leave stored values behind in the old file.
     */
    public static final String SHARE_PREFERENCES_NAME = "tone";

    /**
     * Returns the insertion path as saved, or the empty default when never set; unlike
     * getInsertion it does not check whether the file exists.
     */
    public static String getInsertion_file(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString("insertion_file", "");
    }

    public static void setInsertion_file(Context mContext, String file) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("insertion_file", file);
        // commit writes synchronously on the calling thread; its boolean result is ignored here
        // and in the other setters.
        editor.commit();
    }

    public static String getInsertion_url(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString("insertion_url", "");
    }

    public static void setInsertion_url(Context mContext, String url) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("insertion_url", url);
        editor.commit();
    }

    public static String getExtraction_file(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString("extraction_file", "");
    }

    public static void setExtraction_file(Context mContext, String file) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("extraction_file", file);
        editor.commit();
    }

    public static String getExtraction_url(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString("extraction_url", "");
    }

    public static void setExtraction_url(Context mContext, String url) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("extraction_url", url);
        editor.commit();
    }

    public static String getFull_file(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString("full_file", "");
    }

    public static void setFull_file(Context mContext, String file) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("full_file", file);
        editor.commit();
    }

    public static String getFull_url(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString("full_url", "");
    }

    public static void setFull_url(Context mContext, String url) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("full_url", url);
        editor.commit();
    }

    /**
     * Puts one URL under all three url keys in a single editor, so one commit stores them
     * together; the file and name keys keep their values.
     */
    public static void setAll_url(Context mContext, String url) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("insertion_url", url);
        editor.putString("extraction_url", url);
        editor.putString("full_url", url);

        editor.commit();
    }

    /**
     * File counterpart of setAll_url: the same path goes to insertion_file, extraction_file and
     * full_file in one commit.
     */
    public static void setAll_file(Context mContext, String file) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("insertion_file", file);
        editor.putString("extraction_file", file);
        editor.putString("full_file", file);

        editor.commit();
    }


    /**
     * Returns the local insertion path when that file exists; otherwise returns the stored URL at
     * once and starts a new thread that hands the URL and the stored path to HttpUtil's downFile.
     * Example: with insertion_file naming a missing file, a call returns insertion_url; once that
     * path exists, later calls return the path. Every call that finds no file starts another
     * thread.
     */
    public static String getInsertion(final Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        final String file = preferences.getString("insertion_file", "");
        if (isFileExists(file)) {
            return file;
        }

        final String url = preferences.getString("insertion_url", "");
        // The thread's outcome is not reported back, and the value returned below does not depend
        // on it.
        new Thread(new Runnable() {
            public void run() {
                //下载
                HttpUtil.get().downFile(url, file);
            }
        }).start();

        return url;
    }

    /**
     * Same lookup as getInsertion, over the extraction_file and extraction_url keys.
     */
    public static String getExtraction(final Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        final String file = preferences.getString("extraction_file", "");
        if (isFileExists(file)) {
            return file;
        }
        final String url = preferences.getString("extraction_url", "");
        new Thread(new Runnable() {
            public void run() {
                //下载
                HttpUtil.get().downFile(url, file);
            }
        }).start();

        return url;
    }

    /**
     * Same lookup as getInsertion, over the full_file and full_url keys.
     */
    public static String getFull(final Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        final String file = preferences.getString("full_file", "");
        if (isFileExists(file)) {
            return file;
        }
        final String url = preferences.getString("full_url", "");
        new Thread(new Runnable() {
            public void run() {
                //下载
                HttpUtil.get().downFile(url, file);
            }
        }).start();
        return url;
    }


    /**
     * Name keys are plain values with an empty default; no method here ties a name to its file or
     * URL.
     */
    public static String getInsertion_name(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString("insertion_name", "");
    }

    public static String getExtraction_name(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString("extraction_name", "");
    }

    public static String getFull_name(Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString("full_name", "");
    }

    public static void setInsertion_name(Context mContext, String name) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("insertion_name", name);
        editor.commit();
    }

    public static void setExtraction_name(Context mContext, String name) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("extraction_name", name);
        editor.commit();
    }

    public static void setFull_name(Context mContext, String name) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("full_name", name);
        editor.commit();
    }

    /**
     * Sets the same name for all three sets in one commit, as setAll_url does for URLs.
     */
    public static void setAll_name(Context mContext, String name) {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("insertion_name", name);
        editor.putString("extraction_name", name);
        editor.putString("full_name", name);
        editor.commit();
    }

    /**
     * True whenever java.io.File reports the path exists, which includes directories as well as
     * files.
     */
    public static boolean isFileExists(String filePath) {
        if (!(new File(filePath)).exists()) {
            return false;
        }
        return true;
    }
}
