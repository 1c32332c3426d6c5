/*
 * Shows one book's comment list on top of BaseListFragment. createPresenter reads the "book_id"
 * argument and passes it, together with commentType, to CommentsPresenter. The edit field and the
 * send button both open WriteCommentActivity. When that activity returns RESULT_OK, or when a
 * comment is deleted through the adapter's delete listener, the list reloads through onRefresh,
 * which also clears mReplyTarget. The companion object builds the row dividers and hides the one
 * under the last content row whenever footers exist.
 */
package com.galnolix.sugeng.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.presenter.CommentsPresenter
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.CommentItem
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.view.actvitity.WriteCommentActivity
import com.galnolix.sugeng.view.adapter.CommentAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.orhanobut.logger.Logger

import okhttp3.ResponseBody

import retrofit2.Call

/*****
 * 评论列表界面
 */
class CommentListFragment : BaseListFragment() {

  /**
   * Reset to null by onRefresh before every reload.
   */
  var mReplyTarget: CommentItem? = null

  /**
   * Sent as the parent id to WriteCommentActivity by both the edit field and the send button.
   */
  var mCurParentId: String = "0"

  /**
   * Holds the same adapter instance that createAdapter returns.
   */
  var commentListAdapter: CommentAdapter? = null
  private var mBookId = ""

  companion object {
    /**
     * Returns null when either argument is missing. Otherwise it builds a 1dp divider with a 66dp
     * left margin, and shouldHideFooterDivider decides its visibility per position.
     */
    fun createItemDecoration(context: Context?, adapter: CommentAdapter?): HorizontalDividerItemDecoration? {
      if (context == null || adapter == null) return null
      val builder = HorizontalDividerItemDecoration.Builder(context)
      builder.margin(ConvertUtils.dp2px(66f), 0)
      builder.size(ConvertUtils.dp2px(1f))
      builder.colorResId(R.color.comment_divider)
      builder.visibilityProvider { position, parent -> shouldHideFooterDivider(adapter,position, parent) }
      return builder.build()
    }

    /**
     * Non-null variant with the same look. Its LastItemDividerVisibility applies the same hiding
     * rule as shouldHideFooterDivider.
     */
    fun buildCommentDivider(context: Context, adapter: CommentAdapter): RecyclerView.ItemDecoration {
      val builder = HorizontalDividerItemDecoration.Builder(context)
      builder.margin(ConvertUtils.dp2px(66f), 0)
      builder.size(ConvertUtils.dp2px(1f))
      builder.colorResId(R.color.comment_divider)
      builder.visibilityProvider(LastItemDividerVisibility(adapter))
      return builder.build()
    }

    /**
     * Example: with itemCount 12 and 2 footers, only position 12 - 2 - 1 = 9 is hidden. With no
     * footers nothing is hidden, so the last row keeps its divider.
     */
    private fun shouldHideFooterDivider(adapter: CommentAdapter, position: Int, parent: RecyclerView?): Boolean {
      return adapter.getFooterLayoutCount() > 0 && position == adapter.itemCount - adapter.getFooterLayoutCount() - 1
    }

    /**
     * A VisibilityProvider implementation which hides the divider of the last item before the footers.
     */
    private class LastItemDividerVisibility(private val adapter: CommentAdapter) : FlexibleDividerDecoration.VisibilityProvider {

      override fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean {
        return adapter.getFooterLayoutCount() > 0 && position == adapter.itemCount - adapter.getFooterLayoutCount() - 1
      }
    }
  }


  /**
   * When arguments are null, this logs and finishes the host activity but still returns a
   * presenter with an empty book id. mBookId must be set here because the write and delete
   * handlers read it later.
   */
  override fun createPresenter(): CommentsPresenter {
    arguments?.let {
      mBookId = it.getString("book_id", "")
    } ?: let {
      Logger.d("book id 为空退出")
      this@CommentListFragment.activity?.finish()
    }
    return CommentsPresenter(this, mBookId, commentType)
  }

