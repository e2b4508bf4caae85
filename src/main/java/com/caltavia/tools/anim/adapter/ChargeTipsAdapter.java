package com.caltavia.tools.anim.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.tools.anim.MediaPlayerManager;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.model.HotTone;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one tappable name per JSON entry, and tapping plays that entry's "resurl" through
 * MediaPlayerManager.
 */
public class ChargeTipsAdapter extends RecyclerView.Adapter<ChargeTipsAdapter.ViewHolder> {


    private List<JSONObject> toneList = new ArrayList<>();
    private ViewGroup parent;

    private boolean loadMore = false;


    private boolean isInDb = false;

    public void setInDb(boolean inDb) {
        isInDb = inDb;
    }

    private Activity mActivity;

    public ChargeTipsAdapter(Activity context) {
        mActivity = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the RecyclerView passed in, so loadMore() can reach it later; loadMore() needs at
        // least one view holder to have been created first.
        this.parent = parent;
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charge_tips, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText(JsonUtil.getString(toneList.get(position), "name",""));
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads toneList again at tap time with the bound position, so if the list was
                // swapped after binding, the entry at that index is the one played.
                MediaPlayerManager.get().star(JsonUtil.getString(toneList.get(position),"resurl",""),false);
            }
        });

    }


    public void loadMore(Boolean flag){
        loadMore=flag;
        // The stored parent is the list itself; only an XRecyclerView has paging to complete.
        if(!flag && parent instanceof XRecyclerView){
            XRecyclerView mRvContent=(XRecyclerView)parent;
            mRvContent.loadMoreComplete();
        }

    }

    public void setToneList(List<JSONObject> toneList) {
        this.toneList = toneList;
        notifyDataSetChanged();
    }

    /**
     * Shows the tones by name; tapping one plays its resurl.
     */
    public void setTones(List<HotTone> tones) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (HotTone tone : tones) {
            list.add(new JSONObject().put("name", tone.getName()).put("resurl", tone.getResurl()));
        }
        setToneList(list);
    }

    public void addList(List<JSONObject> list) {
        // A null list passed to setToneList is replaced by the first list passed here, without
        // copying it.
        if (null == toneList) {
            this.toneList = list;
        } else {
            this.toneList.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return toneList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_name);
        }
    }

}
