// Stand-in for com.jcodecraeer:xrecyclerview: a plain RecyclerView with no header or footer, so pull-to-refresh and
// load-more have nothing to switch and their calls do nothing.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class XRecyclerView extends RecyclerView {

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingMoreEnabled(boolean enabled) {
    }

    public void setPullRefreshEnabled(boolean enabled) {
    }

    public void loadMoreComplete() {
    }
}
