/*
 * Adds horizontal padding only before the first thumbnail and after the last one in a RecyclerView
 * strip, leaving the inner items touching.
 */
package com.minetra.recordscreen.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VideoThumbSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int mSpace;
    private int mThumbnailsCount;

    /**
     * thumbnailsCount must match the adapter's item count for the trailing space to land on the
     * real last item.
     */
    public VideoThumbSpacingItemDecoration(int space, int thumbnailsCount) {
        this.mSpace = space;
        this.mThumbnailsCount = thumbnailsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 8 and count 10, position 0 gets left 8, position 9 gets right 8, and
        // positions 1 to 8 get 0. With count 1, position 0 takes the first branch and gets only
        // the left space. A view being removed reports -1 and receives no offsets.
        int position = parent.getChildAdapterPosition(view);
        //第一个需要 leftSpace
        if (position == 0) {
            outRect.left = mSpace;
            outRect.right = 0;
            //最后一个需要 rightSpace
        } else if (position >= mThumbnailsCount - 1) {
            outRect.left = 0;
            outRect.right = mSpace;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }

    }
}
