/*
 * Reuses CommentAdapter's row binding for replies and adds a reply button. The button's visibility
 * follows one flag that marks the parent comment as deleted.
 */
package com.galnolix.sugeng.view.adapter;

import android.view.View;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.CommentItem;

import recycler.adapter.base.ItemViewHolder;

/**
 * The replies under a comment, in the comment rows; each row's reply button (a child click) answers
 * it, unless the comment replied to has been deleted.
 */
public class ReplyListAdapter extends CommentAdapter {

    /**
     * Shared by all rows and false until setParentDeleted is called.
     */
    private boolean parentDeleted;

    /** A deleted parent comment takes no more replies: the rows lose their reply button. */
    public void setParentDeleted(boolean parentDeleted) {
        this.parentDeleted = parentDeleted;
        // Rows that are already drawn must redraw to show or hide their buttons.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ItemViewHolder helper, CommentItem item) {
        super.convert(helper, item);
        helper.setText(R.id.bt_reply, "回复");
        helper.getView(R.id.bt_reply).setVisibility(parentDeleted ? View.GONE : View.VISIBLE);
        // The button is registered even when hidden, but a GONE view receives no taps.
        helper.addOnClickListener(R.id.bt_reply);
    }
}
