/*
 * Shows the saved history list, two on/off toggles and a cover image, and opens PreviewActivity
 * for a chosen entry or for the cover. onCreateView binds the views and the adapter, reads the
 * toggle values and cover path through MSettings, runs the ad calls in loadBls, then queries the
 * history table and fills the adapter in the query callback. The keepScreenOn, keepMute and path
 * fields mirror stored settings and are reread each time updateSettingsView runs: at creation,
 * after a toggle click and on return from a preview started with request code 1.
 */
package com.caltavia.tools.anim.ui.uifra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltavia.MSettings;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.ap.csj.ShowInsAd;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.adapter.HistoryRecyclerAdapter;
import com.caltavia.tools.anim.db.inter.QueryBack;
import com.caltavia.tools.anim.db.task.QueryOperatorTask;
import com.caltavia.tools.anim.model.HomeBean;
import com.caltavia.tools.anim.ui.PreviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class HisFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private HistoryRecyclerAdapter adapter;
    private View rootView;
    private View screenOn;
    private TextView screenOnHint;
    private boolean keepScreenOn;

    private View muteOn;
    private TextView muteOnHint;
    private boolean keepMute;
    private ImageView cover;
    private String path;

    /**
     * Order matters: initView binds the hint views and creates the adapter that
     * updateSettingsView, initData and isShowTips dereference, so it has to run first.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pdd_fra_his, container, false);
        initView();
        updateSettingsView();
        loadBls();
        initData();
        return rootView;
    }

    /**
     * Does anything only when PddStar.get().isad() is true: it calls loadAd with the
     * fra_dcjk_bls_line container, the bann_code value and 600 by 120, then decides whether to
     * call ShowInsAd.star. Any exception is swallowed, so these calls cannot stop view creation.
     */
    private void loadBls() {
        try {
            if (PddStar.get().isad()) {
                PddStar.get().getCsjBls().loadAd(getActivity(), rootView.findViewById(R.id.fra_dcjk_bls_line),
                        PddStar.get().gother("bann_code"), 600, 120);
                boolean isInsAd= false;
                // First path: when hasfirst is 1 and hisFirst is not yet "1", the interstitial is
                // chosen and hisFirst is stored as "1", so this path fires once and later visits
                // fall to the random branch.
                if (PddStar.get().gint("hasfirst", 0) == 1 && !PddStar.get().gother("hisFirst").equals("1")) {
                    isInsAd = true;
                    PddStar.get().set("hisFirst", "1");
                } else {
                    // Math.random() * 100 truncated to int gives 0..99; with the default ins_sj of
                    // 10, the values 0 through 10 pass, so 11 of 100 outcomes, about an 11% chance
                    // per view creation.
                    int i = (int) (Math.random() * 100);
                    if (i <= PddStar.get().gint("ins_sj", 10)) {
                        isInsAd = true;
                    }
                }
                if(isInsAd) {
                    PdtLog.d("》》》isInsAd." + isInsAd);
                    new ShowInsAd().star(getActivity(), PddStar.get().gother("ins_code"), 300, 300);
                }
            }
        } catch (Exception e) {
        }
    }

    private void initView() {
        screenOn = rootView.findViewById(R.id.settings_keep_screen_on);
        screenOn.setOnClickListener(this);
        screenOnHint = rootView.findViewById(R.id.seeings_keep_screen_on_hint);

        muteOn = rootView.findViewById(R.id.settings_mute);
        muteOn.setOnClickListener(this);
        muteOnHint = rootView.findViewById(R.id.settings_mute_hint);

        cover = rootView.findViewById(R.id.pdd_cover);
        cover.setOnClickListener(this);

        initListView();
    }

    /**
     * Reads both flags and the cover path into the fields, then paints each toggle with the on or
     * off string and the blue or light panel, so the screen always reflects what is stored rather
     * than any earlier local value.
     */
    private void updateSettingsView() {
        keepScreenOn = MSettings.getSettings(getContext(), "keepScreenOn", false, boolean.class);
        keepMute = MSettings.getSettings(getContext(), "MUTE", false, boolean.class);
        path = MSettings.getSettings(getContext(), "path", "", String.class);
        if (keepScreenOn) {
            screenOnHint.setText(R.string.pdd_settings_on);
            screenOn.setBackgroundResource(R.drawable.pdd_shape_blue_panel);
        } else {
            screenOnHint.setText(R.string.pdd_settings_off);
            screenOn.setBackgroundResource(R.drawable.pdd_shape_light_panel);
        }

        if (keepMute) {
            muteOnHint.setText(R.string.pdd_settings_on);
            muteOn.setBackgroundResource(R.drawable.pdd_shape_blue_panel);
        } else {
            muteOnHint.setText(R.string.pdd_settings_off);
            muteOn.setBackgroundResource(R.drawable.pdd_shape_light_panel);
        }

        // Skips the image load when the fragment has no context, that is, when it is not attached.
        if (getContext() != null) {
            Glide.with(getContext()).load(path).into(cover);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.release();
        }
    }

    private void initListView() {
        adapter = new HistoryRecyclerAdapter();
        recyclerView = rootView.findViewById(R.id.pdd_history_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new HistoryRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, HomeBean item) {
                Intent intent = new Intent(getContext(), PreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", item);
                intent.putExtras(bundle);
                // Request code 1 makes onActivityResult rerun updateSettingsView when the preview
                // closes.
                startActivityForResult(intent, 1);
            }
        });
    }

    private void initData() {
        // Queries every row of the history table; the rows arrive in queryBack as JSONObjects.
        QueryOperatorTask task = new QueryOperatorTask("SELECT * FROM history", new QueryBack() {
            @Override
            public void queryBack(List<JSONObject> objects) {
                if (objects != null && objects.size() > 0) {
                    ArrayList<HomeBean> arrayList = new ArrayList<>();
                    for (JSONObject object : objects) {
                        // JSONObject.getString throws when a key is missing, so a row lacking any
                        // of the six fields is logged and skipped while the other rows are kept.
                        try {
                            HomeBean bean = new HomeBean();
                            bean.setId(object.getString("id"));
                            bean.setName(object.getString("name"));
                            bean.setRes(object.getString("res"));
                            bean.setType(object.getString("type"));
                            bean.setImg(object.getString("img"));
                            bean.setEntry(object.getString("entry"));
                            arrayList.add(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reverses the query order so the last row returned is listed first, e.g. rows
                    // A, B, C are shown as C, B, A.
                    Collections.reverse(arrayList);
                    adapter.setItem(arrayList);
                    adapter.notifyDataSetChanged();
                }
                // Runs even when the result is null or empty; the adapter then keeps its current
                // items and the tips view follows their count.
                isShowTips();
            }
        });
        task.execute();
    }

    /**
     * Shows pdt_fra_his_tips only when the adapter holds zero items; exceptions from the lookup
     * are swallowed.
     */
    private void isShowTips() {
        try {
            int size = adapter.getItemCount();
            if (size > 0) {
                rootView.findViewById(R.id.pdt_fra_his_tips).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.pdt_fra_his_tips).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings_mute) {
            // Flips the field and stores it; updateSettingsView then reads the value back and
            // repaints the toggle.
            keepMute = !keepMute;
            MSettings.updateSettings(getContext(), "MUTE", keepMute, boolean.class);
            updateSettingsView();
        } else if (v.getId() == R.id.settings_keep_screen_on) {
            keepScreenOn = !keepScreenOn;
            MSettings.updateSettings(getContext(), "keepScreenOn", keepScreenOn, boolean.class);
            updateSettingsView();
        } else if (v.getId() == R.id.pdd_cover) {
            // With no stored path there is nothing to preview, so the click is ignored.
            if (TextUtils.isEmpty(path)) {
                return;
            }

            // Takes the text between the last '/' and the last '.', e.g. /storage/clips/wave.mp4
            // gives wave; the bean carries only this name and the full path as res.
            String fileName = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf('.'));
            Log.d("TAG", "onClick: " + fileName);
            HomeBean bean = new HomeBean();
            bean.setName(fileName);
            bean.setRes(path);
            Intent intent = new Intent(getContext(), PreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", bean);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the list items and the cover launch with code 1, so returning from either refreshes
        // the toggles and the cover.
        if (requestCode == 1) {
            updateSettingsView();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
