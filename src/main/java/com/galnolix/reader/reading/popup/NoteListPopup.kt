/*
 * Shows a user's notes in a fixed-size popup list with a pointer triangle above or below it, and
 * lets each note be deleted through the API. A delete tap shows a loading indicator and hands the
 * request to NoteDeleteCallback, which holds the popup. The indicator is dismissed on failure or
 * on a 204 response. On a 204, the callback posts a refresh event and closes the popup if it is
 * still showing.
 */
package com.galnolix.reader.reading.popup

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.fold.recyclyerview.flexibledivider.HorizontalDividerItemDecoration
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.util.ToastUtils
import com.galnolix.reader.data.bean.UserNote
import com.galnolix.reader.reading.MyNoteAdapter
import com.galnolix.sugeng.R
import com.galnolix.sugeng.event.Event
import com.galnolix.sugeng.event.EventDispatcher
import com.galnolix.sugeng.model.api.APIError
import com.galnolix.sugeng.model.api.APIManager
import com.galnolix.sugeng.model.api.ResponseResultCallback
import com.galnolix.sugeng.utils.LoadingUtils
import okhttp3.ResponseBody
import retrofit2.Call

class NoteListPopup(private val context: Context, listData: List<UserNote>, showAbove: Boolean) : PopupWindow() {

    init {
        // Inflated with no parent, so the size is set explicitly to 312 by 200 dp below.
        contentView = LayoutInflater.from(context).inflate(R.layout.my_note_list_popup, null, false)
        width = ConvertUtils.dp2px(312f)
        height = ConvertUtils.dp2px(200f)
        isOutsideTouchable = true
        // Without focus, key input stays with the window underneath the popup.
        isFocusable = false

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.note_list)
        val adapter = MyNoteAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val dividerBuilder = HorizontalDividerItemDecoration.Builder(context)
        // Dividers are inset 38 dp on the left only and drawn 1 dp thick.
        dividerBuilder.margin(ConvertUtils.dp2px(38f), 0)
        dividerBuilder.size(ConvertUtils.dp2px(1f))
        dividerBuilder.colorResId(R.color.my_note_list_divider)
        recyclerView.addItemDecoration(dividerBuilder.build())


        adapter.setNewData(listData)
        adapter.listener = object : MyNoteAdapter.OnNoteDeleteListener {
            override fun onNoteDelete(position: Int, item: UserNote) {
                // A note without an id cannot be deleted, so the user gets a toast and no request
                // is made.
                if (TextUtils.isEmpty(item.noteId)) {
                    ToastUtils.showShort("note id 是空")
                } else {
                    LoadingUtils.show()
                    APIManager.get().api.deleteNote(item.noteId).enqueue(NoteDeleteCallback(this@NoteListPopup))
                }
            }

        }
        val topTriangle: View = contentView.findViewById(R.id.iv_top_triangle)
        val bottomTriangle: View = contentView.findViewById(R.id.iv_bottom_triangle)
        // showAbove shows the top triangle and hides the bottom one; otherwise the reverse.
        if (showAbove) {
            bottomTriangle.visibility = View.GONE
            topTriangle.visibility = View.VISIBLE
        } else {
            topTriangle.visibility = View.GONE
            bottomTriangle.visibility = View.VISIBLE
        }

        // Tapping the content view itself closes the popup.
        contentView.setOnClickListener { dismiss() }
    }

    companion object Factory {

        /**
         * Builds the popup and shows it at absolute x and y in the parent's window, with
         * NO_GRAVITY leaving the coordinates unadjusted.
         */
        fun showAt(parent: View, x: Int, y: Int, notes: List<UserNote>, showAbove: Boolean): NoteListPopup {
            val popup = NoteListPopup(parent.context, notes, showAbove)
            popup.showAtLocation(parent, Gravity.NO_GRAVITY, x, y)
            return popup
        }
    }

    /**
     * Posts an Event that carries only the code 13 through EventDispatcher.
     */
    private fun postRefreshEvent() {
        val event = Event<Any>()
        event.code = 13
        EventDispatcher.getInstance().post(event)
    }

    private class NoteDeleteCallback(private val popup: NoteListPopup) : ResponseResultCallback<ResponseBody>() {

        override fun onSuccess(call: Call<ResponseBody>?, response: ResponseBody?) {

        }

        /**
         * Runs the base handling first, then removes the loading indicator; the popup stays open.
         */
        override fun onFail(call: Call<ResponseBody>?, error: APIError?) {
            super.onFail(call, error)
            LoadingUtils.dismiss()
        }

        /**
         * A 204 counts as a finished delete; the refresh and dismissal happen only if the user has
         * not already closed the popup.
         */
        override fun onResponse204(call: Call<ResponseBody>?) {
            super.onResponse204(call)
            LoadingUtils.dismiss()
            if (popup.isShowing) {
                popup.postRefreshEvent()
                popup.dismiss()
            }
        }

    }
}
