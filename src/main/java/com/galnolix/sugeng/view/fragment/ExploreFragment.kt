/*
 * Shows explore cards in a horizontal list, with pull-to-refresh and load-more turned off. Card
 * scaling is handled by a CardScaleHelper attached in initViews. Card buttons either save the book
 * to the shelf through BookShelfDataRepo or open ReadActivity, and tapping a card opens
 * BookDetailActivity. Saving a book posts an event with code 11 and the book's bid. onEvent is
 * registered because isRegisterEventBus returns true; it receives that event and updates the
 * matching card's button text. refreshData replaces the cards, scrolls back to the first one and
 * hides the loading view after 250 ms.
 */
package com.galnolix.sugeng.view.fragment

import android.content.Context
import android.support.annotation.Keep
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.galnolix.common.util.EmptyUtils
import com.galnolix.common.util.StringUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.headline.R
import com.galnolix.reader.reading.ReadActivity
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.presenter.ExploreLoader
import com.galnolix.sugeng.event.Event
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.model.bean.ExploreData
import com.galnolix.sugeng.model.data.BookShelfDataRepo
import com.galnolix.sugeng.view.actvitity.BookDetailActivity
import com.galnolix.sugeng.view.adapter.ExploreListAdapter
import com.galnolix.sugeng.view.base.BaseListFragment
import com.galnolix.sugeng.view.common.StatisticsHelper
import com.galnolix.sugeng.view.widget.CardGallery.CardScaleHelper
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*****
 * 发现页面
 */
class ExploreFragment : BaseListFragment() {

  /**
   * Assigned in initViews, so it must not be used before the views are set up.
   */
  private lateinit var mCardScaleHelper: CardScaleHelper
  private var mTotalSwipeOffset: Int = 0
  private val mSnapper = LinearSnapHelper()

  /**
   * refreshData also calls setEnableLoadMore(false) on every result.
   */
  override fun isLoadMoreEnable() = false

  override fun isSwipeLayoutEnable() = false

  override fun isRegisterEventBus() = true

  override fun getLayoutManager(): RecyclerView.LayoutManager {
    return LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
  }

  /**
   * The bid may be null. onEvent then leaves every card unchanged.
   */
  fun dispatchAddedToShelfEvent(bid: String?) {
    val event = Event<Any>()
    // Code 11 with the added book's bid is what onEvent matches to set that book's btn_add_shelf
    // to the joined text.
    event.code = 11
    event.data = bid
    EventDispatcher.getInstance().post(event)
  }

  fun addBookShelf(context: Context, textView: TextView, book: BookInfo) {
    // The button text serves as the state. If it already shows the joined text, only a toast is
    // shown and nothing is saved.
    if (StringUtils.equals(textView.text.toString(), context.getString(com.galnolix.sugeng.R.string.joinedBookShelf))) {
      ToastUtils.showShort(context.getString(com.galnolix.sugeng.R.string.joinedBookShelf))
    } else {
      //保存书架信息
      BookShelfDataRepo.getInstance().saveBookShelfRecord(book, AccountManager.getInstance().userId.toString())
      ToastUtils.showShort("添加成功")
      // Changing the text right away sends a second tap on this button into the toast-only branch.
      textView.text = context.getString(com.galnolix.sugeng.R.string.joinedBookShelf)
      StatisticsHelper.trackEvent(context, "EXPLORE_ADDFAVORITES")
      dispatchAddedToShelfEvent(book.bid)
    }
  }

  override fun createAdapter(): ExploreListAdapter {
    return ExploreListAdapter(com.galnolix.sugeng.R.layout.item_explore_card)
  }

  override fun createPresenter(): ExploreLoader {
    return ExploreLoader(this)
  }


  override fun onResume() {
    super.onResume()
  }

  override fun getLayoutId(): Int {
    return com.galnolix.sugeng.R.layout.fragment_explore
  }

