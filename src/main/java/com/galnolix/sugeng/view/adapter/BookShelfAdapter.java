/*
 * Drives the shelf grid and its select mode. The adapter owns a copy of the books, a sorted set of
 * selected positions and the mode flag. A long press turns the mode on and selects the pressed
 * book, later taps toggle books, and selectAll and exitSelectMode are called from outside. Every
 * selection change redraws the whole list and reports the new count through Callback; the add cell
 * can never be selected, and it is hidden while the mode is on but keeps its space.
 */
package com.galnolix.sugeng.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookInfo;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

/**
 * The shelf grid. A long press on a book enters select mode, where taps select and unselect
 * books; the trailing cell whose bid is getEmptyBookId() is the "add book" cell. A book whose
 * server copy changed since it was last read (isUpdate 1) carries an 更新 badge.
 */
public class BookShelfAdapter extends RecyclerView.Adapter<BookShelfAdapter.ViewHolder> {

    private static final String EMPTY_BOOK_ID = "-1";

    public interface Callback {
        void onNormalItemClick(BookInfo book);

        void onEnterSelectMode();

        void onExitSelectMode();

        void onSelectedCountChange(int selectedCount);

        void onAddBookClick();
    }

    /**
     * The positions in selectedPositions index this list, so any change of the list has to clear
     * them, as setData does.
     */
    private List<BookInfo> data = new ArrayList<>();
    private final TreeSet<Integer> selectedPositions = new TreeSet<>();
    private boolean selectMode;
    private Callback callback;

    public BookShelfAdapter(List<BookInfo> list) {
        setData(list);
    }

    public static String getEmptyBookId() {
        return EMPTY_BOOK_ID;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setData(List<BookInfo> list) {
        // The caller's list is copied, so later changes to it do not reach the grid; null gives an
        // empty shelf.
        data = list == null ? new ArrayList<BookInfo>() : new ArrayList<>(list);
        selectedPositions.clear();
        // Clearing the selection while in select mode reports a count of 0, but the mode itself
        // stays on.
        if (selectMode && callback != null) {
            callback.onSelectedCountChange(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; the positions from getSelectedPositions index
     * into it.
     */
    public List<BookInfo> getData() {
        return data;
    }

    /**
     * Returns the live set in ascending order, not a copy, so it changes as the user selects.
     */
    public Collection<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Adds every book except the add cell, and books already selected stay selected because the
     * set ignores duplicates; with five books plus the add cell, the count becomes 5.
     */
    public void selectAll() {
        for (int i = 0; i < data.size(); i++) {
            if (!isAddCell(i)) {
                selectedPositions.add(i);
            }
        }
        notifySelection();
    }

    /**
     * Redraws before telling the callback, so the list has already dropped its selection marks
     * when onExitSelectMode runs.
     */
    public void exitSelectMode() {
        selectMode = false;
        selectedPositions.clear();
        notifyDataSetChanged();
        if (callback != null) {
            callback.onExitSelectMode();
        }
    }

    private boolean isAddCell(int position) {
        return TextUtils.equals(data.get(position).getBid(), EMPTY_BOOK_ID);
    }

    private void toggle(int position) {
        // remove returns false when the position was not selected, and only then is it added, so
        // one call flips one book.
        if (!selectedPositions.remove(position)) {
            selectedPositions.add(position);
        }
        notifySelection();
    }

    private void notifySelection() {
        notifyDataSetChanged();
        if (callback != null) {
            callback.onSelectedCountChange(selectedPositions.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bookshelf, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BookInfo book = data.get(position);
        boolean addCell = isAddCell(position);
        holder.select.setVisibility(selectMode && !addCell ? View.VISIBLE : View.GONE);
        holder.select.setSelected(selectedPositions.contains(position));
        // The update badge shows only when isUpdate equals 1, and never on the add cell.
        holder.update.setVisibility(!addCell && book.getIsUpdate() == 1 ? View.VISIBLE : View.GONE);
        if (addCell) {
            holder.cover.setImageResource(R.drawable.default_bg_vertical);
            holder.title.setText("添加书籍");
            // INVISIBLE, not GONE, keeps the add cell's space in the grid while select mode is on.
            holder.itemView.setVisibility(selectMode ? View.INVISIBLE : View.VISIBLE);
        } else {
            GlideUtils.loadImage(GlideApp.with(holder.cover), book.getPoster(), holder.cover, R.drawable.default_bg_vertical);
            holder.title.setText(book.getTitle());
            holder.itemView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, because
                // the row may have moved since; NO_POSITION means the row has no place in the data
                // just now.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || callback == null) {
                    return;
                }
                if (isAddCell(pos)) {
                    // In select mode a tap on the add cell does nothing.
                    if (!selectMode) {
                        callback.onAddBookClick();
                    }
                } else if (selectMode) {
                    toggle(pos);
                } else {
                    callback.onNormalItemClick(data.get(pos));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                // A long press that starts nothing returns false, leaving the press unconsumed;
                // this covers every long press once select mode is on.
                if (pos == RecyclerView.NO_POSITION || selectMode || isAddCell(pos)) {
                    return false;
                }
                selectMode = true;
                if (callback != null) {
                    callback.onEnterSelectMode();
                }
                // The pressed book becomes the first selection: a long press on position 2 runs
                // onEnterSelectMode, then onSelectedCountChange(1), with the set holding {2}.
                toggle(pos);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final ImageView select;
        final TextView update;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_book_cover);
            title = itemView.findViewById(R.id.tv_book_title);
            select = itemView.findViewById(R.id.iv_book_select);
            update = itemView.findViewById(R.id.tv_book_update);
        }
    }
}
