/*
 * Shows the login layout, which holds LoginFragment. The class is open so BindingPhoneNumActivity
 * can reuse the same screen.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import com.galnolix.sugeng.R
import com.galnolix.sugeng.view.base.BaseActivity

/**
 * Hosts LoginFragment (activity_login).
 */
open class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
