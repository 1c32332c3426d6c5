/*
 * Shows the user agreement or the privacy policy in a web view. The "is_privacy" extra, which
 * start sets, only chooses the heading.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.Context
import android.os.Bundle
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.navigation.IntentLauncher
import com.galnolix.sugeng.view.base.BaseActivity
import kotlinx.android.synthetic.main.activity_agreement.*

/**
 * Shows the user agreement, or the privacy policy, as the server's page.
 */
class AgreementActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        // With no extra the flag is false, so the screen reads as the user agreement.
        val privacy = intent.getBooleanExtra("is_privacy", false)
        tv_agreement_title.text = if (privacy) "隐私政策" else "用户协议"
        // One page of the site holds both the user agreement and the privacy policy.
        web_agreement.loadUrl(APIManager.WEB_ENDPOINT + "app/headlineprivacy")
    }

    companion object {
        /**
         * Puts the flag under the same "is_privacy" key that onCreate reads.
         */
        fun start(context: Context, isPrivacy: Boolean) {
            IntentLauncher.startActivityWithExtra(context, AgreementActivity::class.java, "is_privacy", isPrivacy)
        }
    }
}
