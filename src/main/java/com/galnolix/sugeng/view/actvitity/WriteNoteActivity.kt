/*
 * Posts a note tied to a span of a chapter's paragraph. paragraphExtras builds the bundle of book
 * id, chapter id, selected text and paragraph positions. start opens this screen with that bundle,
 * onCreate shows the selected text, and publish reads the same keys back from the intent and sends
 * them with the typed note. On success the screen closes with no result; on failure it stays open
 * with a message.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.BookNote
import com.galnolix.sugeng.navigation.IntentLauncher
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import retrofit2.Call

/**
 * 写笔记: a note on a paragraph of a chapter (the selected text shows above the box); closes
 * once the server has it.
 */
class WriteNoteActivity : BaseActivity() {

    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle("写笔记").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_note)
        // A missing selected text leaves the label empty.
        findViewById<TextView>(R.id.tv_select_txt).text = intent.getStringExtra(KEY_SELECT_TXT)
        val editText = findViewById<EditText>(R.id.et_content)
        findViewById<TextView>(R.id.btn_publish).setOnClickListener { publish(editText.text.toString()) }
    }

    private fun publish(note: String) {
        // Without a signed-in user nothing is sent and the account navigation takes over.
        if (!AccountManager.getInstance().isLoggedIn) {
            IntentLauncher.navigateByAccountState(this)
            return
        }
        // Every value goes as a string: missing ids become empty strings, and missing positions
        // become "0", because getIntExtra returns its default of 0 when the key is absent.
        val params = mapOf(
                "bid" to (intent.getStringExtra(KEY_BOOK_ID) ?: ""),
                "cid" to (intent.getStringExtra(KEY_CHAPTER_ID) ?: ""),
                "phaseIndex" to intent.getIntExtra(NOTE_CURRENT_PHASE, 0).toString(),
                "startElement" to intent.getIntExtra(KEY_START_ELEMENT, 0).toString(),
                "endElement" to intent.getIntExtra(KEY_END_ELEMENT, 0).toString(),
                "note" to note)
        APIManager.get().api.publishNote(params).enqueue(object : ResponseResultCallback<BookNote>() {
            override fun onSuccess(call: Call<BookNote>, data: BookNote) {
                ToastUtils.showShort("发表成功")
                finish()
            }

            override fun onFail(call: Call<BookNote>, error: APIError) {
                super.onFail(call, error)
                ToastUtils.showShort(error.errorUserMsg ?: "发表失败")
            }
        })
    }

    companion object {
        /**
         * Public, unlike the other keys, so code outside this class can read the paragraph index
         * from a bundle built by paragraphExtras.
         */
        const val NOTE_CURRENT_PHASE = "NOTE_CURRENT_PHASE"
        private const val KEY_BOOK_ID = "BOOK_ID"
        private const val KEY_CHAPTER_ID = "CHAPTER_ID"
        private const val KEY_SELECT_TXT = "SELECT_TXT"
        private const val KEY_START_ELEMENT = "START_ELEMENT"
        private const val KEY_END_ELEMENT = "END_ELEMENT"

        /** The extras of a paragraph, under the keys BookChatListFragment reads from its arguments. */
        fun paragraphExtras(bookId: String?, chapterId: String?, selectTxt: String?, phaseIndex: Int?,
                            startElement: Int?, endElement: Int?): Bundle {
            val extras = Bundle()
            extras.putString(KEY_BOOK_ID, bookId)
            extras.putString(KEY_CHAPTER_ID, chapterId)
            extras.putString(KEY_SELECT_TXT, selectTxt)
            // A null position leaves its key out entirely rather than storing a value; for
            // example, a null endElement reaches publish as "0".
            phaseIndex?.let { extras.putInt(NOTE_CURRENT_PHASE, it) }
            startElement?.let { extras.putInt(KEY_START_ELEMENT, it) }
            endElement?.let { extras.putInt(KEY_END_ELEMENT, it) }
            return extras
        }

        fun start(activity: Activity, bookId: String?, chapterId: String?, selectTxt: String?, phaseIndex: Int?,
                  startElement: Int?, endElement: Int?) {
            // Opened with startActivity, not for a result, so the caller learns nothing of whether
            // the note was posted.
            activity.startActivity(Intent(activity, WriteNoteActivity::class.java)
                    .putExtras(paragraphExtras(bookId, chapterId, selectTxt, phaseIndex, startElement, endElement)))
        }
    }
}
