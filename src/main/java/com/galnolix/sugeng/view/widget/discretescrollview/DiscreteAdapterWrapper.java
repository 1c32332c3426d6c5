/*
 * Reports the wrapped adapter's count times LOOPS and maps every position back by its remainder,
 * so view types, holders and binding all come from the wrapped adapter. The count is read from the
 * wrapped adapter each time it is asked for. On attaching, it scrolls to a middle position whose
 * remainder is 0.
 */
package com.galnolix.sugeng.view.widget.discretescrollview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Shows the items of an adapter over and over, so a DiscreteScrollView can be scrolled without
 * end both ways; it starts in the middle, on the wrapped adapter's first item.
 */
public class DiscreteAdapterWrapper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int LOOPS = 1000;

    private final RecyclerView.Adapter<VH> wrapped;

    private DiscreteAdapterWrapper(RecyclerView.Adapter<VH> wrapped) {
        this.wrapped = wrapped;
    }

    public static <VH extends RecyclerView.ViewHolder> DiscreteAdapterWrapper<VH> wrap(RecyclerView.Adapter<VH> adapter) {
        return new DiscreteAdapterWrapper<>(adapter);
    }

    /** The wrapped adapter's position of a position of this one. */
    public int getRealPosition(int position) {
        int count = wrapped.getItemCount();
        // An empty adapter maps every position to 0; with 5 items, position 2503 maps to 3.
        return count == 0 ? 0 : position % count;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // With 5 items there are 5000 positions; the middle, 2500, has remainder 0, so the list
        // starts there with 2500 positions to scroll either way.
        recyclerView.scrollToPosition(getItemCount() / 2 - getRealPosition(getItemCount() / 2));
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() * LOOPS;
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(getRealPosition(position));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The wrapped adapter creates its holders unchanged, so its own view types work as they
        // are.
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        wrapped.onBindViewHolder(holder, getRealPosition(position));
    }
}
