/*
 * Inflates the bar's layout into itself and sends both the search button and the keyboard's search
 * action to one search method. That method first passes the box's raw text to the listener, then
 * records the trimmed keyword. The history is a small SQLite table with unique names; each search
 * moves its keyword to the newest row, so ordering by row id lists keywords oldest first.
 */
package com.galnolix.sugeng.view.widget.searchview;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galnolix.sugeng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search bar: a back button, the keyword box and a search button (or the keyboard's search
 * key). After each search, the keyword left in the box is kept in the search history.
 */
public class SearchView extends LinearLayout {

    public interface OnClickBackListener {
        void onClickBack();
    }

    private final EditText etSearch;
    private final HistoryDb historyDb;
    private OnSearchListener onSearchListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The inflated layout must contain et_search, search_btn and search_back, since the views
        // below are looked up by those ids.
        LayoutInflater.from(context).inflate(R.layout.search_view_layout, this);
        etSearch = findViewById(R.id.et_search);
        historyDb = new HistoryDb(context);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; other editor actions keep their default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.search_btn).setOnClickListener(v -> search());
    }

    private void search() {
        if (onSearchListener != null) {
            // The listener gets the untrimmed text and is called even when it is empty; only
            // keywords that are not blank are stored.
            onSearchListener.onSearch(getText());
        }
        String keyword = getText().trim();
        if (!keyword.isEmpty()) {
            historyDb.add(keyword);
        }
    }

    public void setOnClickSearch(OnSearchListener listener) {
        onSearchListener = listener;
    }

    public void setOnClickBack(OnClickBackListener listener) {
        // Each call sets a new click handler on the back button, replacing the one before.
        findViewById(R.id.search_back).setOnClickListener(v -> listener.onClickBack());
    }

    public EditText getEt_search() {
        return etSearch;
    }

    public String getText() {
        return etSearch.getText().toString();
    }

    public void setText(String text) {
        etSearch.setText(text);
        // Puts the cursor after the new text.
        etSearch.setSelection(etSearch.getText().length());
    }

    public String getTextHint() {
        CharSequence hint = etSearch.getHint();
        return hint == null ? "" : hint.toString();
    }

    public void setTextHint(String hint) {
        etSearch.setHint(hint);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        }
    }

    /** Takes the focus off the keyword box. */
    public void collapse() {
        etSearch.clearFocus();
    }

    /** The history records whose keyword contains the given text, oldest first. */
    public Cursor queryRecords(String text) {
        // Matches the text anywhere inside a keyword, so an empty text matches every row. The
        // caller owns the returned cursor and must close it.
        return historyDb.getReadableDatabase().query("records", new String[]{"name"},
                "name like ?", new String[]{"%" + text + "%"}, null, null, "_id");
    }

    /** Every keyword of the history, oldest first. */
    public List<String> getHistory() {
        List<String> history = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails.
        try (Cursor cursor = queryRecords("")) {
            while (cursor.moveToNext()) {
                history.add(cursor.getString(0));
            }
        }
        return history;
    }

    public void clearHistory() {
        // Deletes every row but keeps the table.
        historyDb.getWritableDatabase().delete("records", null, null);
    }

    private static class HistoryDb extends SQLiteOpenHelper {

        HistoryDb(Context context) {
            super(context, "search_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The unique name and the autoincrement id together keep one row per keyword, ordered
            // by when it was last searched.
            db.execSQL("create table records(_id integer primary key autoincrement, name varchar(200) unique)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /** A keyword searched again moves to the end of the history. */
        void add(String keyword) {
            SQLiteDatabase db = getWritableDatabase();
            // The old row goes first, so the insert does not clash with the unique name, and
            // autoincrement gives the new row a larger id than any before.
            db.delete("records", "name = ?", new String[]{keyword});
            ContentValues values = new ContentValues();
            values.put("name", keyword);
            db.insert("records", null, values);
        }
    }
}
