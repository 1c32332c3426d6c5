/*
 * Collects one comment or reply and sends it. start packs the parent id, book id and hint into the
 * intent and opens the screen for a result from a fragment; onCreate fills the hint and wires the
 * publish button, and publish posts the text. Only a server success sets RESULT_OK and closes the
 * screen; a failure leaves it open with the text, so it can be sent again.
 */
package com.galnolix.sugeng.view.actvitity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.EditText
import android.widget.TextView
import com.galnolix.common.util.ToastUtils
import com.galnolix.sugeng.R
import com.galnolix.sugeng.app.account.AccountManager
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.model.bean.CommentItem
import com.galnolix.sugeng.navigation.IntentLauncher
import com.galnolix.sugeng.ui.dialog.DialogBuilder
import com.galnolix.sugeng.view.base.BaseActivity
import retrofit2.Call

/**
 * 写评论: posts a comment on the book (parent id "0") or a reply to a comment, and answers
 * RESULT_OK to the fragment that opened it once the server has it.
 */
class WriteCommentActivity : BaseActivity() {

    override fun onPreCreate() {
        DialogBuilder.Builder(this).setTitle("写评论").build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_comment)
        val editText = findViewById<EditText>(R.id.et_content)
        // An empty or missing hint leaves the hint the layout gives the box.
        intent.getStringExtra(KEY_HINT)?.let { if (it.isNotEmpty()) editText.hint = it }
        findViewById<TextView>(R.id.btn_publish).setOnClickListener { publish(editText.text.toString()) }
    }

    private fun publish(content: String) {
        // Without a signed-in user nothing is sent; the account navigation takes over and the
        // typed text stays in the box.
        if (!AccountManager.getInstance().isLoggedIn) {
            IntentLauncher.navigateByAccountState(this)
            return
        }
        // A missing parent id falls back to "0", the value that comments on the book itself rather
        // than replying.
        val params = mapOf("content" to content, "parent_id" to (intent.getStringExtra(KEY_PARENT_ID) ?: "0"))
        APIManager.get().api.saveComments(intent.getStringExtra(KEY_BOOK_ID) ?: "", params)
                .enqueue(object : ResponseResultCallback<CommentItem>() {
                    override fun onSuccess(call: Call<CommentItem>, data: CommentItem) {
                        ToastUtils.showShort("发表成功")
                        // The result reaches the opening fragment's onActivityResult with
                        // REQUEST_CODE_WRITE_COMMENT, since start opened this screen through that
                        // fragment.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onFail(call: Call<CommentItem>, error: APIError) {
                        super.onFail(call, error)
                        // Shows the server's message for the user when there is one, and a fixed
                        // failure text otherwise.
                        ToastUtils.showShort(error.errorUserMsg ?: "发表失败")
                    }
                })
    }

    companion object {
        /**
         * The request code a fragment matches in onActivityResult to learn that a comment was
         * posted.
         */
        const val REQUEST_CODE_WRITE_COMMENT = 0x101
        private const val KEY_PARENT_ID = "parent_id"
        private const val KEY_BOOK_ID = "book_id"
        private const val KEY_HINT = "hint"

        /** parentId "0" comments on the book; the hint shows in the empty box, e.g. "回复：name". */
        fun start(fragment: Fragment, parentId: String, bookId: String, hint: String = "") {
            val intent = Intent(fragment.context, WriteCommentActivity::class.java)
                    .putExtra(KEY_PARENT_ID, parentId)
                    .putExtra(KEY_BOOK_ID, bookId)
                    .putExtra(KEY_HINT, hint)
            fragment.startActivityForResult(intent, REQUEST_CODE_WRITE_COMMENT)
        }
    }
}
