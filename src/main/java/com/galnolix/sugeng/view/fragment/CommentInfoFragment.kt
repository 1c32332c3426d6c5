/*
 * Shows one main comment as a list header with its replies below it, on top of BaseListFragment,
 * which supplies the list, adapter and presenter hooks. createPresenter reads the book id and
 * parent id from the arguments and hands them to CommentLoader. setHeadMainComment builds the
 * header from a CommentItem and switches the bottom toolbar according to whether that comment is
 * deleted. Tapping the edit box, the header or a reply's button opens WriteCommentActivity. A
 * successful result from it triggers onRefresh.
 */
package com.galnolix.sugeng.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.presenter.CommentLoader
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.bean.CommentItem
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.utils.ColoredCountUtils
import com.galnolix.sugeng.view.actvitity.WriteCommentActivity
import com.galnolix.sugeng.view.adapter.ReplyListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.orhanobut.logger.Logger
import java.util.ArrayList

/**
 * 评论正文页
 */
class CommentInfoFragment : BaseListFragment() {

    /**
     * Null until setHeadMainComment receives a non-null item; the edit-box click reads the author
     * name from it.
     */
    private var mainCommentItem: CommentItem? = null
    private var replyListAdapter: ReplyListAdapter? = null
    private var mBookId = ""
    /**
     * Starts as the argument value and is overwritten with the tapped reply's id on every child
     * click in the reply list.
     */
    private var parentId = ""
    /**
     * Keeps the argument parent id, so replies to the main comment still target it after parentId
     * has been changed.
     */
    private var cacheMainParentId = ""

