/*
 * Gives each RecyclerView item the same fixed left, top, right and bottom offsets, in pixels.
 */
package com.zenlanor.cma.clauncher.theme.collections.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The four offsets are copied into outRect unchanged; orientation is compared against
     * RecyclerView.VERTICAL and HORIZONTAL.
     */
    int left, top, right, bottom, orientation;
    boolean includeEdge;

    public SpaceItemDecoration(int left, int top, int right, int bottom, int orientation, boolean includeEdge)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.orientation = orientation;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every side is overwritten after the base call, so neighbours sit bottom plus top apart:
        // top 8 and bottom 8 put 16 px between vertical items.
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        outRect.bottom = bottom;
        if(orientation == RecyclerView.VERTICAL)
        {
            if (includeEdge && parent.getChildAdapterPosition(view) == 0)
                outRect.top = top;
        }
        else if(orientation == RecyclerView.HORIZONTAL)
        {
            if (includeEdge && parent.getChildAdapterPosition(view) == 0)
                outRect.left = left;
        }
    }
}
