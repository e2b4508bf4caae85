/*
 * Shows a list of charge tips for one item. It reads an id and a banner image address from the
 * launching intent, posts a request for the tips list and fills the adapter when the reply
 * arrives. The loading view stays visible until resData runs; then either the list is filled and
 * the error view hidden, or the error view is shown. Both the back button and the back arrow
 * simply finish.
 */
package com.caltavia.tools.anim.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.caltavia.publics.ap.PddConst;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.publics.http.ResCallBack;
import com.caltavia.publics.util.BeanUtil;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.adapter.ChargeTipsAdapter;
import com.caltavia.tools.anim.model.HotTone;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PddChargeListActivity extends AppCompatActivity implements ResCallBack {

    private XRecyclerView charge_tips_rv;
    private ChargeTipsAdapter chargeTipsAdapter;
    private View pdd_loading_holder;
    private View charge_tips_404;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdd_ac_charge_list);
        initView();
    }

    private void initView() {
        pdd_loading_holder = findViewById(R.id.pdd_loading_holder);
        pdd_loading_holder.setVisibility(View.VISIBLE);
        charge_tips_404 = findViewById(R.id.charge_tips_404);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        charge_tips_rv = findViewById(R.id.charge_tips_rv);
        charge_tips_rv.setLayoutManager(linearLayoutManager);
        chargeTipsAdapter = new ChargeTipsAdapter(this);
        charge_tips_rv.setAdapter(chargeTipsAdapter);
        // With both disabled, the list is a single page with no pull-to-refresh or load-more.
        charge_tips_rv.setLoadingMoreEnabled(false);
        charge_tips_rv.setPullRefreshEnabled(false);
        String a_id = getIntent().getStringExtra("a_id");
        String imageUrl1 = getIntent().getStringExtra("imageUrl1");
        // The "imageUrl1" extra must be present, because startsWith is called on it. Only values
        // starting with "http", which covers "https" too, are loaded into the banner.
        if (imageUrl1.startsWith("http"))
            Glide.with(this).load(imageUrl1).into((ImageView) findViewById(R.id.banner_iv));
        // The reply goes to resData through the method reference, along with the id, channel and
        // "ispdd" pairs as form fields.
        HttpUtil.get().post(PddConst.getNetStr("/tipscharge/getTipsList"), this::resData,
                "a_id", a_id,
                "channel", PddStar.get().gother("pdd_channel"),
                "ispdd", "1");
        findViewById(R.id.go_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void resData(Object t) {
        try {
            pdd_loading_holder.setVisibility(View.GONE);
            // A byte[] reply is treated as a successful body and a JSONObject as a failure. Any
            // other type only hides the loading view.
            if (t instanceof byte[]) {
                // string2Bean can return null, and the error view is still hidden in that case.
                chargeTipsAdapter.setTones(string2Bean(new String((byte[]) t, StandardCharsets.UTF_8)));
                charge_tips_404.setVisibility(View.GONE);
            } else if (t instanceof JSONObject) {
                charge_tips_404.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A reply that does not parse shows the load failure too.
            charge_tips_404.setVisibility(View.VISIBLE);
            PdtLog.d(e.toString());
        }
    }

    /**
     * Returns null both when "datas" is missing and when the text fails to parse, and otherwise
     * returns the "datas" array mapped to HotTone items.
     */
    private ArrayList<HotTone> string2Bean(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("datas")) {
                JSONArray datas = jsonObject.getJSONArray("datas");
                return BeanUtil.getList(datas, HotTone.class);
            }
        } catch (Exception ignored) {

        }
        return null;
    }
}