    /**
     * 设置用户头像
     */
    private fun setUserPhoto() {
        // Uses view!!, so this only works once the view exists; onViewCreated is where it is
        // called.
        val userPhoto = view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar)
        userPhoto.visibility = View.VISIBLE
        if (AccountManager.getInstance().isLoggedIn) {
            //获取用户头像
            val avatar = AccountManager.getInstance()?.user?.avatar
            GlideUtils.loadImage(
                GlideApp.with(view!!.findViewById<View>(R.id.iv_user_avatar)), avatar, view!!.findViewById(R.id.iv_user_avatar)
            )
        } else {
            view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar).setImageDrawable(ContextCompat.getDrawable(attachActivity!!, R.drawable.ic_default_avatar))
        }
    }

    override fun createPresenter(): CommentLoader {
        // When there are no arguments, the activity is asked to finish, but a loader is still
        // returned with the empty default ids.
        arguments?.let {
            mBookId = it.getString("book_id", "")
            parentId = it.getString("PARENT_ID", "")
            cacheMainParentId = parentId
        } ?: run {
            Logger.d("book id 为空退出")
            activity?.finish()
        }
        return CommentLoader(this, mBookId, parentId)
    }


    override fun createAdapter(): ReplyListAdapter {
        replyListAdapter = ReplyListAdapter()
        return replyListAdapter as ReplyListAdapter
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // The divider is inset 53dp on the left and is 1dp tall. The provider predicate is true
        // only for position 0 and the adapter's last position. For example, with itemCount 5 it is
        // true for positions 0 and 4.
        return HorizontalDividerItemDecoration.Builder(context)
            .margin(ConvertUtils.dp2px(53f), 0)
            .size(ConvertUtils.dp2px(1f))
            .colorResId(R.color.comment_divider)
            .visibilityProvider({ position, _ -> position == 0 || position == (mListAdapter as ReplyListAdapter).itemCount - 1 })
            .build()
    }

    override fun handleError(error: APIError?) {
        // Ignores errors that arrive with no error object or after the fragment has lost its
        // activity.
        if (null == error || attachActivity == null || isDetached || !isAttach) return
        // A blank user message skips the error-code check, and only a running load-more is marked
        // failed.
        if (!StringUtils.isTrimEmpty(error.errorUserMsg))
            when (error.errorCode) {
                // Codes 3 and 6 mean no more data. If the presenter holds nothing, the list is
                // replaced with an empty one before load-more is ended.
                3, 6 -> {
                    isEnd = true
                    if ((mPresenter as CommentLoader).isEmpty) {
                        (mListAdapter as ReplyListAdapter).setNewData(ArrayList())
                    }
                    (mListAdapter as ReplyListAdapter).loadMoreEnd(goneLoadMoreEnd())
                }
                // Code 4 is handled the same way as the default branch.
                4 -> {
                    if ((mListAdapter as ReplyListAdapter).isLoading) {
                        (mListAdapter as ReplyListAdapter).loadMoreFail()
                    }
                }
                else -> {
                    if ((mListAdapter as ReplyListAdapter).isLoading) {
                        (mListAdapter as ReplyListAdapter).loadMoreFail()
                    }
                }
            }
        else {
            if ((mListAdapter as ReplyListAdapter).isLoading) {
                (mListAdapter as ReplyListAdapter).loadMoreFail()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_comment_list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful WriteCommentActivity result reloads the list, so a newly posted reply
        // appears.
        if (requestCode == WriteCommentActivity.REQUEST_CODE_WRITE_COMMENT && resultCode == Activity.RESULT_OK) {
            onRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUserPhoto()
        (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        val editText = this.view!!.findViewById<RoundTextView>(R.id.custom_edit_text)
        // The bottom edit box always replies to the main comment, using the cached id rather than
        // parentId.
        editText.setOnClickListener {
            // 写评论
            WriteCommentActivity.start(this, cacheMainParentId, mBookId, "回复：" + mainCommentItem?.user?.name)
        }

        (mListAdapter as ReplyListAdapter).setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as? CommentItem
            // The prefilled text joins "回复", the reply author's name, a full-width colon and the
            // reply content.
            val content = "回复" + item?.user?.name + '：' + item?.content
            // For example, an item id of 12 becomes "12". This runs for any child click, before
            // the bt_reply check.
            parentId = item?.id.toString()
            if (view.id == R.id.bt_reply) {
                WriteCommentActivity.start(this, parentId, mBookId, content)
            }
        }
    }

    /**
     * 设置头部主评论的内容
     **/
    fun setHeadMainComment(mainCommentItem: CommentItem?) {
        // The item is stored even when the header already exists, so later edit-box text uses the
        // newest author name.
        if (!isAttach || mainCommentItem == null) return
        this.mainCommentItem = mainCommentItem
        // The header is built only once; later calls only update mainCommentItem.
        if ((mListAdapter as ReplyListAdapter).headerLayoutCount != 0) return
        // Inflated against the list's parent for layout params but not attached; addHeaderView
        // attaches it below.
        val headView = layoutInflater.inflate(R.layout.comment_info_head, mRecyclerView.parent as ViewGroup, false)
        val ivAvatar = headView.findViewById<ImageView>(com.galnolix.headline.R.id.iv_user_avatar)
        val tvName = headView.findViewById<TextView>(R.id.tv_user_name)
        val tvTime = headView.findViewById<TextView>(R.id.tv_create_time)
        val contentView = headView.findViewById<TextView>(R.id.tv_comment_content)
        val btReply = headView.findViewById<TextView>(R.id.bt_reply)
        val ivRichTag = headView.findViewById<ImageView>(R.id.iv_tag_rich)
        val ivAuthorTag = headView.findViewById<ImageView>(R.id.iv_tag_author)
        val deletePointView = headView.findViewById<TextView>(R.id.tv_deletePoint)
        val commentLayoutView = headView.findViewById<Group>(com.galnolix.headline.R.id.group)
        // For a deleted comment, the group becomes INVISIBLE, so it keeps its space for the
        // deletion notice, and no click listener is set.
        if (mainCommentItem.isDelete) {
            commentLayoutView.visibility = View.INVISIBLE
            deletePointView.visibility = View.VISIBLE
        } else {
            commentLayoutView.visibility = View.VISIBLE
            deletePointView.visibility = View.GONE
            headView.setOnClickListener {
                // 写评论
                WriteCommentActivity.start(this, cacheMainParentId, mBookId, "回复：" + mainCommentItem.user?.name)
            }
        }

        GlideUtils.loadImage(GlideApp.with(ivAvatar), mainCommentItem.user?.avatar, ivAvatar)
        // The reply count is shown as the text of the reply button.
        btReply.text = mainCommentItem.replies.toString()
        tvTime.text = mainCommentItem.createdFormated

        (mListAdapter as ReplyListAdapter).addHeaderView(headView)

        if (mainCommentItem.isTop) {
            // Pinned comments pass the "[置顶]" tag and the content to ColoredCountUtils with
            // colorAccent.
            ColoredCountUtils.setColoredText(attachActivity, contentView, "", "[置顶]", mainCommentItem.content, R.color.colorAccent)
        } else {
            contentView.text = mainCommentItem.content
        }

        //如果是作者本人
        if (mainCommentItem.isAuthor) {
            // For the author's own comment, the author tag image is shown in place of the name.
            ivAuthorTag.visibility = View.VISIBLE
            tvName.visibility = View.GONE
        } else {
            ivAuthorTag.visibility = View.GONE
            //设置用户名称
            tvName.visibility = View.VISIBLE
            tvName.text = mainCommentItem.user?.name
        }
        //设置是否是打赏评论
        if (StringUtils.equals("REWARD", mainCommentItem.commentType)) {
            ivRichTag.visibility = View.VISIBLE
        } else {
            ivRichTag.visibility = View.GONE
        }

        // 判断是否已被删除
        if (mainCommentItem.isDelete) {
            // A deleted main comment hides the bottom toolbar and its line, and the adapter is
            // told the parent is deleted.
            view!!.findViewById<RelativeLayout>(R.id.bottom_toolbar).visibility = View.GONE
            view!!.findViewById<View>(R.id.line).visibility = View.GONE
            replyListAdapter?.setParentDeleted(true)
        } else {
            view!!.findViewById<RelativeLayout>(R.id.bottom_toolbar).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.line).visibility = View.VISIBLE
            replyListAdapter?.setParentDeleted(false)
        }

    }

}
