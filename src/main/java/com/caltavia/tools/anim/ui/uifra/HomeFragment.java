/*
 * Home tab: a two-column grid of HomeBean items loaded by one post call to the list API, plus a
 * header that opens the system picker for a local video. Grid item clicks and a successfully
 * picked video both build a HomeBean and go through startPreview to PreviewActivity under the data
 * extra. The picker is launched only once READ_EXTERNAL_STORAGE is granted, and its result returns
 * through onActivityResult to selectedLocalFile. The root view is cached, so setup and the network
 * load happen on the first onCreateView only.
 */
package com.caltavia.tools.anim.ui.uifra;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.publics.ap.PddConst;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.ap.csj.ShowInsAd;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.publics.http.ResCallBack;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.adapter.HomeRecyclerAdapter;
import com.caltavia.tools.anim.decoration.HomeItemDecoration;
import com.caltavia.tools.anim.model.HomeBean;
import com.caltavia.tools.anim.ui.PreviewActivity;
import com.caltavia.tools.anim.util.BeanHelper;
import com.caltavia.tools.anim.util.FileUtils;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;

public class HomeFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private HomeRecyclerAdapter adapter;
    private boolean isLoadingMore;

    private final int CODE_LOCAL_VIDEO = 1;
    private final int REQUEST_EXTERNAL_STORAGE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; a later call only reruns loadBls, so
        // initView and loadData run once per fragment instance.
        if (rootView != null) {
            loadBls();
            return rootView;
        }
        rootView = inflater.inflate(R.layout.pdd_fra_home, container, false);
        loadBls();
        initView();
        loadData();
        return rootView;
    }

    /**
     * The banner call needs isad() to be true, but the interstitial check below runs regardless of
     * it; all exceptions are swallowed.
     */
    private void loadBls() {
        try {
            if (PddStar.get().isad()) {
                PddStar.get().getCsjBls().loadAd(getActivity(), rootView.findViewById(R.id.fra_home_bls_line),
                        PddStar.get().gother("bann_code"), 600, 120);
            }
            boolean isInsAd= false;
            // The interstitial is shown at most once: only when hasfirst is 1 and homeFirst is not
            // yet "1", after which homeFirst is stored as "1".
            if(PddStar.get().gint("hasfirst",0)==1) {
                if(!PddStar.get().gother("homeFirst").equals("1")) {
                    isInsAd = true;
                    PddStar.get().set("homeFirst","1");
                }
            }
            if(isInsAd) {
                PdtLog.d("》》》isInsAd." + isInsAd);
                new ShowInsAd().star(getActivity(), PddStar.get().gother("ins_code"), 300, 300);
            }
        } catch (Exception e) {
        }
    }

    //检查权限
    private boolean hasStoragePermission() {
        // Returns true only when the permission is already granted; otherwise it asks the activity
        // to request it and returns false, so the header has to be tapped again after granting.
        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE
            );
            return false;
        }
        return true;
    }

    private void initView() {
        adapter = new HomeRecyclerAdapter(getContext());
        adapter.setOpenLoadMore(true);
        adapter.setOnHeadClickListener(new HomeRecyclerAdapter.OnHeadClickListener() {
            @Override
            public void onHeadClick(View view) {
                // Opens the system picker filtered to video MIME types; the choice comes back in
                // onActivityResult under CODE_LOCAL_VIDEO.
                if (hasStoragePermission()) {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, CODE_LOCAL_VIDEO);
                }
            }
        });
        adapter.setOnItemClickListener(new HomeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, HomeBean item) {
                startPreview(item);
            }
        });

        adapter.setLoadMoreListener(new HomeRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d("TAG", "onLoadMore: ");
            }
        });

        recyclerView = rootView.findViewById(R.id.home_recycler);
        // Two columns, with dp_13 passed for both decoration spacings.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new HomeItemDecoration(
                (int) getResources().getDimension(R.dimen.dp_13),
                (int) getResources().getDimension(R.dimen.dp_13)
        ));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses startActivity, not a result request, so returning from a preview triggers nothing here.
     */
    private void startPreview(HomeBean bean) {
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void loadData() {
        String url = PddConst.getListApi();
        HttpUtil.get().post(url, new ResCallBack() {
            @Override
            public void resData(Object o) {
                // Only byte[] responses are used: decoded as UTF-8, converted by BeanHelper into
                // beans and passed to addItem; malformed JSON is logged and leaves the grid as it
                // was.
                if (o instanceof byte[]) {
                    String data = new String((byte[]) o, StandardCharsets.UTF_8);
                    Log.d("TAG", "resData: " + data);
                    try {
                        adapter.addItem(BeanHelper.jsonToHomeBeanList(data));
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                Log.d("TAG", "resData: ---->?");
            }
        });

    }

    /**
     * Resolves the picked URI to a display name and a file path; a null URI returns silently and
     * an empty path shows a toast and logs the URI. The path serves as both res and img for the
     * preview bean.
     */
    private void selectedLocalFile(Intent data) {
        Uri schemeUri = data.getData();
        if (schemeUri == null) {
            return;
        }
        String fileName = FileUtils.getFileName(getContext(), schemeUri);
        String path = FileUtils.getPathFromUri(getContext(), schemeUri);
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(getContext(), "无法加载该视频", Toast.LENGTH_SHORT).show();
            Log.d("TAG", "selectedLocalFile: " + schemeUri.toString());
            return;
        }
        HomeBean bean = new HomeBean();
        bean.setName(fileName);
        bean.setRes(path);
        bean.setImg(path);

        startPreview(bean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer to the video picker is handled; any other request code goes to
        // the superclass.
        if (requestCode == CODE_LOCAL_VIDEO) {
            // 选择本地视频
            if (resultCode == Activity.RESULT_OK) {
                selectedLocalFile(data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadMore() {
        if (isLoadingMore) {
            return;
        }
    }
}
