/*
 * Plays a charging-animation resource in a looping full-screen preview and lets the user set it
 * as, or remove it as, the stored "path" setting. The tapped item comes in as a serialized
 * HomeBean; the gear button opens a bottom sheet whose one action either clears the setting or
 * saves it. Saving a remote resource first asks for overlay permission, then copies the file on a
 * worker thread into the app's movies folder. The shared running flag links that copy to the back
 * button, which can stop it. Each successful save also records the item once, by name, in the
 * history table.
 */
package com.caltavia.tools.anim.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.caltavia.MSettings;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.ap.csj.ShowInsAd;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.db.inter.DbOperatorListener;
import com.caltavia.tools.anim.db.inter.QueryBack;
import com.caltavia.tools.anim.db.task.InsertOperatorTask;
import com.caltavia.tools.anim.db.task.QueryOperatorTask;
import com.caltavia.tools.anim.model.HomeBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

public class PreviewActivity extends AppCompatActivity {

    /**
     * Read once from the intent extras; onCreate finishes the activity when it is null, so every
     * later method can use it without a check.
     */
    private HomeBean bean;

    private TextView nameView;

    private TextView settingsHint;

    private ImageView settingView;

    private BottomSheetBehavior mBehavior;

    private View bottomView;

    private VideoView videoView;

    private View pdd_act_text;
    /**
     * Marks that the overlay permission screen was opened, so onResume knows the return is from
     * there and retries the save once.
     */
    private boolean isGoToQx=false;

