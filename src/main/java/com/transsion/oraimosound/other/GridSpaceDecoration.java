/*
 * Adds uniform spacing between RecyclerView grid items by setting item offsets only; nothing is
 * drawn. Row and column edges are worked out from each item's adapter position and the grid's span
 * count, so the parent must use a GridLayoutManager.
 */
package com.transsion.oraimosound.other;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *    desc   : 九宫格间距装饰
 */
public final class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    /** 间距大小 */
    private final int mSpace;

    public GridSpaceDecoration(int space) {
        mSpace = space;
    }

    /**
     * Both draw hooks are empty, so the spacing is a bare gap with no divider painted.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {}

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Last column gets right spacing, first row gets top spacing; every item gets left and bottom spacing
        int position = parent.getChildAdapterPosition(view);
        // The cast requires a GridLayoutManager; any other layout manager throws
        // ClassCastException here.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // With 3 spans, positions 2, 5 and 8 end a row and get right space, while positions 0 to 2
        // get top space. A view with no position (-1) gets both.
        if ((position + 1) % spanCount == 0) {
            outRect.right = mSpace;
        }

        if (position < spanCount) {
            outRect.top = mSpace;
        }

        outRect.bottom = mSpace;
        outRect.left = mSpace;
    }
}
