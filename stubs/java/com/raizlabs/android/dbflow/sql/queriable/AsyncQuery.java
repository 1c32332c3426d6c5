package com.raizlabs.android.dbflow.sql.queriable;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.List;

/**
 * Stand-in for DBFlow 4's AsyncQuery (DBFlow is not served): runs the query on the database's
 * background queue and hands the result to its callbacks on the main thread.
 */
public class AsyncQuery<T> {
    private final Where<T> where;
    private final DatabaseDefinition database;
    private QueryTransaction.QueryResultListCallback<T> listCallback;
    private QueryTransaction.QueryResultSingleCallback<T> singleCallback;

    public AsyncQuery(Where<T> where, DatabaseDefinition database) {
        this.where = where;
        this.database = database;
    }

    public AsyncQuery<T> queryListResultCallback(QueryTransaction.QueryResultListCallback<T> callback) {
        listCallback = callback;
        return this;
    }

    public AsyncQuery<T> querySingleResultCallback(QueryTransaction.QueryResultSingleCallback<T> callback) {
        singleCallback = callback;
        return this;
    }

    public void execute() {
        // The QueryTransaction made here does not run the query and is only handed to the
        // callbacks, whereas in DBFlow the callbacks receive the transaction that ran it.
        QueryTransaction transaction = new QueryTransaction();
        Handler main = new Handler(Looper.getMainLooper());
        database.executeTransactionAsync(wrapper -> {
            if (listCallback != null) {
                List<T> list = where.queryList();
                main.post(() -> listCallback.onListQueryResult(transaction, list));
            }
            if (singleCallback != null) {
                T model = where.querySingle();
                main.post(() -> singleCallback.onSingleQueryResult(transaction, model));
            }
        });
    }
}
