package com.raizlabs.android.dbflow.sql.saveable;

import com.raizlabs.android.dbflow.runtime.ModelNotifier;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Stand-in for DBFlow 4's ModelSaver (DBFlow is not served): writes one model with its adapter's
 * statements and tells the database's notifier of each change.
 */
public class ModelSaver<T> {
    private ModelAdapter<T> modelAdapter;

    public void setModelAdapter(ModelAdapter<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public ModelAdapter<T> getModelAdapter() {
        return modelAdapter;
    }

    /**
     * Updates the row when it exists, else inserts it.
     */
    public synchronized boolean save(T model, DatabaseWrapper wrapper) {
        boolean saved = modelAdapter.exists(model, wrapper) && execute(wrapper, modelAdapter.getUpdateStatementQuery(), model, true);
        if (!saved) {
            saved = insert(model, wrapper) > -1;
        }
        if (saved) {
            notifyModelChanged(model, BaseModel.Action.SAVE);
        }
        return saved;
    }

    public synchronized boolean update(T model, DatabaseWrapper wrapper) {
        boolean updated = execute(wrapper, modelAdapter.getUpdateStatementQuery(), model, true);
        if (updated) {
            notifyModelChanged(model, BaseModel.Action.UPDATE);
        }
        return updated;
    }

    public synchronized boolean delete(T model, DatabaseWrapper wrapper) {
        boolean deleted = execute(wrapper, modelAdapter.getDeleteStatementQuery(), model, false);
        if (deleted) {
            notifyModelChanged(model, BaseModel.Action.DELETE);
        }
        modelAdapter.updateAutoIncrement(model, 0);
        return deleted;
    }

    /**
     * Returns the new row id, or -1 when nothing was inserted.
     */
    public synchronized long insert(T model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(modelAdapter.getCompiledStatementQuery());
        try {
            modelAdapter.bindToStatement(statement, model);
            return inserted(model, statement.executeInsert());
        } finally {
            statement.close();
        }
    }

    protected long inserted(T model, long id) {
        if (id > -1) {
            modelAdapter.updateAutoIncrement(model, id);
            notifyModelChanged(model, BaseModel.Action.INSERT);
        }
        return id;
    }

    private boolean execute(DatabaseWrapper wrapper, String query, T model, boolean update) {
        DatabaseStatement statement = wrapper.compileStatement(query);
        try {
            if (update) {
                modelAdapter.bindToUpdateStatement(statement, model);
            } else {
                modelAdapter.bindToDeleteStatement(statement, model);
            }
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    private void notifyModelChanged(T model, BaseModel.Action action) {
        ModelNotifier notifier = modelAdapter.getDatabaseDefinition().getModelNotifier();
        // When the database has no notifier configured, no one is told of the change here, whereas
        // DBFlow then falls back to its content-resolver notifier.
        if (notifier != null) {
            notifier.notifyModelChanged(model, modelAdapter, action);
        }
    }
}
