/*
 * Shows a small bar with copy, share and write-note buttons at absolute coordinates, with a
 * pointer triangle above or below it. Each button tap is forwarded to a SelectionListener. Every
 * tap also dismisses the popup. When the popup is built through showAt, that dismissal in turn
 * calls the listener's onDismiss.
 */
package com.galnolix.reader.reading.popup

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.galnolix.common.util.ConvertUtils
import com.galnolix.sugeng.R

class SelectionPopup(private val context: Context, private val showAbove: Boolean) : PopupWindow() {
    /**
     * Read at tap time, so it may be set after construction; when null, a tap only dismisses the
     * popup.
     */
    var listener: SelectionListener? = null

    companion object SelectionPopupFactory {

        fun showAt(parent: View, x: Int, y: Int, listener: SelectionListener?, showAbove: Boolean): SelectionPopup {
            val popup = SelectionPopup(parent.context, showAbove)
            popup.listener = listener
            // Only popups made here report onDismiss, and it fires for button taps as well as for
            // other dismissals.
            popup.setOnDismissListener { listener?.onDismiss() }
            popup.showAtLocation(parent, Gravity.NO_GRAVITY, x, y)
            return popup;
        }
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.selection_popup, null, false)
        width = ConvertUtils.dp2px(250f)
        height = ConvertUtils.dp2px(75f)
        isOutsideTouchable = true
        isFocusable = false

        val clickListener = View.OnClickListener { v ->
            when (v.getId()) {
                R.id.btn_copy -> {
                    listener?.onCopy()
                }
                // The share id comes from a different R class and must match the one used below to
                // find the button.
                com.galnolix.headline.R.id.btn_share -> {
                    listener?.onShare()
                }
                R.id.btn_write_note -> {
                    listener?.onWriteNote()
                }
            }
            // Runs for any click routed here, even when no branch matched.
            dismiss()
        }

        val btnCopy = contentView.findViewById<View>(R.id.btn_copy)
        val btnShare = contentView.findViewById<View>(com.galnolix.headline.R.id.btn_share)
        val btnWriteNote = contentView.findViewById<View>(R.id.btn_write_note)
        btnCopy.setOnClickListener(clickListener)
        btnShare.setOnClickListener(clickListener)
        btnWriteNote.setOnClickListener(clickListener)

        val topTriangle: View = contentView.findViewById(R.id.iv_top_triangle)
        val bottomTriangle: View = contentView.findViewById(R.id.iv_bottom_triangle)
        if (showAbove) {
            bottomTriangle.visibility = View.GONE
            topTriangle.visibility = View.VISIBLE
        } else {
            topTriangle.visibility = View.GONE
            bottomTriangle.visibility = View.VISIBLE
        }
    }

    /**
     * onDismiss is called only for popups created through showAt.
     */
    interface SelectionListener {
        fun onCopy()

        fun onShare()

        fun onWriteNote()

        fun onDismiss()
    }


}
