/*
 * Binds the user's own notes into list rows from item_my_note_popup and passes delete taps to an
 * optional listener. Each row shows the note text after the "我：" prefix. When an account is logged
 * in, the row also loads that account's avatar.
 */
package com.galnolix.reader.reading

import android.view.View
import android.widget.ImageView
import com.galnolix.reader.data.bean.UserNote
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.glide.GlideApp
import recycler.adapter.base.BaseRecyclerAdapter
import recycler.adapter.base.ItemViewHolder

class MyNoteAdapter : BaseRecyclerAdapter<UserNote, ItemViewHolder>(R.layout.item_my_note_popup) {
    var listener: OnNoteDeleteListener? = null

    override fun convert(helper: ItemViewHolder?, item: UserNote?) {
        item?.let { note ->
            helper?.let { helper ->
                val iv_avatar = helper.getView(com.galnolix.headline.R.id.iv_user_avatar) as ImageView
                helper.setText(R.id.tv_note, "我：${note.note}")
                if (AccountManager.getInstance().isLoggedIn) {
                    // Every row gets the current account's avatar, not one stored with the note.
                    GlideApp.with(iv_avatar)
                            .load(AccountManager.getInstance().user.avatar)
                            .into(iv_avatar)
                }
                helper.getView<View>(R.id.iv_delete).setOnClickListener {
                    // adapterPosition is read at tap time, not at bind time, so it reflects moves
                    // made since the row was bound.
                    listener?.onNoteDelete(helper.adapterPosition, note)
                }
            }
        }
    }

    interface OnNoteDeleteListener {
        fun onNoteDelete(position: Int, note: UserNote)
    }
}
