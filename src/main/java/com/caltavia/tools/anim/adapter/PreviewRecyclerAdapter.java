/*
 * Shows one row per entry in the shared static GlobalData.HOME_BEAN_LIST, choosing each row's type
 * from the entry's type string. Only type "1" gets the video layout, and binding it makes the
 * VideoView start and loop once its media is prepared. Every other type gets an empty view. The
 * adapter keeps no list of its own, so each call reflects whatever the static list holds at that
 * moment.
 */
package com.caltavia.tools.anim.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.tools.anim.GlobalData;
import com.caltavia.tools.anim.R;

public class PreviewRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case 1:
                return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pdd_item_preview_recycler, parent, false));
            default:
                // Types other than 1 get an empty View in a plain holder, which binding skips.
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The count and these checks all read the same static list, so if it is replaced or
        // shrinks between calls, out-of-range positions are skipped instead of failing.
        if (GlobalData.HOME_BEAN_LIST == null) return;
        if (position >= GlobalData.HOME_BEAN_LIST.size()) return;

        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).videoView.setOnPreparedListener((mp) -> {
                mp.start();
                mp.setLooping(true);
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (GlobalData.HOME_BEAN_LIST == null) return -1;
        if (position >= GlobalData.HOME_BEAN_LIST.size()) return -1;

        // Maps "1", "2" and "3" to the same numbers and anything else to -1. For example, "2"
        // gives type 2, which onCreateViewHolder turns into the empty plain holder.
        switch (GlobalData.HOME_BEAN_LIST.get(position).getType()) {
            case "1": {
                return 1;
            }
            case "2": {
                return 2;
            }

            case "3": {
                return 3;
            }
            default:
                return -1;
        }

    }

    @Override
    public int getItemCount() {
        return GlobalData.HOME_BEAN_LIST == null ? 0 : GlobalData.HOME_BEAN_LIST.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {

        private VideoView videoView;
        private ImageView imageView;


        public VideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.pdd_video_view);
            imageView = itemView.findViewById(R.id.pdd_setting);
        }
    }
}
