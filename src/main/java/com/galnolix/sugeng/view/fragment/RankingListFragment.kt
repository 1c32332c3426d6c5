/*
 * Shows one ranking as a single, non-paged list of books, and tapping an entry opens that book's
 * detail screen. create packs the rank id and unit into the arguments, and createPresenter unpacks
 * them into fields and hands the rank id to RankingListLoader. createAdapter passes unit to
 * RankingListAdapter. Because unit is filled only in createPresenter, the adapter receives the
 * argument value only if the base class calls createPresenter before createAdapter.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.BookInfo
import com.galnolix.sugeng.presenter.RankingListLoader
import com.galnolix.sugeng.view.actvitity.BookDetailActivity
import com.galnolix.sugeng.view.adapter.RankingListAdapter
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.base.BaseListFragment
import com.orhanobut.logger.Logger

class RankingListFragment : BaseListFragment() {
    private var mRankId: String = ""
    private var unit: String = ""

    override fun createAdapter(): RankingListAdapter {
        return RankingListAdapter(unit)
    }

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        // Each divider is 1 dp high and inset 95 dp from the left, with no right inset.
        return HorizontalDividerItemDecoration.Builder(context)
                .margin(ConvertUtils.dp2px(95f), 0)
                .size(ConvertUtils.dp2px(1f))
                .colorResId(R.color.comment_divider)
                .visibilityProvider { position, _ ->
                    (mListAdapter as RankingListAdapter).headerLayoutCount > 0 && position == 0 ||
                            position == (mListAdapter as RankingListAdapter).itemCount
                }
                .build()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (mListAdapter as RankingListAdapter).setOnItemClickListener { adapter, _, position ->
            val bookInfo = adapter.data[position] as BookInfo?
            BookDetailActivity.start(context, bookInfo?.bid)
        }
        // Adds 6 dp of space above the first row.
        mRecyclerView.setPadding(0, ConvertUtils.dp2px(6f), 0, 0)
    }

    override fun createPresenter(): RankingListLoader {
        // Without arguments the activity is asked to finish, but a loader is still returned with
        // an empty rank id.
        if (arguments != null) {
            mRankId = arguments?.getString("rank_id") ?: ""
            unit = arguments?.getString("UNIT_KEY") ?: ""
        } else {
            Logger.d("mRankId id 为空退出")
            activity?.finish()
        }
        return RankingListLoader(this, mRankId)
    }

    override fun useNormalLoading(): Boolean {
        return true
    }

    override fun isLoadMoreEnable(): Boolean {
        return false
    }

    companion object {
        /**
         * The keys written here are the ones createPresenter reads back, so both must change
         * together.
         */
        fun create(rankId: String, unit: String): RankingListFragment {
            val args = Bundle()
            args.putString("rank_id", rankId)
            args.putString("UNIT_KEY", unit)
            return BaseFragment.newInstance(RankingListFragment::class.java, args)
        }
    }

}
