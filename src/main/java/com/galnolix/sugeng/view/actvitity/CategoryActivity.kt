/*
 * Filters the category book list by category, serial status and price. params holds the current
 * filter values, and each row of radio buttons is built from it, so the button matching the
 * current value starts checked. A click writes its value into params, hands the map to the
 * fragment, reloads from the first page and scrolls back to the top. The status and price rows are
 * fixed. The category row appears only when the categories request returns, and it always starts
 * with "全部" (9999).
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.galnolix.common.util.FragmentUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.Category
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.base.BaseFragment
import com.galnolix.sugeng.view.fragment.CategoryBookListFragment
import kotlinx.android.synthetic.main.activity_category.*
import retrofit2.Call

/**
 * Books by category: rows of filters (category, serial status, price) over the book list. Picking a
 * filter reloads the list from the top with the new filters.
 */
class CategoryActivity : BaseActivity() {

    /** The presenter's filters and their defaults: every category (9999), every status, any price. */
    private val params = hashMapOf("cid" to "9999", "status" to "0", "free" to "0")
    /**
     * Set in onCreate before any filter button exists, so every click handler finds it
     * initialised.
     */
    private lateinit var fragment: CategoryBookListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        setDefaultNavigationBack()
        fragment = BaseFragment.newInstance(CategoryBookListFragment::class.java, null)
        FragmentUtils.addFragment(supportFragmentManager, fragment, R.id.list_container)
        addFilters(rg_status, "status", listOf("0" to "全部", "1" to "连载", "2" to "完结"))
        addFilters(rg_free, "free", listOf("0" to "全部", "1" to "免费"))
        // Asynchronous. Until it answers, the category row is empty while the other two rows
        // already work.
        APIManager.get().api.categoriesCallable.enqueue(object : ResponseResultCallback<List<Category>>() {
            override fun onSuccess(call: Call<List<Category>>, data: List<Category>?) {
                // The answer can arrive after the screen has closed, and then the row is left
                // alone.
                if (!isDestroyed) {
                    // A null list gives only "全部". For categories [id 3 "玄幻"] the row is
                    // ("9999","全部"), ("3","玄幻"), and ids become strings so they can be compared
                    // with params.
                    addFilters(rg_category, "cid", listOf("9999" to "全部") + data.orEmpty().map { it.id.toString() to it.name })
                }
            }
        })
    }

    /**
     * Adds one radio button per (value, label) pair, in list order. key names the entry in params
     * that the row controls.
     */
    private fun addFilters(group: RadioGroup, key: String, choices: List<Pair<String, String?>>) {
        for ((value, label) in choices) {
            val button = layoutInflater.inflate(R.layout.item_category_filter, group, false) as RadioButton
            // Inflated buttons share one layout id, and RadioGroup.check needs a distinct id for
            // each button to find the right one.
            button.id = View.generateViewId()
            button.text = label
            group.addView(button)
            // Marks the button that matches the current filter, so "全部" starts checked on every
            // row.
            if (value == params[key]) {
                group.check(button.id)
            }
            // Only this filter changes in params, and the other rows keep their values. For
            // example, picking "完结" sends cid 9999, status 2, free 0.
            button.setOnClickListener {
                params[key] = value
                fragment.setParams(params)
                fragment.reloadAnQueueRequest()
                fragment.scrollByTop()
            }
        }
    }
}
