package recycler.adapter.base;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Replacement of the list adapter library (not served): only the members this app calls.
 * An adapter whose items each name their type; every type has its own layout.
 */
public abstract class BaseMultiItemAdapter<T extends MultiItemEntity, VH extends ItemViewHolder>
        extends BaseRecyclerAdapter<T, VH> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }
}
