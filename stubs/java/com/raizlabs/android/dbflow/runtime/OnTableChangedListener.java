package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Stand-in for DBFlow 4's OnTableChangedListener (DBFlow is not served).
 */
public interface OnTableChangedListener {
    void onTableChanged(Class<?> table, BaseModel.Action action);
}
