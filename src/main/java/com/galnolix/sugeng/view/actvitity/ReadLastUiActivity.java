/*
 * Shown when the reader goes past a book's last chapter. start puts the book into the intent under
 * KEY_BOOK, and onCreate shows its title in 《》 under the "已读完" bar.
 */
package com.galnolix.sugeng.view.actvitity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.ui.dialog.DialogBuilder;
import com.galnolix.sugeng.view.base.BaseActivity;

/** Shown when the reader turns past the last chapter of a book. */
public class ReadLastUiActivity extends BaseActivity {
    /**
     * The single extra key, shared by start and onCreate.
     */
    private static final String KEY_BOOK = "book";

    /**
     * Nothing here checks for a null context. A null book is allowed and only leaves the title
     * blank.
     */
    public static void start(Context context, BookInfo book) {
        context.startActivity(new Intent(context, ReadLastUiActivity.class).putExtra(KEY_BOOK, book));
    }

    @Override
    protected void onPreCreate() {
        new DialogBuilder.Builder(this).setTitle("已读完").build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_last);
        // Without the extra this is null, and the title stays empty.
        BookInfo book = getIntent().getParcelableExtra(KEY_BOOK);
        TextView title = findViewById(R.id.tv_read_last_title);
        // A book titled "X" shows as "《X》".
        title.setText(book != null ? "《" + book.getTitle() + "》" : "");
    }
}
