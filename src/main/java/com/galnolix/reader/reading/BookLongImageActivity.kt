/*
 * Shows a shared passage (title, author, content, source line) in a scrolling layout and turns
 * that layout into a long image when a share button is tapped. onCreate reads a ShareData parcel
 * from the "share_data" extra that start puts there, then fills the views. onClick records the
 * chosen platform. While no image path exists, it shows a loading indicator and schedules
 * captureTask, which passes the scroll view to LongImageUtils.generate and stores the returned
 * path.
 */
package com.galnolix.reader.reading

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.utils.LoadingUtils
import com.galnolix.sugeng.utils.ShareHelper
import com.galnolix.sugeng.view.base.BaseActivity
import lib.reader.core.util.ChapterTitleUtils
import lib.common.base.util.LongImageUtils

class BookLongImageActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in onCreate from the intent; being lateinit, reading it earlier throws.
     */
    lateinit var shareData: ShareData
    var scrollView: ViewGroup? = null
    private set
    var selectedPlatform: ShareHelper.Companion.SocialMedia? = null
    private set
    /**
     * Stays empty until a capture returns a path. onClick starts a capture only while it is empty,
     * and onResume uses a non-empty value to close a loading indicator still showing.
     */
    var imagePath: String? = ""

    private val captureTask: Runnable = object : Runnable {
        override fun run() {
            // Does nothing while scrollView is still null.
            scrollView?.let { view ->
                LongImageUtils.generate(view, shareData.title, object : LongImageUtils.Callback {
                    override fun onGenerated(path: String?) {
                        imagePath = path
                        LoadingUtils.dismiss()
                        // A null or empty path means generation failed: a short toast is shown and
                        // the activity closes.
                        if (TextUtils.isEmpty(path)) {
                            ToastUtils.showShort("生成失败")
                            finish()
                        } else {
                            Log.d("wtf", "gen path $path")
                            selectedPlatform
                        }
                    }

                })
            }
        }

    }

    /**
     * Removing the pending task before reposting collapses several clicks within 150 ms into a
     * single capture, run 150 ms after the last click.
     */
    private fun scheduleCapture() {
        handler.removeCallbacks(captureTask)
        handler.postDelayed(captureTask, 150)
    }

    override fun onClick(v: View?) {
        if (v?.id == com.galnolix.headline.R.id.btn_share_wechat) {
            selectedPlatform = ShareHelper.Companion.SocialMedia.PLATFORM_WECHAT
        } else if (v?.id == com.galnolix.headline.R.id.btn_share_moment) {
            selectedPlatform = ShareHelper.Companion.SocialMedia.PLATFORM_WECHAT_MOMENT
        } else if (v?.id == com.galnolix.headline.R.id.btn_share_qq) {
            selectedPlatform = ShareHelper.Companion.SocialMedia.PLATFORM_QQ
        } else if (v?.id == com.galnolix.headline.R.id.btn_share_qzone) {
            selectedPlatform = ShareHelper.Companion.SocialMedia.PLATFORM_QQ_ZONE
        }
        // Once a path exists, further clicks only change selectedPlatform and start no new
        // capture.
        if (TextUtils.isEmpty(imagePath)) {
            LoadingUtils.show()
            findViewById<LinearLayout>(R.id.share_content_root).post {
                scheduleCapture()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_long_img)
        // Both the extras and the parcel are force-unwrapped, so starting this screen without a
        // "share_data" ShareData extra throws here.
        shareData = intent?.extras!!.getParcelable<ShareData>("share_data")!!
        findViewById<TextView>(R.id.tv_title).text = shareData.title
        findViewById<TextView>(R.id.tv_author).text = "作者:${shareData.author}"
        val content = shareData.content
        // Content that already contains the full-width form of two spaces is shown unchanged.
        // Otherwise that full-width pair is put in front, so "abc" becomes the pair followed by
        // "abc".
        val newContent = if (content.contains(ChapterTitleUtils.halfToFull("  "))) content else "${ChapterTitleUtils.halfToFull("  ")}${shareData.content}"
        findViewById<TextView>(R.id.tv_content).text = newContent
        findViewById<TextView>(R.id.tv_share_from).text = shareData.from
        scrollView = findViewById<ScrollView>(R.id.scroll_view)
        findViewById<ImageView>(R.id.btn_share_qq).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_share_qzone).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_share_wechat).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_share_moment).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_cancel).setOnClickListener { finish() }
    }

    override fun isEventDispatchEnabled(): Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        // Drops any capture still waiting in the handler, so it cannot run after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(com.fold.common.R.anim.abc_fade_in, com.fold.common.R.anim.abc_fade_out)
    }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(imagePath) && LoadingUtils.isShowing()) {
            LoadingUtils.dismiss()
        }
    }

    /**
     * Fields are written and read back in the same order: title, author, content, from. A null
     * string read from the parcel becomes "".
     */
    class ShareData(val title: String, val author: String, val content: String, val from: String) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "") {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(author)
            parcel.writeString(content)
            parcel.writeString(from)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ShareData> {
                override fun createFromParcel(parcel: Parcel): ShareData {
                    return ShareData(parcel)
                }

                override fun newArray(size: Int): Array<ShareData?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        fun start(rawData: ShareData, activity: Activity) {
            val intent = Intent(activity, BookLongImageActivity::class.java)
            intent.putExtra("share_data", rawData)
            activity.startActivity(intent)
            activity.overridePendingTransition(com.fold.common.R.anim.abc_fade_in, com.fold.common.R.anim.abc_fade_out)
        }

    }
}
