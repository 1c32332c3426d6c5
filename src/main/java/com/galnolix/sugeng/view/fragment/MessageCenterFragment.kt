/*
 * Shows the message center list through the shared list fragment base, with a MessageLoader
 * presenter feeding a MessageCenterAdapter. Rows get an indented divider. Tapping a message's
 * reply_info child opens CommentInfoActivity for that message's book and parent comment.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.presenter.MessageLoader
import com.galnolix.sugeng.model.bean.Message
import com.galnolix.sugeng.view.actvitity.CommentInfoActivity
import com.galnolix.sugeng.view.adapter.MessageCenterAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

class MessageCenterFragment : BaseListFragment() {
    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context).run {
            // The divider starts 60dp from the left and runs to the right edge. It is hidden at
            // position 0 when a header exists and at the position equal to itemCount, since &&
            // binds before ||.
            margin(ConvertUtils.dp2px(60f), 0)
            size(ConvertUtils.dp2px(1f))
            colorResId(R.color.comment_divider)
            visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                    return if ((mListAdapter as MessageCenterAdapter).headerLayoutCount > 0 && position == 0 || position == (mListAdapter as MessageCenterAdapter).itemCount) {
                        true
                    } else {
                        false
                    }

                }
            })
            build()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mListAdapter.setOnItemChildClickListener { adapter, view, position ->
            val message = adapter.getItem(position) as? Message
            // Only reply_info children react; clicks on other children do nothing.
            if (view.id == R.id.reply_info) {
                CommentInfoActivity.Launcher.launch(context, message?.bookName, message?.bid, message?.parentId.toString())
            }
        }
    }

    override fun createAdapter(): MessageCenterAdapter {
        return MessageCenterAdapter()
    }

    override fun createPresenter(): MessageLoader {
        return MessageLoader(this)
    }

}
