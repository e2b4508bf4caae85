/*
 * Shows HomeBean covers with rounded corners behind a tappable head row at position 0, which is
 * backed by a placeholder bean added in the constructor. getItemViewType picks each row's type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the cover rows and
 * wires the head and item click listeners. If load-more is switched on before the adapter is
 * attached, a scroll listener calls OnLoadMoreListener when the grid comes to rest with its last
 * row in view. A single RelativeLayout serves as the footer container and holds at most one added
 * view at a time.
 */
package com.caltavia.tools.anim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.caltavia.tools.anim.R;
import com.caltavia.tools.anim.model.HomeBean;

import java.util.ArrayList;
import java.util.List;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //item类别
    private static final int TYPE_HEAD_VIEW = 0;//头部view
    private static final int TYPE_COMMON_VIEW = 1;//通常内容
    private static final int TYPE_FOOTER_VIEW = 2;//底部view


    /**
     * This is read only in onAttachedToRecyclerView, so set it before attaching the adapter for it
     * to take effect.
     */
    private boolean mOpenLoadMore;
    private RelativeLayout mFooterLayout;//底部布局

    private Context mContext;
    private List<HomeBean> data;
    private RequestOptions options;

    public HomeRecyclerAdapter(Context context) {
        mContext = context;
        // Rounds the covers' corners by 90 px.
        options = RequestOptions.bitmapTransform(new RoundedCorners(90));
        data = new ArrayList<>();
        //占位，对应头部view
        HomeBean bean = new HomeBean();
        // Because of this placeholder, an otherwise empty adapter reports one row, which gives the
        // head row its slot.
        data.add(bean);


    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_FOOTER_VIEW:
                //底部ViewCreate
                if (null == mFooterLayout) {
                    mFooterLayout = new RelativeLayout(mContext);
                }
                holder = new CommonViewHolder(mFooterLayout);
                break;
            case TYPE_HEAD_VIEW:
                holder = new HeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pdd_item_home_recycler_add_local, parent, false));
                break;
            case TYPE_COMMON_VIEW:
            default:
                holder = new CommonViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pdd_item_home_recycler, parent, false));
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only cover rows read from data; the head row at position 0 never reads its placeholder
        // bean.
        if (getItemViewType(position) == TYPE_COMMON_VIEW) {
            final HomeBean homeBean = data.get(position);
            ((CommonViewHolder) holder).nameView.setText(homeBean.getName());
            Glide.with(holder.itemView).load(homeBean.getImg()).apply(options).into(((CommonViewHolder) holder).coverView);

            // The lambda keeps the bound position and bean, so the listener receives the values
            // from this bind.
            holder.itemView.setOnClickListener((v) -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, position, homeBean);
            });
        } else if (getItemViewType(position) == TYPE_HEAD_VIEW) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHeadClickListener != null) onHeadClickListener.onHeadClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    public void addItem(List<HomeBean> item) {
        if (data == null) {
            // When no list is held, for example after release has set data to null, the given list
            // is adopted as it is; otherwise the new items are appended. Neither path notifies the
            // adapter, so the caller must.
            data = item;
        } else {
            data.addAll(item);
        }
    }

    public void setItem(List<HomeBean> item) {
        // This replaces every row, including the head placeholder. Position 0 always shows as the
        // head, so the first entry of the given list is never shown as a cover.
        this.data = item;
    }

    public void setOpenLoadMore(boolean openLoadMore) {
        mOpenLoadMore = openLoadMore;
    }

    //在这里进行内容的判断
    @Override
    public int getItemViewType(int position) {
        // The footer test runs before the position 0 test, so a footer position takes precedence
        // over the head.
        if (isFooterView(position)) {
            return TYPE_FOOTER_VIEW;
        } else if (position == 0) {
            return TYPE_HEAD_VIEW;
        } else {
            return TYPE_COMMON_VIEW;
        }
    }

    /**
     * 判断是否有底部布局
     */
    private boolean isFooterView(int position) {
        return false;
    }

    /**
     * 添加底部布局view
     */
    public void setFooterView(View view) {
        addFooterView(view);
    }


    private void addFooterView(View v) {
        // A null view leaves the current footer content as it is.
        if (v == null) {
            return;
        }
        if (null == mFooterLayout) {
            mFooterLayout = new RelativeLayout(mContext);
        }
        removeFooterView();//先移除底部布局，有新的布局添加进来
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mFooterLayout.addView(v, layoutParams);
    }

    //删除底部布局，不然添加进来的view会重复出现在布局中
    private void removeFooterView() {
        mFooterLayout.removeAllViews();//移除所有底部布局的view
    }

    public void release() {
        // Empties the list object that setItem or addItem handed in, then drops every reference.
        // After this, addItem starts a new list, but that list has no head placeholder.
        if (data != null) data.clear();
        if (mFooterLayout != null) {
            removeFooterView();
        }
        mFooterLayout = null;
        data = null;
        options = null;
        mContext = null;

    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // Each position takes one span unless isFooterView reports a footer, which then takes
            // the full span count of the row.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //如果viewType是fotter则独占一行显示
                    return isFooterView(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
        startLoadMore(recyclerView, layoutManager);
    }

    private void startLoadMore(@NonNull RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager) {
        // Without this flag no scroll listener is added, and setting the flag later does not add
        // one.
        if (!mOpenLoadMore) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a GridLayoutManager is handled here; any other layout manager never
                // triggers load-more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager instanceof GridLayoutManager) {
                    // Adding one turns the last visible index into a count. With 10 rows and row 9
                    // in view, 10 equals getItemCount and onLoadMore fires. It fires again on each
                    // idle stop while the end stays visible.
                    int lastItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition() + 1;
                    if (lastItemPosition == getItemCount() && loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener loadMoreListener;

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, HomeBean bean);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnHeadClickListener {
        void onHeadClick(View view);
    }

    private OnHeadClickListener onHeadClickListener;

    public void setOnHeadClickListener(OnHeadClickListener listener) {
        this.onHeadClickListener = listener;
    }

    //一般的viewHolder
    static class CommonViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private TextView nameView;


        public CommonViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.pdd_cover);
            nameView = itemView.findViewById(R.id.pdd_name);
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }
}
