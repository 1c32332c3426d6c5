/*
 * Binds note rows and keeps each row's like view in step with its note. convert stores the note in
 * the like view's tag and draws it through updateLikeView. When the server answers a like, the
 * caller passes the same view back to updateLikeView, which writes the count and state into the
 * note as well as the view, so a later rebind draws the new state.
 */
package com.galnolix.sugeng.view.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.BookNote;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The notes on a paragraph: avatar, name or author tag, text, like count (a child click; marked
 * when liked) and, on the user's own notes, delete. Night mode draws the text dim.
 */
public class BookNoteListAdapter extends BaseRecyclerAdapter<BookNote, ItemViewHolder> {

    public interface OnNoteDeleteListener {
        void onNoteDelete(String noteId);
    }

    private final boolean isNightMode;
    private OnNoteDeleteListener onNoteDeleteListener;

    public BookNoteListAdapter(boolean isNightMode) {
        super(R.layout.item_book_note);
        this.isNightMode = isNightMode;
    }

    public void setOnNoteDeleteListener(OnNoteDeleteListener listener) {
        onNoteDeleteListener = listener;
    }

    /** Shows the like state the server answered, on the like view of a note's row. */
    public void updateLikeView(int likeCount, boolean liked, TextView view) {
        // The tag is the note that convert bound to this view; with no tag, only the view changes.
        BookNote note = (BookNote) view.getTag();
        if (note != null) {
            note.likeCount = likeCount;
            note.liked = liked;
        }
        view.setText(String.valueOf(likeCount));
        view.setSelected(liked);
    }

    @Override
    protected void convert(ItemViewHolder helper, final BookNote item) {
        // Only the note text takes this colour; the name and the other texts keep their layout
        // colours.
        int textColor = ContextCompat.getColor(mContext, isNightMode ? R.color.night_chatlist : android.R.color.white);
        ImageView avatar = helper.getView(R.id.iv_user_avatar);
        GlideUtils.loadImage(GlideApp.with(avatar), item.avatar, avatar, R.drawable.ic_default_avatar);
        helper.setText(R.id.tv_user_name, item.userName);
        helper.getView(R.id.iv_tag_author).setVisibility(item.isAuthor ? View.VISIBLE : View.GONE);
        TextView note = helper.getView(R.id.tv_note);
        note.setText(item.note);
        note.setTextColor(textColor);

        TextView like = helper.getView(R.id.tv_lick_num);
        // Set before updateLikeView, so that call also writes into this row's note.
        like.setTag(item);
        updateLikeView(item.likeCount, item.liked, like);
        // A click on the like view goes to the adapter's child-click listener, not to a listener
        // set here.
        helper.addOnClickListener(R.id.tv_lick_num);

        View delete = helper.getView(R.id.tv_delete);
        delete.setVisibility(item.isOwn ? View.VISIBLE : View.GONE);
        // The listener receives only the note id; removing the row is left to it.
        delete.setOnClickListener(v -> {
            if (onNoteDeleteListener != null) {
                onNoteDeleteListener.onNoteDelete(item.noteId);
            }
        });
    }
}
