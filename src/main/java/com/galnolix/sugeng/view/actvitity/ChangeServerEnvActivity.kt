/*
 * Lets the user view and replace the server address. The field starts with the current
 * WEB_ENDPOINT. On save, the text must parse as an http or https URL, then it is stored under
 * SERVER_ENV, the API is rebuilt, and the screen closes.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.utils.PrefKeys
import com.galnolix.sugeng.view.base.BaseActivity
import kotlinx.android.synthetic.main.activity_change_server_env.*
import okhttp3.HttpUrl

/**
 * Shows the server address (PrefKeys.Keys.SERVER_ENV) and saves an edited one; the API is rebuilt
 * for it at once.
 */
class ChangeServerEnvActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_server_env)
        et_server_env.setText(APIManager.WEB_ENDPOINT)
        btn_save_server_env.setOnClickListener {
            // Surrounding spaces are removed before parsing and saving.
            val address = et_server_env.text.toString().trim()
            // OkHttp's HttpUrl.parse returns null for text that is not an http or https URL, so
            // "localhost:8080" without a scheme is refused and nothing is stored.
            if (HttpUrl.parse(address) == null) {
                ToastUtils.showShort("地址无效，例如 http://localhost:8080/")
                return@setOnClickListener
            }
            // The address is stored first and the API rebuilt after it. The toast then reads
            // WEB_ENDPOINT as it stands after the rebuild.
            PreferencesUtil.put(PrefKeys.Keys.SERVER_ENV, address)
            APIManager.get().createApi()
            ToastUtils.showShort("已切换到 " + APIManager.WEB_ENDPOINT)
            finish()
        }
    }
}
