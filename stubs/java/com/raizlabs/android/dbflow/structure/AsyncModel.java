package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Stand-in for DBFlow 4's AsyncModel (DBFlow is not served): saves or deletes the model on its
 * database's background queue.
 */
public class AsyncModel<T extends BaseModel> {
    private final T model;

    public AsyncModel(T model) {
        this.model = model;
    }

    public void save() {
        database().executeTransactionAsync(wrapper -> model.save());
    }

    public void delete() {
        database().executeTransactionAsync(wrapper -> model.delete());
    }

    private DatabaseDefinition database() {
        return FlowManager.getModelAdapter(model.getClass()).getDatabaseDefinition();
    }
}
