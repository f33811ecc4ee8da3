/*
 * Gives each item in a staggered grid horizontal and vertical gaps. The horizontal share comes
 * from the span the item landed in, and the first row is taken to be the first spanCount adapter
 * positions. The horizontal formulas split spacing so every column gets equal width. Integer
 * division truncates, so totals can come up short by a pixel.
 */
package com.selralin.selfexam.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredGridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public StaggeredGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        int currentSpan = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

        handleHorizontalSpacing(outRect, currentSpan, position);
        handleVerticalSpacing(outRect, position);
    }

    private void handleHorizontalSpacing(Rect outRect, int currentSpan, int position) {
        if (includeEdge) {
            // With 3 spans and 30px spacing: span 0 gets left 30 and right 10, span 1 gets 20 and
            // 20, span 2 gets 10 and 30. Each inner gap is 10 + 20 = 30.
            outRect.left = spacing - currentSpan * spacing / spanCount;
            outRect.right = (currentSpan + 1) * spacing / spanCount;
        } else {
            // With 3 spans and 30px spacing: span 0 gets left 0 and right 20, span 1 gets 10 and
            // 10, span 2 gets 20 and 0. Each inner gap is 20 + 10 = 30.
            outRect.left = currentSpan * spacing / spanCount;
            outRect.right = spacing - (currentSpan + 1) * spacing / spanCount;
            // The first column, by the span the item landed in, has no left gap.
            if (currentSpan == 0) {
                outRect.left = 0;
            }
        }
    }

    private void handleVerticalSpacing(Rect outRect, int position) {
        if (includeEdge) {
            // Only the first row gets a top edge. Every item gets a bottom gap, so rows are
            // spacing apart.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