  override fun handleError(e: APIError?) {
    super.handleError(e)
    // Inflated here if the base class has not created an error view yet.
    if (mErrorView == null) {
      mErrorView = View.inflate(attachActivity, errorLayout, null)
    }
    // Only errorCode 6 turns the error view into the empty-comment state, with its own image, text
    // and 16sp size.
    if (e != null && e.errorCode == 6) {
      (mErrorView.findViewById<View>(com.galnolix.headline.R.id.error_img) as ImageView).setImageResource(R.drawable.default_no_data)
      mErrorView.findViewById<TextView>(com.galnolix.headline.R.id.error_text).let {
        it.text = getString(R.string.error_empty_comment)
        it.textSize = 16f
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only a write that returns RESULT_OK reloads the list. Cancelling leaves it as it is.
    if (requestCode == WriteCommentActivity.REQUEST_CODE_WRITE_COMMENT && resultCode == Activity.RESULT_OK) {
      onRefresh()
    }
  }

  override fun onRefresh() {
    // Cleared before reloading so that a reply target from the old data is not kept.
    mReplyTarget = null
    super.onRefresh()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setUserPhoto()
    (mRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    view.findViewById<RoundTextView>(R.id.custom_edit_text).setOnClickListener {
      WriteCommentActivity.start(this@CommentListFragment, mCurParentId,mBookId)
    }
    view.findViewById<AppCompatTextView>(R.id.btn_send).setOnClickListener {
      WriteCommentActivity.start(this@CommentListFragment, mCurParentId,mBookId)
    }
    (mListAdapter as CommentAdapter?)?.setOnCommentDeleteListener(object : CommentAdapter.OnCommentDeleteListener {
      override fun onCommentDelete(commentId: String) {
        deleteComment(mBookId,commentId)
      }
    })
  }

  /**
   * A successful delete is handled in onResponse204, and onSuccess does nothing. The isAdded
   * checks stop toasts and refreshes once the fragment has left its activity.
   */
  private fun deleteComment(bid: String, cid: String) {
    val api = APIManager.get().getApi()
    api.deleteComment(bid, cid).enqueue(object : ResponseResultCallback<ResponseBody>() {
      override fun onSuccess(call: Call<ResponseBody>?, response: ResponseBody?) {
      }

      override fun onResponse204(call: Call<ResponseBody>?) {
        if (isAdded) {
          ToastUtils.showShort("删除成功")
          onRefresh()
        }
      }

      override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
        super.onFail(call, error)
        if (isAdded) {
          ToastUtils.showShort("删除失败")
        }
      }
    })

  }

  /**
   * 设置用户头像
   *
   */
  private fun setUserPhoto() {
    // Uses view!!, so it may only run once the view exists, as it does from onViewCreated. When
    // logged in, the avatar URL is loaded with Glide; otherwise the default avatar drawable is
    // shown.
    view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar).visibility = View.VISIBLE
    if (AccountManager.getInstance().isLoggedIn) {
      val userAvatarUrl = AccountManager.getInstance()?.user?.avatar
      GlideUtils.loadImage(GlideApp.with(view!!.findViewById<View>(R.id.iv_user_avatar)),
        userAvatarUrl,
        view!!.findViewById(R.id.iv_user_avatar))
    } else {
      view!!.findViewById<RoundedImageView>(R.id.iv_user_avatar)
        .setImageDrawable(ContextCompat.getDrawable(attachActivity, R.drawable.ic_default_avatar))
    }
  }

  override fun createAdapter(): CommentAdapter {
    return CommentAdapter().also { commentListAdapter = it }
  }

  override fun getItemDecoration(): RecyclerView.ItemDecoration? {
    return createItemDecoration(context, mListAdapter as CommentAdapter?)
  }


  override fun getLayoutId(): Int {
    return R.layout.fragment_comment_list
  }

  /**
   * Read by createPresenter, so it must be set before the presenter is created.
   */
  var commentType = -1
}
