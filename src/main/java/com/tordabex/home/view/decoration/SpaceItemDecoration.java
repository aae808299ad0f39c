/*
 * Only the right offset is set, so items in a horizontal list are spaced by space pixels,
 * including after the last item. A vertical list gets a right margin instead.
 */
package com.tordabex.home.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given space (in pixels) after each item of a list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Left, top and bottom stay 0, so items keep their own height and start flush.
        outRect.set(0, 0, space, 0);
    }
}
