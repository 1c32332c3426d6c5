/*
 * Shows the about screen: the title bar set in onPreCreate, then the app's version name under the
 * layout's heading.
 */
package com.galnolix.sugeng.view.actvitity

import android.os.Bundle
import android.widget.TextView
import com.galnolix.common.util.AppUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity

/**
 * 关于我们: the app's name and version.
 */
class AboutUsActivity : BaseActivity() {
    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle("关于我们").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        // The text is "版本 " followed by whatever version name AppUtils reports.
        findViewById<TextView>(R.id.tv_app_version).text = "版本 ${AppUtils.getAppVersionName()}"
    }
}
