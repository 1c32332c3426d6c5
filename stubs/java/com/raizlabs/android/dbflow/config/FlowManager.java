package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for DBFlow 4's FlowManager (DBFlow is not served), over Android's SQLite. With no
 * annotation processor, a model belongs to the one configured database, and its adapter is the
 * generated {@code <Model>_Table} class beside it; the adapter's table is created on first use.
 */
public final class FlowManager {
    private static FlowConfig config;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> modelAdapters = new ConcurrentHashMap<>();

    private FlowManager() {
    }

    /**
     * A later call replaces the configuration and closes the databases opened under the earlier one.
     */
    public static synchronized void init(FlowConfig flowConfig) {
        for (DatabaseDefinition database : databases.values()) {
            database.close();
        }
        databases.clear();
        modelAdapters.clear();
        config = flowConfig;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition database = databases.get(databaseClass);
        if (database == null) {
            DatabaseConfig databaseConfig = config == null ? null : config.databaseConfigs.get(databaseClass);
            if (databaseConfig == null) {
                throw new IllegalStateException("Database " + databaseClass.getName() + " is not configured: call FlowManager.init first");
            }
            database = new DatabaseDefinition(config.context, databaseConfig);
            databases.put(databaseClass, database);
        }
        return database;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) modelAdapters.get(modelClass);
        if (adapter == null) {
            DatabaseDefinition database;
            synchronized (FlowManager.class) {
                if (config == null || config.databaseConfigs.size() != 1) {
                    throw new IllegalStateException("FlowManager.init must configure exactly one database");
                }
                database = getDatabase(config.databaseConfigs.keySet().iterator().next());
            }
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "_Table")
                        .getConstructor(DatabaseDefinition.class).newInstance(database);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No table adapter for " + modelClass.getName(), e);
            }
            // Outside the lock: a thread inside a transaction may need this lock to finish it.
            database.getWritableDatabase().execSQL(adapter.getCreationQuery());
            modelAdapters.put(modelClass, adapter);
        }
        return adapter;
    }
}
