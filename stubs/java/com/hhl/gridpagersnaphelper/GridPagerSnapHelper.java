package com.hhl.gridpagersnaphelper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Replacement of the grid pager library (not served): only the members this app calls.
 * Snaps a horizontal grid of {@code row} x {@code column} items a page to a page: a fling moves
 * one page, a slow drag settles on the nearest page.
 */
public class GridPagerSnapHelper extends SnapHelper {

    private int row = 1;
    private int column = 1;
    private RecyclerView recyclerView;

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    private int pageSize() {
        return row * column;
    }

    private int pageWidth() {
        return recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
    }

    private int nearestPage() {
        int width = pageWidth();
        return width <= 0 ? 0 : Math.round(recyclerView.computeHorizontalScrollOffset() / (float) width);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int page = layoutManager.getPosition(targetView) / pageSize();
        return new int[]{page * pageWidth() - recyclerView.computeHorizontalScrollOffset(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View view = layoutManager.findViewByPosition(nearestPage() * pageSize());
        return view != null || layoutManager.getChildCount() == 0 ? view : layoutManager.getChildAt(0);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int width = pageWidth();
        if (width <= 0 || layoutManager.getItemCount() == 0) return RecyclerView.NO_POSITION;
        int page = recyclerView.computeHorizontalScrollOffset() / width;
        if (velocityX > 0) page++;
        int lastPage = (layoutManager.getItemCount() - 1) / pageSize();
        return Math.max(0, Math.min(page, lastPage)) * pageSize();
    }
}
