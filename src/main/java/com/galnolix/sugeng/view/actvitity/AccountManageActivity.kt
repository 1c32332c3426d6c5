/*
 * Shows the signed-in account, lets the user change its third-party bindings, and signs out. The
 * name, mobile number and binding buttons are filled in onResume, not onCreate, so they show the
 * current state again whenever the user comes back from a bind or unbind flow. Each binding button
 * hands its login type and its current bound state to AccountManager.unbindThirdParty, which
 * decides what happens next.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.app.account.UserInfo
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity

/**
 * 账号管理: the signed-in account, its WeChat and QQ bindings (unbind, or bind by signing in),
 * and signing out.
 */
class AccountManageActivity : BaseActivity() {
    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle("账号管理").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_manage)
        // Signing out goes through AccountManager first, and the screen then closes, so it never
        // shows an account that no longer exists.
        findViewById<View>(R.id.btn_logout).setOnClickListener {
            AccountManager.getInstance().logout()
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        val user = AccountManager.getInstance().user
        // When no one is signed in, user is null and both fields get null text, so they show
        // empty.
        findViewById<TextView>(R.id.tv_account_name).text = user?.name
        findViewById<TextView>(R.id.tv_account_mobile).text = user?.mobile
        // The login types are 2 for WeChat and 4 for QQ, and unbindThirdParty receives them as
        // given. The lambda picks the matching flag from UserInfo.
        showBinding(R.id.btn_bind_wechat, 2) { it.is_bind_weixin }
        showBinding(R.id.btn_bind_qq, 4) { it.is_bind_qq }
    }

    /**
     * Sets the button label from the bound flag and wires the click. With a null user the account
     * counts as unbound and the button shows "去绑定".
     */
    private fun showBinding(id: Int, loginType: Int, bound: (UserInfo) -> Boolean) {
        val view = findViewById<TextView>(id)
        val isBound = AccountManager.getInstance().user?.let(bound) ?: false
        view.text = if (isBound) "解绑" else "去绑定"
        view.setOnClickListener {
            // The bound state is read again when the button is clicked, not taken from isBound, so
            // the click acts on the account as it is at that moment. The view is passed so
            // unbindThirdParty has the button it concerns.
            AccountManager.getInstance().unbindThirdParty(this, loginType,
                    AccountManager.getInstance().user?.let(bound) ?: false, view)
        }
    }
}
