/*
 * More tab showing the external cache size with a clear-cache dialog, rows that open other
 * activities, and a row that shows or hides a panel. A BatteryBeans object is built with the root
 * view on every onCreateView and released with unReg in onDestroyView. Cache measuring and
 * deleting run on threads from newly created cached pools, while label updates are made on the
 * main thread.
 */
package com.caltavia.tools.anim.ui.uifra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.publics.util.UtilFile;
import com.caltavia.publics.util.ViewExec;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.acui.AboutActivity;
import com.caltavia.tools.anim.acui.FeedBackActivity;
import com.caltavia.tools.anim.acui.NeedAppQxActivity;
import com.caltavia.tools.anim.acui.PrivacyTipsActivity;
import com.caltavia.tools.anim.ui.PddDcxjqActivity;
import com.caltavia.tools.anim.util.BatteryBeans;

import java.util.concurrent.Executors;

/**
 * Settings and "more" tab. The inflated view is cached and initMoreView runs only on the first
 * creation.
 */
public class MineFragment extends Fragment {
    private View rootView;
    private BatteryBeans beans;
    private RoundedCorners roundedCorners;
    private CenterCrop centerCrop;
    private View pdd_more_dcjk;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            // On re-entry only a new BatteryBeans is built for the cached view, pairing with the
            // unReg that onDestroyView ran for the previous one.
            beans = new BatteryBeans(getContext(), rootView);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.pdd_fra_more, container, false);
        initMoreView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Any exception from unReg is swallowed so view teardown always continues.
            beans.unReg(getActivity());
        } catch (Exception e) {
        }
    }

    private void initMoreView() {
        beans = new BatteryBeans(getContext(), rootView);
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // If the fragment detaches first, getContext or getActivity returns null and the
                // resulting exception is only logged.
                try {
                    PdtLog.d(">>"+getContext().getExternalCacheDir().getAbsolutePath());
                    // Divides the result of UtilFile.getSize by 1000 with integer division, e.g.
                    // 2500400 becomes 2500 and 999 becomes 0, shown with a KB suffix.
                    final long dataSize = UtilFile.getSize(getContext().getExternalCacheDir().getAbsolutePath()) / 1000;
                    PdtLog.d(dataSize + "KB");
                    // Views must be changed on the main thread, so the label update is posted
                    // there from the pool thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ViewExec.execMethod is given the view id, TextView, the method name
                            // setText and a CharSequence parameter type to set the size label.
                            ViewExec.execMethod(rootView,R.id.pdd_more_hc_size,TextView.class,"setText",new Class[]{CharSequence.class},String.valueOf(dataSize)+"KB");
                        }
                    });
                }catch (Exception e){
                    PdtLog.d(">>>Size>>"+e.getMessage());
                }
            }
        });

        rootView.findViewById(R.id.pdd_more_dcjq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PddDcxjqActivity.class);
                getActivity().startActivity(intent);
            }
        });
        rootView.findViewById(R.id.more_feed_back_ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FeedBackActivity.class);
                getActivity().startActivity(intent);
            }
        });

        rootView.findViewById(R.id.more_private_xy_ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PrivacyTipsActivity.class);
                // Passes tostr with the value ysxy to PrivacyTipsActivity.
                intent.putExtra("tostr", "ysxy");
                getActivity().startActivity(intent);
            }
        });

        rootView.findViewById(R.id.more_user_xy_ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.more_qx_ret).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NeedAppQxActivity.class);
                getActivity().startActivity(intent);
            }
        });

        rootView.findViewById(R.id.more_hc_szie_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sets the label to 0KB at once, then deletes the external cache
                // directory on a pool thread and logs how long it took; cancelling only dismisses
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("确认清除缓存吗?");
                builder.setTitle("清除缓存提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The label is reset before deletion starts and is not updated again,
                        // whatever the deletion's outcome.
                        ViewExec.execMethod(rootView,R.id.pdd_more_hc_size,TextView.class,"setText",new Class[]{CharSequence.class},"0KB");
                        Executors.newCachedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String cacheDir = getContext().getExternalCacheDir().getAbsolutePath();
                                    long startTime = System.currentTimeMillis();
                                    UtilFile.delFn(cacheDir);
                                    PdtLog.d("删除:" + (System.currentTimeMillis() - startTime) + "ms");
                                }catch (Exception e){
                                    PdtLog.d(">>>Size>>"+e.getMessage());
                                }
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Tapping more_dczk_rl flips pdd_more_dcjk between GONE and VISIBLE; any state other than
        // GONE, including INVISIBLE, becomes GONE.
        pdd_more_dcjk=rootView.findViewById(R.id.pdd_more_dcjk);
        rootView.findViewById(R.id.more_dczk_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(pdd_more_dcjk.getVisibility() == View.GONE){
                        pdd_more_dcjk.setVisibility(View.VISIBLE);
                    }else{
                        pdd_more_dcjk.setVisibility(View.GONE);
                    }
                }catch (Exception e){}
            }
        });

    }
}