    /**
     * True only while downLoad copies bytes. It is volatile because the worker thread reads it
     * while the UI thread's abort dialog clears it.
     */
    private volatile boolean running;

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
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            int uiOptions =View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            v.setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // From Android P on, content also lays out under a display cutout on the short edges,
            // so the video covers the notch area.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        setContentView(R.layout.pdd_activity_preview);
        getIntentData();
        if (bean == null) {
            Toast.makeText(this, "无法加载该资源", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initView();
    }

    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bean = (HomeBean) bundle.getSerializable("data");
        }
    }

    private void initView() {
        pdd_act_text=findViewById(R.id.pdd_act_text);
        bottomView = findViewById(R.id.pdd_bottom_view);
        nameView = findViewById(R.id.pdd_name);
        settingsHint = findViewById(R.id.pdd_settings_hint);
        settingView = findViewById(R.id.pdd_setting);
        videoView = findViewById(R.id.pdd_video_view);
        // The loading text stays visible until the player is prepared, and the prepared listener
        // hides it.
        pdd_act_text.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layoutParams);
        videoView.setVideoPath(bean.getRes());
        videoView.setOnPreparedListener(mp -> {
            pdd_act_text.setVisibility(View.GONE);
            mp.start();
            mp.setLooping(true);
        });
        nameView.setText(bean.getName());
        mBehavior = BottomSheetBehavior.from(bottomView);
        // The sheet starts hidden; it is only expanded from the gear button, after the hint text
        // has been matched to the current state.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        settingView.setOnClickListener(v -> {
            if (hasSetAsDefault()) {
                settingsHint.setText(R.string.pdd_cancel_setting);
            } else {
                settingsHint.setText(R.string.pdd_set_as_insertion);
            }
            mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        findViewById(R.id.pdd_set_as).setOnClickListener(this::settings);
        loadBls();
    }

    private void loadBls(){
        try{
            if(PddStar.get().isad()){
                PddStar.get().getCsjBls().loadAd(this,findViewById(R.id.pdd_act_bls_ll), PddStar.get().gother("bann_code"),600,75);
            }
        }catch (Exception e){

        }
    }

    private boolean hasSetAsDefault() {
        // Set when the stored path is this resource, or the file that save names after it.
        String path = MSettings.getSettings(this, "path", "", String.class);
        return path.equals(bean.getRes()) || new File(path).getName().startsWith(bean.getName() + ".");
    }

    private void settings(View view) {
        if (hasSetAsDefault()) {
            unSet(view);
        } else {
            // Before Android M there is no overlay permission check, so the save goes ahead
            // directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (!Settings.canDrawOverlays(this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    // The result is handled in onResume through isGoToQx, not in onActivityResult;
                    // request code 0 is never read.
                    startActivityForResult(intent, 0);
                    isGoToQx=true;
                    return;
                }
            }
            save(view);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try{
            if(isGoToQx){
                isGoToQx=false;
                //在onResume方法里面判断是否有悬浮窗权限 如果用户已经同意了，就调用保存的方法。
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(!Settings.canDrawOverlays(this)){
                        Toast.makeText(this, "您有权限未开通", Toast.LENGTH_LONG).show();
                        //判断悬浮窗权限，如果没有权限，就提示用户去设置里面打开权限。
                    }else {
                        // save never reads its view argument, so null is enough here.
                        save(null);
                    }
                }
            }
        }catch (Exception e){

        }

    }
    private void unSet(View view) {
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        MSettings.updateSettings(this, "path", "", String.class);
        Toast.makeText(this, "已移除充电动画", Toast.LENGTH_SHORT).show();
    }

    private boolean isWebRes(String path) {
        return path.contains("http");
    }

    private void showInsAd(){
        try{
            if(PddStar.get().isad()){
                boolean is=false;
                // The first ad for this install is forced once when "hasfirst" is 1; "hisFirst" is
                // then stored as "1", so later calls fall to the random branch.
                if(PddStar.get().gint("hasfirst",0)==1&&!PddStar.get().gother("hisFirst").equals("1")){
                    is=true;
                    PddStar.get().set("hisFirst","1");
                }else{
                    int dd= (int) (Math.random()*100);
                    // dd is 0 to 99, and the test uses <=, so with the default 50 the ad shows for
                    // 51 of the 100 values.
                    if(dd<=PddStar.get().gint("ins_sj",50)){
                        is=true;
                    }
                }
                if(is){
                    new ShowInsAd().star(this,PddStar.get().gother("ins_code"),300,300);
                }
            }
        }catch (Exception e){

        }
    }
    private void save(View view) {
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        Toast.makeText(this, "设置中...", Toast.LENGTH_SHORT).show();
        showInsAd();
        if (isWebRes(bean.getRes())) {
            String d = this.getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
            // Taken from the URL's last part only; empty when that part has no dot.
            String last = bean.getRes().substring(bean.getRes().lastIndexOf('/') + 1);
            String extension = last.contains(".") ? last.substring(last.lastIndexOf('.')) : "";
            String filePath = d + File.separator + bean.getName() + extension;
            new Thread(new Runnable() {
                @Override public void run() {
                    try {
                        // A name holding separators such as "../" could resolve outside the movies
                        // folder; such a path is rejected before anything is written.
                        if (!isInsideDir(new File(d), new File(filePath))) {
                            throw new IOException("无效的文件名");
                        }
                        downLoad(bean.getRes(), filePath, PreviewActivity.this);
                        // A copy stopped from the back dialog deletes its file; nothing is set then.
                        if (!new File(filePath).exists()) {
                            return;
                        }
                        MSettings.updateSettings(PreviewActivity.this, "path", filePath, String.class);
                        saveToDatabase();
                        // The toast is shown from the UI thread, so this worker ends here.
                        runOnUiThread(() -> Toast.makeText(PreviewActivity.this, "设置成功", Toast.LENGTH_SHORT).show());
                    } catch (Exception e) {
                        running = false;
                        e.printStackTrace();
                        Log.d("TAG", "run: " + e.toString());
                        runOnUiThread(() -> Toast.makeText(PreviewActivity.this, "设置失败\n"+e.getMessage(), Toast.LENGTH_LONG).show());
                    }
                }
            }).start();
        } else {
            MSettings.updateSettings(this, "path", bean.getRes(), String.class);
            saveToDatabase();
            Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isInsideDir(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator makes "/a/movies2/x" fail against base "/a/movies", since a bare
        // prefix check would accept it.
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    public void downLoad(String res, String path, Context mContext) throws Exception {
        running = true;
        File f = new File(path);
        // An existing file is reused as it is, without downloading, so saving the same item again
        // only updates the setting.
        if (f.exists()) {
            running = false;
            return;
        }
        URL url = new URL(res);
        InputStream is = url.openStream();
        OutputStream os = new FileOutputStream(path);
        byte[] bytes = new byte[1024];
        int i;
        try {
            // The flag is checked after each read of up to 1024 bytes, so a stop takes effect at
            // the next chunk, not in the middle of a write.
            while ((i = is.read(bytes)) > 0 && running) {
                os.write(bytes, 0, i);
            }
        } catch (IOException e) {
            running = false;
            throw e;
        } finally {
            is.close();
            os.close();
            // A stopped or failed copy leaves a partial file, so it is removed.
            if(!running){
                f.delete();
            }
        }
        running = false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sheet, and only a second back leaves the screen.
        if(mBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN){
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else{
            if (running) {
                AlertDialog.Builder b = new AlertDialog.Builder(this);
                b.setTitle("取消设置");
                b.setMessage("资源正在下载中，是否中止下载？");
                b.setNegativeButton("取消", null);
                b.setPositiveButton("中止", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        // Clearing the flag makes the worker's loop stop and delete its partial
                        // file; the activity then finishes without waiting for that thread.
                        PreviewActivity.this.running = false;
                        PreviewActivity.super.onBackPressed();
                    }
                });
                b.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * 先查询数据库是否存在此数据，如果没有就插入
     */
    private void saveToDatabase() {
        // 转义单引号，防止名称破坏SQL语句
        String name = String.valueOf(bean.getName()).replace("'", "''");
        // Example: a name of Tom's becomes 'Tom''s' inside the quotes. The insert runs only when
        // this query returns null or no rows, so a name is stored at most once.
        String sql = "select * from history where name = '" + name + "'";
        new QueryOperatorTask(sql, new QueryBack() {
            @Override public void queryBack(List<JSONObject> datas) {
                if (datas == null || datas.size() <= 0) {
                    new InsertOperatorTask("history", new DbOperatorListener() {
                        @Override public void NoticeDbStatus(boolean isSuccess, Object... objects) {
                            Log.d("TAG", "NoticeDbStatus: " + isSuccess);
                        }
                    }).execute("id", bean.getId(),
                            "name", bean.getName(),
                            "type", bean.getType(),
                            "res", bean.getRes(),
                            "img", bean.getImg(),
                            "entry", bean.getEntry());
                }
            }
        }).execute();
    }
}
