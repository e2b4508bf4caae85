/*
 * Shows a list of HotTone entries from the tipscharge endpoint in a ChargeTipsAdapter, with a
 * loading view visible until a response arrives. The fragment is its own ResCallBack: initData
 * posts the request, and resData hides the loading view and hands the list parsed by string2Bean
 * to the adapter. The inflated view is cached, and each onCreateView reruns the banner call in
 * loadBls.
 */
package com.caltavia.tools.anim.ui.uifra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import org.json.JSONObject;

public class RankingFragment extends Fragment implements ResCallBack {
    private View rootView;
    private RecyclerView recyclerView;
    private ChargeTipsAdapter adapter;
    private boolean isAutoClick = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached view on re-entry, rerunning only loadBls, so the list is fetched once
        // per fragment instance.
        if(rootView !=null){
            loadBls();
            return rootView;
        }
        rootView = inflater.inflate(R.layout.pdd_fra_hot, container, false);
        loadBls();
        recyclerView = rootView.findViewById(R.id.hot_recycler_view_holder);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChargeTipsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        initData();
        return rootView;
    }

    private void loadBls(){
        try {
            if (PddStar.get().isad()) {
                PddStar.get().getCsjBls().loadAd(getActivity(), rootView.findViewById(R.id.fra_hot_bls_line),
                        PddStar.get().gother("bann_code"), 600, 120);
            }
        }catch (Exception e){}
    }

    private void initData() {
        rootView.findViewById(R.id.pdd_fra_hot_view).setVisibility(View.VISIBLE);
        // Posts to the getTjTipsList path with ispdd set to 1; this fragment is the callback, so
        // the answer lands in resData.
        HttpUtil.get().post(PddConst.getNetStr("/tipscharge/getTjTipsList"), this,"ispdd","1");
    }

    @Override
    public void resData(Object data) {
        try {
            // The loading view is hidden for every response, before its type is checked.
            rootView.findViewById(R.id.pdd_fra_hot_view).setVisibility(View.GONE);
            if (data instanceof byte[]) {
                adapter.setTones(string2Bean(new String((byte[]) data, StandardCharsets.UTF_8)));
            } else if (data instanceof JSONObject) {
            }
        } catch (Exception e) {
            PdtLog.d(e.toString());
        }
    }

    /**
     * 转换数据
     */
    private ArrayList<HotTone> string2Bean(String str) {
        // Returns null when the JSON has no datas key or fails to parse, and that null is what
        // setTones then receives.
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("datas")) {
                return BeanUtil.getList(jsonObject.getJSONArray("datas"), HotTone.class);
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
