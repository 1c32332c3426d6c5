package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * Stand-in for DBFlow 4's SQLOperator (DBFlow is not served): a condition of a WHERE clause. It
 * writes its SQL with a "?" for each value and adds the values to args.
 */
public interface SQLOperator {
    void appendConditionToQuery(StringBuilder query, List<String> args);
}
