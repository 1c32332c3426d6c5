package recycler.adapter.base;

/**
 * Replacement of the list adapter library (not served): only the members this app calls.
 * An item of a {@link BaseMultiItemAdapter}: its type picks the layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
