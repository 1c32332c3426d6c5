/*
 * Holds one untyped LiveData, refresh; any value set on it notifies its observers.
 */
package com.galnolix.sugeng.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

class ReaderThemeViewModel(application: Application) : AndroidViewModel(application) {

    val refresh = MutableLiveData<Any>()

}
