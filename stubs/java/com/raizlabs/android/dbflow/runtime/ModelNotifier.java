package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Stand-in for DBFlow 4's ModelNotifier (DBFlow is not served): told of each model change.
 */
public interface ModelNotifier {
    <T> void notifyModelChanged(T model, ModelAdapter<T> adapter, BaseModel.Action action);
}
