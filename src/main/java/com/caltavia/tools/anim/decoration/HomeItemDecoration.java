/*
 * Gives every list item a fixed top gap and uneven side gaps, so that items in two columns get a
 * full outer margin and a half inner margin.
 */
package com.caltavia.tools.anim.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HomeItemDecoration extends RecyclerView.ItemDecoration {

    private int topPadding;

    private int sidePadding;
    private int halfSidePadding;

    public HomeItemDecoration(int topPadding, int sidePadding) {
        this.topPadding = topPadding;
        this.sidePadding = sidePadding;
        // Integer division rounds odd values down: a sidePadding of 15 gives a half of 7.
        this.halfSidePadding = sidePadding / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanIndex = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanIndex = layoutParams.getSpanIndex();
        } else {
            // Without a grid, the column is taken from the adapter position's parity: position 5
            // gives 1, the right column.
            spanIndex = parent.getChildAdapterPosition(view) % 2;
        }
        outRect.top = topPadding;
        // Only span 0 counts as the left column, and every other span gets the right-hand layout.
        // With sidePadding 16, the left item gets 16 left and 8 right, and its neighbour gets 8
        // left and 16 right, so the middle gap is also 16.
        if (spanIndex == 0) {
            outRect.left = sidePadding;
            outRect.right = halfSidePadding;
        } else {
            outRect.left = halfSidePadding;
            outRect.right = sidePadding;
        }
    }
}
