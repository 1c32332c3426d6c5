package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for DBFlow 4's DirectModelNotifier (DBFlow is not served): calls the listeners of a
 * model class directly, on the thread that changed the model.
 */
public final class DirectModelNotifier implements ModelNotifier {
    private static final DirectModelNotifier INSTANCE = new DirectModelNotifier();
    private final Map<Class<?>, Set<ModelChangedListener<?>>> listeners = new ConcurrentHashMap<>();

    public interface ModelChangedListener<T> extends OnTableChangedListener {
        void onModelChanged(T model, BaseModel.Action action);
    }

    private DirectModelNotifier() {
    }

    public static DirectModelNotifier get() {
        return INSTANCE;
    }

    public <T> void registerForModelChanges(Class<T> table, ModelChangedListener<T> listener) {
        listeners.computeIfAbsent(table, key -> new CopyOnWriteArraySet<>()).add(listener);
    }

    public <T> void unregisterForModelChanges(Class<T> table, ModelChangedListener<T> listener) {
        Set<ModelChangedListener<?>> set = listeners.get(table);
        if (set != null) {
            set.remove(listener);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void notifyModelChanged(T model, ModelAdapter<T> adapter, BaseModel.Action action) {
        Set<ModelChangedListener<?>> set = listeners.get(adapter.getModelClass());
        if (set != null) {
            for (ModelChangedListener<?> listener : set) {
                ((ModelChangedListener<T>) listener).onModelChanged(model, action);
            }
        }
    }
}
