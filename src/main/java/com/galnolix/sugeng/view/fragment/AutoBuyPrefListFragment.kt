/*
 * Lists the books the user has set to auto-buy; AutoBuyPrefLoader loads the list through the
 * BaseListFragment machinery. Turning an item's switch off opens a confirmation dialog. Confirming
 * sends subscribeAutoBuy with 0 for that book and, on success, removes the item from the list and
 * redraws it. Cancelling or closing the dialog from outside turns the switch back on. The adapter
 * is kept in a field set by createAdapter, so onViewCreated and the divider provider can reach its
 * concrete type.
 */
package com.galnolix.sugeng.view.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.fold.dialog.listener.DialogClickListener
import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.switchbutton.SwitchButton
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.presenter.AutoBuyPrefLoader
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.AutoBuyPrefItem
import com.galnolix.sugeng.view.adapter.AutoBuyListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.galnolix.sugeng.view.widget.HeaderImgDialog
import com.orhanobut.logger.Logger
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * 已订阅书籍列表页面
 */
class AutoBuyPrefListFragment : BaseListFragment() {

  /**
   * Assigned in createAdapter; onViewCreated uses ?. here, so no click listener is attached if the
   * adapter does not exist yet.
   */
  var autoBuyListAdapter: AutoBuyListAdapter? = null

  override fun createPresenter(): AutoBuyPrefLoader? {
    return AutoBuyPrefLoader(this)
  }

  override fun getItemDecoration(): RecyclerView.ItemDecoration? {
    return HorizontalDividerItemDecoration.Builder(context).run {
      // Dividers start 78dp in from the left edge and are 1dp high, both converted to pixels for
      // the current density.
      margin(ConvertUtils.dp2px(78f), 0)
      size(ConvertUtils.dp2px(1f))
      colorResId(R.color.comment_divider)
      visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
        override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
          val headCount = autoBuyListAdapter!!.headerLayoutCount
          return headCount > 0 && position == 0 && autoBuyListAdapter != null && position == autoBuyListAdapter!!.itemCount
        }

      })
      build()
    }
  }

  override fun createAdapter(): AutoBuyListAdapter {
    this.autoBuyListAdapter = AutoBuyListAdapter()
    return this.autoBuyListAdapter!!
  }

  override fun handleError(e: APIError?) {
    super.handleError(e)
    // When the base class provides an error view, its text is replaced with the empty-list
    // message, whatever e contains.
    mErrorView?.let {
      (it.findViewById<View>(com.galnolix.headline.R.id.error_text) as TextView).text = "暂无自动购买书籍，开启后阅读更爽快~"
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    autoBuyListAdapter?.setAutoBuyItemClickListener(object : AutoBuyListAdapter.AutoBuyItemClickListener {
      override fun onCloseAutoBuy(item: AutoBuyPrefItem, btnSwitch: SwitchButton) {
        val builder = HeaderImgDialog.Builder(childFragmentManager).apply {
          setTitle("关闭自动订阅")
          setTitleColor(R.color.colorAccent)
          setDesc("关闭后，会影响阅读体验の~(,,´•ω•)ノ")
          setDescColor(R.color.textColor1)
          setCancelTxt("我再想想")
          setConfirmTxt("确定")
          setConfirmClickListener(object : DialogClickListener() {
            override fun onClick() {
              // Captures the adapter's data list when confirm is pressed; the success callback
              // later removes the item from this captured reference.
              val subChapterList = autoBuyListAdapter?.data
              // Sends the current user id, the item's bid and 0; enqueue runs the request
              // asynchronously.
              APIManager.get().api
                      .subscribeAutoBuy(AccountManager.getInstance().getUserId(), item.bid, 0)
                      .enqueue(object : ResponseResultCallback<ResponseBody>() {
                        override fun onSuccess(call: Call<ResponseBody>, response: ResponseBody) {
                          Logger.d("订阅修改成功")
                          // The response can arrive after the fragment is detached, so in that
                          // case the list and adapter are left untouched.
                          if (!isAttach()) {
                            return
                          }
                          if (subChapterList != null) {
                            subChapterList.remove(item);
                          }
                          autoBuyListAdapter?.notifyDataSetChanged()
                          // Removing the only remaining book leaves size 0, which triggers
                          // onRefresh to reload the list.
                          if (subChapterList != null && subChapterList.size == 0) {
                            onRefresh()
                          }
                        }

                        // On failure the item stays in the list; only the base handling and a log
                        // line run.
                        override fun onFail(call: Call<ResponseBody>, e: com.galnolix.sugeng.model.api.APIError?) {
                          super.onFail(call, e)
                          Logger.d(e?.errorMessage)
                        }

                      })
            }
          })
          setCancelClickListener(object : DialogClickListener() {
            override fun onClick() {
              if (!isAttach()) {
                return
              }
              // The user has already switched it off, so declining restores the switch to checked.
              btnSwitch.isChecked = true
            }
          })
        }
        // show() may return null; in that case no outside-close listener is attached.
        val dialog = builder.show()
        dialog?.setOutCloseListener(object : HeaderImgDialog.OutCloseListener {
          override fun onClose(di: DialogInterface) {
            if (!isAttach()) {
              return
            }
            // Closing the dialog from outside is handled like cancel: the switch goes back on.
            btnSwitch.isChecked = true
          }
        })
      }

    })
  }
}
