package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.runtime.ModelNotifier;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for DBFlow 4's DatabaseDefinition (DBFlow is not served): one SQLite database file
 * ({@code <name>.db} from the class's @Database), its transactions, and one background queue that
 * runs its asynchronous transactions in order.
 */
public final class DatabaseDefinition {
    private final SQLiteOpenHelper openHelper;
    private final ModelNotifier modelNotifier;
    private final ExecutorService transactionQueue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "DBFlow Transaction Queue");
        thread.setDaemon(true);
        return thread;
    });
    private DatabaseWrapper wrapper;

    DatabaseDefinition(Context context, DatabaseConfig config) {
        Database database = config.databaseClass.getAnnotation(Database.class);
        if (database == null) {
            throw new IllegalArgumentException(config.databaseClass.getName() + " has no @Database");
        }
        modelNotifier = config.modelNotifier;
        // Tables are created by FlowManager when their adapter is first used.
        openHelper = new SQLiteOpenHelper(context, database.name() + ".db", null, database.version()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (wrapper == null) {
            wrapper = new DatabaseWrapper(openHelper.getWritableDatabase());
        }
        return wrapper;
    }

    public ModelNotifier getModelNotifier() {
        return modelNotifier;
    }

    /**
     * Runs the transaction on the calling thread; it commits unless it throws.
     */
    public void executeTransaction(ITransaction transaction) {
        DatabaseWrapper database = getWritableDatabase();
        database.beginTransaction();
        try {
            transaction.execute(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Queues the transaction on this database's background queue.
     */
    public void executeTransactionAsync(ITransaction transaction) {
        transactionQueue.execute(() -> executeTransaction(transaction));
    }

    synchronized void close() {
        transactionQueue.shutdown();
        openHelper.close();
        wrapper = null;
    }
}
