/*
 * Binds comment rows from CommentItem fields, reading the writer through the nested user object,
 * which may be absent. A pinned comment gets a coloured 置顶 prefix through ColoredCountUtils, and
 * the line limit follows fullMode. The delete button shows only when a listener is set and isOwn
 * matches the writer's name to the signed-in user's.
 */
package com.galnolix.sugeng.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnolix.common.util.StringUtils;
import com.galnolix.sugeng.R;
import com.galnolix.sugeng.app.account.AccountManager;
import com.galnolix.sugeng.model.bean.CommentItem;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;
import com.galnolix.sugeng.utils.ColoredCountUtils;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The comments of a book: avatar, name or author tag, time, text ("[置顶]" first when pinned),
 * reward tag and reply count. The short mode (the detail page's preview) cuts the text at three
 * lines. The signed-in user's own comments get a delete button when a delete listener is set.
 */
public class CommentAdapter extends BaseRecyclerAdapter<CommentItem, ItemViewHolder> {

    public interface OnCommentDeleteListener {
        void onCommentDelete(String commentId);
    }

    private static final int SHORT_MODE_LINES = 3;

    private boolean fullMode = true;
    private OnCommentDeleteListener onCommentDeleteListener;

    public CommentAdapter() {
        super(R.layout.item_comment);
    }

    /**
     * Redraws every row at once, because the line limit is applied only while binding.
     */
    public void setFullMode(boolean fullMode) {
        this.fullMode = fullMode;
        notifyDataSetChanged();
    }

    public void setOnCommentDeleteListener(OnCommentDeleteListener listener) {
        onCommentDeleteListener = listener;
    }

    @Override
    protected void convert(ItemViewHolder helper, final CommentItem item) {
        // A comment without a user gets no name, and its avatar falls back to the default picture.
        String name = item.user != null ? item.user.name : null;
        ImageView avatar = helper.getView(R.id.iv_user_avatar);
        GlideUtils.loadImage(GlideApp.with(avatar), item.user != null ? item.user.avatar : null, avatar,
                R.drawable.ic_default_avatar);
        helper.setText(R.id.tv_user_name, name);
        // An author's comment swaps the name for the author tag, so the two never show together.
        helper.getView(R.id.tv_user_name).setVisibility(item.isAuthor ? View.GONE : View.VISIBLE);
        helper.getView(R.id.iv_tag_author).setVisibility(item.isAuthor ? View.VISIBLE : View.GONE);
        helper.getView(R.id.iv_tag_rich).setVisibility(
                StringUtils.equals("REWARD", item.commentType) ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_create_time, item.createdFormated);
        helper.setText(R.id.bt_reply, String.valueOf(item.replies));

        TextView content = helper.getView(R.id.tv_comment_content);
        // setColoredText receives the pinned mark and the content separately, while a plain
        // comment shows only its content.
        if (item.isTop) {
            ColoredCountUtils.setColoredText(mContext, content, "", "[置顶]", item.content, R.color.colorAccent);
        } else {
            content.setText(item.content);
        }
        // Integer.MAX_VALUE lifts the limit in full mode; short mode cuts the text at
        // SHORT_MODE_LINES.
        content.setMaxLines(fullMode ? Integer.MAX_VALUE : SHORT_MODE_LINES);

        View delete = helper.getView(R.id.tv_delete);
        // The button shows only when a listener is set, so its click below runs only when there is
        // a listener to call.
        delete.setVisibility(onCommentDeleteListener != null && isOwn(name) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> onCommentDeleteListener.onCommentDelete(item.id));
    }

    /** Comments carry the writer's name only; the user's own are those under the user's name. */
    private static boolean isOwn(String name) {
        AccountManager account = AccountManager.getInstance();
        // A signed-out user, or one with no user record, owns no comments; otherwise ownership is
        // decided by name alone.
        return account.isLoggedIn() && account.getUser() != null && StringUtils.equals(account.getUser().name, name);
    }
}