  override fun handleError(e: APIError?) {
    super.handleError(e)
    // Every error gets this text. The safe calls cover an error view that was never created.
    mErrorView?.findViewById<TextView>(R.id.error_text)?.let {
      it.text = "什么都没有，去书库看看"
    }
  }


  override fun initViews(root: View) {
    super.initViews(root)
    mCardScaleHelper = CardScaleHelper()
    // Scaling starts from the first card.
    mCardScaleHelper.currentItemPos = 0
    mCardScaleHelper.attachToRecyclerView(mRecyclerView)
    (mListAdapter as ExploreListAdapter).setOnItemChildClickListener { adapter, view ,position ->
      val exploreItem = adapter?.data?.get(position) as ExploreData?
      when (view?.id) {
        // Nothing happens when the item at this position is not ExploreData.
        R.id.btn_add_shelf -> {
          exploreItem?.let { data ->
            addBookShelf(attachActivity, view as TextView, data.book)
          }
        }
        // exploreItem?.book may be null here and is passed to ReadActivity as it is.
        R.id.btn_start_reading -> {
          ReadActivity.startFromContext(this@ExploreFragment.context,exploreItem?.book)
          StatisticsHelper.trackEvent(attachActivity, "EXPLORE_READ")
        }
      }
    }
    (mListAdapter as ExploreListAdapter).setOnItemClickListener { adapter, _,position ->
      val exploreItem = adapter.data.get(position) as? ExploreData
      // The as? cast ignores items that are not ExploreData.
      exploreItem?.let {
        BookDetailActivity.start(context,it.book?.bid)
      }
    }
  }


  override fun refreshData(list: MutableList<*>?, refresh: Boolean, e: APIError?) {
    // isSwipeLayoutEnable always returns false here, so this block never runs.
    if (mSwipeRefreshLayout != null && isSwipeLayoutEnable()) {
      mSwipeRefreshLayout.isRefreshing = false
      mSwipeRefreshLayout.isEnabled = true
    }
    val adapter = mListAdapter as ExploreListAdapter
    adapter.setEnableLoadMore(false)
    // Cases in order. An error goes to handleError. A non-empty list replaces the data only on
    // refresh or when the adapter is empty; otherwise it is discarded and only loadMoreComplete
    // runs. An empty first page calls handleError with a null error. Any other empty page ends
    // load-more.
    when {
      e != null -> handleError(e)
      EmptyUtils.isNotEmpty(list) -> {
        if (refresh || adapter.data == null || (adapter.data.isEmpty())) {
          Logger.t("Fragment").d("newIntent..setNewItems..")
          adapter.setNewData(list as List<ExploreData>)
          adapter.loadMoreComplete()
          // Posted so that the scroll runs after the new data has been laid out.
          mRecyclerView.post {
            mRecyclerView.scrollToPosition(0)
          }
        } else {
          Logger.t("Fragment").d("newIntent..notifyDataSetChanged..")
          adapter.loadMoreComplete()
        }
      }
      (mPresenter as ExploreLoader).isFirstPage() -> handleError(e)
      else -> {
        adapter.loadMoreEnd()
      }
    }
    if (isShowLoading) {
      // The delay is 1 / 4 × 1000 = 250 ms.
      mRecyclerView.postDelayed({
        stopLoadingView()
        mRecyclerView.visibility = View.VISIBLE
      }, (1f / 4 * 1000).toLong())
    }
  }

  /**
   * Runs on the posting thread with priority 100, so it comes before lower-priority subscribers.
   */
  @Keep
  @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
  fun onEvent(event: Event<*>?) {
    // Skipped when not attached. Only the card of the added book (if laid out) changes.
    if (event != null && event.code == 11 && isAttach) {
      val bid = event.data as String?
      val position = (mListAdapter as ExploreListAdapter).data.indexOfFirst { it.book?.bid == bid }
      if (bid != null && position >= 0) {
        mRecyclerView.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(com.galnolix.sugeng.R.id.btn_add_shelf)?.text= context?.getString(com.galnolix.sugeng.R.string.joinedBookShelf)
      }
    }
  }

}
