/*
 * Keeps the hot search list in a MutableLiveData that only setHotSearches writes, while
 * getHotSearches hands it out read-only. Setting goes through setValue, so it must run on the main
 * thread.
 */
package com.galnolix.sugeng.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/**
 * The hot searches that the search page loaded, shared at activity scope with the result page.
 */
class SearchHotModel : ViewModel() {

    private val hotSearches = MutableLiveData<List<String>>()

    fun getHotSearches(): LiveData<List<String>> = hotSearches

    fun setHotSearches(list: List<String>) {
        hotSearches.value = list
    }
}
