/*
 * Shows a list of HomeBean entries as rows of a name and an image loaded by Glide, and passes each
 * tap to an optional listener along with the row's position and bean. The list is held by
 * reference from setItem, so the caller, the adapter and release all work on the same list object.
 */
package com.caltavia.tools.anim.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.model.HomeBean;

import java.util.List;

public class HistoryRecyclerAdapter extends RecyclerView.Adapter<HistoryRecyclerAdapter.ViewHolder> {

    private List<HomeBean> data;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pdd_item_histroy_recycler, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The click listener keeps this bound position and bean, so a tap reports the values from
        // the row's most recent bind.
        final HomeBean homeBean = data.get(position);
        holder.textView.setText(homeBean.getName());

        Glide.with(holder.itemView.getContext()).load(homeBean.getImg()).into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(v, position, homeBean);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Before any list is set, the adapter reports zero rows instead of failing.
        return data == null ? 0 : data.size();
    }


    public void setItem(List<HomeBean> item) {
        // Stores the caller's list without copying it or notifying, so call a notify method
        // afterwards to redraw the rows.
        this.data = item;
    }

    public void release() {
        listener = null;
        // This clears the list passed to setItem itself, so the caller's list is emptied too.
        if (data != null) data.clear();

    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position, HomeBean bean);
    }

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;


        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.pdd_cover);
            textView = itemView.findViewById(R.id.pdd_name);
        }
    }
}
