package com.hhl.gridpagersnaphelper;

import com.hhl.gridpagersnaphelper.transform.OneRowDataTransform;

import java.util.List;

/**
 * Replacement of the grid pager library (not served): only the members this app calls.
 */
public final class GridPagerUtils {

    private GridPagerUtils() {
    }

    /** The items in page order, the last page filled up with empty (null) items. */
    public static <T> List<T> transformAndFillEmptyData(OneRowDataTransform<T> transform, List<T> data) {
        return transform.transform(data);
    }
}
