/*
 * Shows a list of gift coin records of one kind, either valid or invalid, on top of the shared
 * list fragment base. newInstance stores the kind in the arguments. createPresenter reads it back
 * into type and hands it to the loader, and createAdapter passes type to the adapter. Dividers are
 * drawn between rows, except at the first row when there is a header and at the end position.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils

import com.fold.recyclyerview.flexibledivider.FlexibleDividerDecoration
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.presenter.GiftCoinRecordLoader
import com.galnolix.sugeng.view.adapter.GiftCoinRecordAdapter
import com.galnolix.sugeng.view.base.BaseListFragment

class GiftCoinRecordListFramgnet : BaseListFragment() {

    companion object {
        private const val KEY_TYPE = "data_type"
        /**
         * Only the exact, case-sensitive string valid is kept. Any other value, such as Valid or
         * an empty string, is stored as invalid.
         */
        fun newInstance(type: String): GiftCoinRecordListFramgnet {
            val bundle = Bundle()
            if (TextUtils.equals(type, "valid")) {
                bundle.putString(KEY_TYPE, "valid")
            } else {
                bundle.putString(KEY_TYPE, "invalid")
            }
            val fragment = GiftCoinRecordListFramgnet()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays empty until createPresenter copies the argument in, so createAdapter only sees the
     * real kind if createPresenter has already run.
     */
    var type: String = ""

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(context).run {
            margin(ConvertUtils.dp2px(15f), ConvertUtils.dp2px(15f))
            size(ConvertUtils.dp2px(1f))
            colorResId(R.color.comment_divider)
            visibilityProvider(object : FlexibleDividerDecoration.VisibilityProvider {
                override fun shouldHideDivider(position: Int, parent: RecyclerView?): Boolean {
                    // Since && binds tighter than ||, position 0 is hidden only when a header
                    // exists, while the position equal to itemCount is hidden in every case.
                    return if ((mListAdapter as GiftCoinRecordAdapter).headerLayoutCount > 0 && position == 0 || position == (mListAdapter as GiftCoinRecordAdapter).itemCount) {
                        true
                    } else {
                        false
                    }

                }
            })
            build()
        }
    }

    override fun createAdapter(): GiftCoinRecordAdapter {
        return GiftCoinRecordAdapter(type)
    }

    override fun createPresenter(): GiftCoinRecordLoader? {
        val type = arguments?.getString(KEY_TYPE)
        // Missing arguments or an empty value close the host activity and return no presenter, so
        // type keeps its empty default.
        if (TextUtils.isEmpty(type)) {
            activity?.finish()
            return null
        }
        this.type = type!!
        return GiftCoinRecordLoader(this, type)
    }
}
