package com.hhl.gridpagersnaphelper.transform;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of the grid pager library (not served): only the members this app calls.
 * Lays items out for pages of one row of {@code column} items: the last page is filled up with
 * empty (null) items.
 */
public class OneRowDataTransform<T> {

    private final int column;

    public OneRowDataTransform(int column) {
        this.column = column;
    }

    public List<T> transform(List<T> data) {
        List<T> result = new ArrayList<>(data);
        while (result.size() % column != 0) {
            result.add(null);
        }
        return result;
    }
}
