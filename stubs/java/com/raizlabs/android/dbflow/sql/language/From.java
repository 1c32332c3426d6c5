package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow 4's From (DBFlow is not served).
 */
public class From<T> {
    final Select select;
    final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        return new Where<>(this, conditions);
    }
}
