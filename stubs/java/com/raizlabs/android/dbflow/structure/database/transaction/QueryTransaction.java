package com.raizlabs.android.dbflow.structure.database.transaction;

import java.util.List;

/**
 * Stand-in for DBFlow 4's QueryTransaction (DBFlow is not served): the asynchronous query whose
 * result callbacks run on the main thread.
 */
public class QueryTransaction {

    public interface QueryResultListCallback<T> {
        void onListQueryResult(QueryTransaction transaction, List<T> tResult);
    }

    public interface QueryResultSingleCallback<T> {
        void onSingleQueryResult(QueryTransaction transaction, T tResult);
    }
}
