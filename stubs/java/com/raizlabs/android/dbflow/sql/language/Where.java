package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow 4's Where (DBFlow is not served): runs the query, its values bound as
 * parameters, and loads each row through the model's adapter.
 */
public class Where<T> {
    private final From<T> from;
    private final SQLOperator[] conditions;

    Where(From<T> from, SQLOperator[] conditions) {
        this.from = from;
        this.conditions = conditions;
    }

    public List<T> queryList() {
        return load("");
    }

    public T querySingle() {
        List<T> list = load(" LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        List<String> args = new ArrayList<>();
        String query = query("COUNT(*)", args);
        try (FlowCursor cursor = wrapper.rawQuery(query, args.toArray(new String[0]))) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    public AsyncQuery<T> async() {
        return new AsyncQuery<>(this, FlowManager.getModelAdapter(from.table).getDatabaseDefinition());
    }

    private List<T> load(String limit) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<String> args = new ArrayList<>();
        String query = query(from.select.columns, args) + limit;
        List<T> list = new ArrayList<>();
        DatabaseWrapper wrapper = adapter.getDatabaseDefinition().getWritableDatabase();
        try (FlowCursor cursor = wrapper.rawQuery(query, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Condition values are passed as bound "?" arguments here, whereas DBFlow writes them,
     * escaped, into the SQL text itself.
     */
    private String query(String columns, List<String> args) {
        StringBuilder query = new StringBuilder("SELECT ").append(columns).append(" FROM ")
                .append(FlowManager.getModelAdapter(from.table).getTableName());
        for (int i = 0; i < conditions.length; i++) {
            query.append(i == 0 ? " WHERE " : " AND ");
            conditions[i].appendConditionToQuery(query, args);
        }
        return query.toString();
    }
}
