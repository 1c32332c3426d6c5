/*
 * Binds each Message to a reply row. The row shows the replier's avatar, name, time and reply,
 * then the user's own comment after a label, and the book name in title marks.
 */
package com.galnolix.sugeng.view.adapter;

import android.widget.ImageView;

import com.galnolix.sugeng.R;
import com.galnolix.sugeng.model.bean.Message;
import com.galnolix.sugeng.model.glide.GlideApp;
import com.galnolix.sugeng.model.glide.GlideUtils;

import recycler.adapter.base.BaseRecyclerAdapter;
import recycler.adapter.base.ItemViewHolder;

/**
 * The replies to the user's comments: who replied, the reply, and below it (tappable, reply_info)
 * the user's own comment and its book.
 */
public class MessageCenterAdapter extends BaseRecyclerAdapter<Message, ItemViewHolder> {

    public MessageCenterAdapter() {
        super(R.layout.item_message_center);
    }

    @Override
    protected void convert(ItemViewHolder helper, Message item) {
        ImageView avatar = helper.getView(R.id.iv_user_avatar);
        GlideUtils.loadImage(GlideApp.with(avatar), item.avatar, avatar, R.drawable.ic_default_avatar);
        helper.setText(R.id.tv_user_name, item.userName);
        helper.setText(R.id.tv_create_time, item.created);
        helper.setText(R.id.tv_comment_content, item.content);
        helper.setText(R.id.tv_reply_content, "我的评论：" + item.replyContent);
        helper.setText(R.id.tv_book_name, "《" + item.bookName + "》");
        // reply_info is registered as a child click, so taps there reach the screen's child-click
        // listener rather than the item click.
        helper.addOnClickListener(R.id.reply_info);
    }
}
