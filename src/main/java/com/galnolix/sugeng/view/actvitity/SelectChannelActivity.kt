/*
 * Lets the user pick a bookstore channel and gates use of the app on consent. If AGREE_PRIVACY is
 * not stored, a data-usage tip leads either to exiting or to SDK init followed by the agreement
 * dialog, whose links become PolicyLinkSpan instances. Refusing, or closing before agreeing, exits
 * the app, while agreeing stores the flag. Choosing a channel stores its number, opens
 * MainActivity and clears key_show_new, which SplashActivity reads to skip this screen next time.
 */
package com.galnolix.sugeng.view.actvitity

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

import com.fold.dialog.listener.DialogClickListener
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.FoApplication
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.navigation.IntentLauncher
import com.galnolix.sugeng.utils.AppUtils2
import com.galnolix.sugeng.utils.HtmlUtils
import com.galnolix.sugeng.utils.PrefKeys
import com.galnolix.sugeng.view.base.BaseActivity
import com.galnolix.sugeng.view.widget.HeaderImgDialog
import kotlinx.android.synthetic.main.activity_select_channel.*

class SelectChannelActivity : BaseActivity() {

    // Held so the confirm listener can dismiss the same dialog that builder.show returned.
    private var welcomeDialog: com.galnolix.sugeng.view.widget.HeaderImgDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_channel)

        ll_boy.setOnClickListener {
            saveChannelAndOpen(3)
        }
        ll_girl.setOnClickListener {
            saveChannelAndOpen(4)
        }
        tv_open.setOnClickListener {
            saveChannelAndOpen(2)
        }

        // The tip dialog gets two listeners: QuitAppOnConfirm exits the app, and the other starts
        // initSdkAsync and then shows the agreement dialog.
        if (!PreferencesUtil.get(PrefKeys.Keys.AGREE_PRIVACY, false)) {
            com.galnolix.sugeng.utils.LoadingUtils.showTipDialog(this, "本应用会建立数据连接,会产生数据流量和流量费用", "知道了", QuitAppOnConfirm(), object : DialogClickListener() {
                override fun onClick() {
                    FoApplication.instance.initSdkAsync()
                    buildAgreementDialog()
                }
            })
        }


    }

    class QuitAppOnConfirm() : DialogClickListener() {
        override fun onClick() {
            AppUtils2.exitApp()
        }
    }


    private fun buildAgreementDialog() {
        val builder: HeaderImgDialog.Builder = HeaderImgDialog.Builder(supportFragmentManager)

        builder.setDesc(buildLinkedText("""
            欢迎使用！您需要阅读并同意<a href=\"agreement\">《用户协议》</a>和<a href=\"privacy\">《隐私政策》</a>，方可使用提供的阅读服务，是否同意""".trimIndent()))
        builder.setCancelTxt("拒绝")
        builder.setConfirmTxt("同意")
        builder.setCancelable(false)
        builder.setCancelClickListener(QuitAppOnDismiss())
        builder.setConfirmClickListener(object : DialogClickListener() {
            override fun onClick() {
                PreferencesUtil.put(PrefKeys.Keys.AGREE_PRIVACY, true)
                welcomeDialog?.dismissAllowingStateLoss()
            }
        })
        builder.setOutCloseListener(DismissListener())
        welcomeDialog = builder.show()
    }

    // Exits the app unless AGREE_PRIVACY is already stored, so a close after the confirm listener
    // has saved consent leaves the app running.
    class DismissListener : com.galnolix.sugeng.view.widget.HeaderImgDialog.OutCloseListener {
        override fun onClose(di: DialogInterface) {
            if (!PreferencesUtil.get(PrefKeys.Keys.AGREE_PRIVACY, false)) {
                AppUtils2.exitApp()
            }
        }
    }


    class QuitAppOnDismiss : DialogClickListener() {
        override fun onClick() {
            AppUtils2.exitApp()
        }
    }

    // Parses the HTML, using an empty text if fromHtml gives null, then swaps every URLSpan for a
    // PolicyLinkSpan over the same range with the same flags.
    private fun buildLinkedText(text: String): CharSequence {
        var sequence: CharSequence = HtmlUtils.fromHtml(text) ?: ""
        val spannable = SpannableStringBuilder(sequence)
        val urlSpans = spannable.getSpans(0, sequence.length, URLSpan::class.java)
        for (span in urlSpans) {
            replaceUrlSpan(spannable, span!!)
        }

        return spannable
    }

    // Range and flags are read before removeSpan, since a removed span no longer reports its start
    // and end.
    private fun replaceUrlSpan(builder: SpannableStringBuilder, span: URLSpan) {
        val start = builder.getSpanStart(span)
        val end = builder.getSpanEnd(span)
        val flags = builder.getSpanFlags(span)
        val clickable = PolicyLinkSpan(span, this)

        builder.removeSpan(span)
        builder.setSpan(clickable, start, end, flags)
    }

    class PolicyLinkSpan(private val span: URLSpan, private val activity: SelectChannelActivity) : ClickableSpan() {

        override fun onClick(widget: View) {
            // Compares against the text wrapped in backslash and quote, the same characters the
            // raw string writes inside href; any other URL, such as the agreement link, opens
            // AgreementActivity.
            val isPrivacy = TextUtils.equals(span.url, "\\\"privacy\\\"")
            if (isPrivacy) {
                var link = "headlineprivacy"
                activity.packageName?.let {
                    // Package names containing "sugeng" get the sugenprivacy page; other names, or
                    // a null name, keep headlineprivacy.
                    link = if (it.contains("sugeng")) "sugenprivacy" else "headlineprivacy"
                }

                WebActivity.start(activity, APIManager.WEB_ENDPOINT + "app/" + link)
            } else {
                AgreementActivity.start(activity, isPrivacy)
            }
        }
    }

    private fun saveChannelAndOpen(channel: Int) {
        PreferencesUtil.put(PrefKeys.KEY_BOOKSTORE_TYPE, channel)
        IntentLauncher.startActivity(this, MainActivity::class.java)
        finish()
        // This write still runs after finish, because finish only schedules teardown; it makes
        // SplashActivity load its ad instead of reopening this screen.
        PreferencesUtil.put("key_show_new", false)
    }
}
