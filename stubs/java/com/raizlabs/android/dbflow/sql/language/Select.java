package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow 4's Select (DBFlow is not served).
 */
public class Select {
    final String columns;

    Select(String columns) {
        this.columns = columns;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
