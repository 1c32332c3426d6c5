/*
 * Shows a dialog fragment with an optional header image, title, description and confirm and cancel
 * buttons. The nested Builder stores text, resource ids, sizes and flags in a Bundle under string
 * keys, and keeps the click and close listeners as plain fields. show() makes a fresh
 * HeaderImgDialog, attaches that Bundle as its arguments, copies the listeners onto it and shows
 * it under the tag "base_dialog". onCreate reads the Bundle back into the m* fields, and
 * onCreateView applies them to the inflated layout, hiding any view whose value is empty or -1.
 */
package com.galnolix.sugeng.view.widget

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.galnolix.common.util.ConvertUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.common.widget.RoundedImageView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.bean.DialogDescTextAttribute
import com.fold.dialog.listener.DialogClickListener

open class HeaderImgDialog : DialogFragment() {

    var root: View? = null

    /**
     * For every Int field here, -1 means "not set" and the layout's own value is kept; onCreate
     * overwrites all of these fields, so the initial values matter only before it runs.
     */
    var mTitle: String? = ""
    var mDesc: CharSequence? = ""
    var mImgSrc: Int? = -1
    var mConfirmTxt: String? = ""
    var mCancelTxt: String? = ""
    var descColor: Int? = -1
    var titleColor: Int? = -1
    var descFontSize: Int? = -1
    var titleFontSize: Int? = -1
    /**
     * Optional styling for one character range of mDesc; it is applied in onCreateView only when
     * mDesc is non-empty.
     */
    var dialogDescTextAttribute :DialogDescTextAttribute? = null

    var mCancelClickListener: DialogClickListener?=null

    var mConfirmClickListener: DialogClickListener? = null

    /**
     * When true, either button dismisses the dialog right after its listener runs; when false, the
     * listener must dismiss it.
     */
    var dismissByDefault = true

    /**
     * Called from onDismiss, so it runs for every dismissal path: buttons, back press or a direct
     * dismiss().
     */
    private var mDialogOutCloseListener: OutCloseListener? = null

    interface OutCloseListener {
        fun onClose(di: DialogInterface)
    }

    fun setOutCloseListener(mDialogOutCloseListener: OutCloseListener?) {
        this.mDialogOutCloseListener = mDialogOutCloseListener
    }

    /**
     * The keys must match the Builder's keys character for character, including the
     * "dimiss_by_default" spelling. Absent Int keys read as -1 and absent booleans as true. If
     * arguments is null, the `?.` reads leave the fields null, and onCreateView treats null like
     * -1 or empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitle = arguments?.getString("title")
        mDesc = arguments?.getCharSequence("desc")
        mImgSrc = arguments?.getInt("img_src", -1)
        mConfirmTxt = arguments?.getString("confirm_txt")
        mCancelTxt = arguments?.getString("cancel_txt")
        descColor = arguments?.getInt("desc_color", -1)
        titleColor = arguments?.getInt("title_color", -1)
        descFontSize = arguments?.getInt("descfont_size", -1)
        titleFontSize = arguments?.getInt("titlefont_size", -1)
        dialogDescTextAttribute = arguments?.getParcelable("desc_text_type")
        arguments?.let { dismissByDefault = it.getBoolean("dimiss_by_default", true) }
        arguments?.let { isCancelable = it.getBoolean("cancelable", true) }
    }

    /**
     * Finds views again for each setting rather than caching them, so each step only depends on
     * root and the fields set in onCreate.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.base_header_img_dialog, container, false)
        val window = dialog.window
        if (window != null) {
            // A transparent window background lets the layout's own shape show. Outside touches
            // never close the dialog, and the back key closes it only while isCancelable is true.
            window.setBackgroundDrawable(ColorDrawable(0))
            dialog.setCanceledOnTouchOutside(false)
        }

        root?.apply {
            // The listener runs before the dismissal. dismissAllowingStateLoss does not throw if
            // the host's state has already been saved.
            findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener {
                mConfirmClickListener?.onClick()
                if (dismissByDefault) {
                    dismissAllowingStateLoss()
                }
            }
        }

        root?.apply {
            findViewById<RoundTextView>(R.id.btn_cancel)?.setOnClickListener {
                mCancelClickListener?.onClick()
                if (dismissByDefault) {
                    dismissAllowingStateLoss()
                }
            }
        }

        //img
        if (mImgSrc == null || mImgSrc == -1) {
            // For example, if setImgSrc is never called, getInt returns the default -1 and the
            // image is removed from the layout.
            root?.findViewById<RoundedImageView>(R.id.header_img)?.visibility = View.GONE
        } else {
            root?.findViewById<RoundedImageView>(R.id.header_img)?.visibility = View.VISIBLE
            root?.findViewById<RoundedImageView>(R.id.header_img)?.setImageResource(mImgSrc!!)
        }

        //title
        if (TextUtils.isEmpty(mTitle)) {
            // With no title, the description moves up into the title's place with 36dp above and
            // 12dp below. The cast requires tv_desc's parent to be a RelativeLayout.
            root?.findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
            val desc = root?.findViewById<TextView>(R.id.tv_desc)
            root?.let {root->
                desc?.let {
                    val lp = desc.layoutParams as RelativeLayout.LayoutParams
                    lp.setMargins(0, ConvertUtils.dp2px(36f), 0, ConvertUtils.dp2px(12f))
                    desc.setLayoutParams(lp)
                }

            }
        } else {
            root?.findViewById<TextView>(R.id.tv_title)?.visibility = View.VISIBLE
            root?.findViewById<TextView>(R.id.tv_title)?.text = mTitle
        }

        //desc
        val desc = root?.findViewById<TextView>(R.id.tv_desc)
        // LinkMovementMethod makes ClickableSpans inside mDesc respond to taps, which is why mDesc
        // is a CharSequence rather than a String.
        desc?.movementMethod = LinkMovementMethod.getInstance()
        desc?.linksClickable = true
        desc?.isClickable = true
        if (TextUtils.isEmpty(mDesc)) {
            desc?.visibility = View.GONE
        } else {
            desc?.visibility = View.VISIBLE
            desc?.text = mDesc
        }

        //button
        if (!TextUtils.isEmpty(mConfirmTxt)) {
            // Confirm keeps the layout's default text when none is given. Cancel is removed
            // entirely when it has no text, so a one-button dialog is built by leaving the cancel
            // text unset.
            root?.findViewById<TextView>(R.id.btn_confirm)?.text = mConfirmTxt
        }
        if (!TextUtils.isEmpty(mCancelTxt)) {
            root?.findViewById<RoundTextView>(R.id.btn_cancel)?.text = mCancelTxt
        } else {
            root?.findViewById<RoundTextView>(R.id.btn_cancel)?.visibility = View.GONE
        }

        val context = context
        context?.apply {
            // descColor and titleColor are colour resource ids, resolved through
            // ContextCompat.getColor. Passing a raw ARGB value here would be looked up as a
            // resource id.
            if (descColor != null && descColor != -1) root?.findViewById<TextView>(R.id.tv_desc)?.setTextColor(ContextCompat.getColor(context,descColor!!))
            if(titleColor!=null && titleColor != -1)root?.findViewById<TextView>(R.id.tv_title)?.setTextColor(ContextCompat.getColor(context,titleColor!!))
        }

        // Sizes are applied in dp units, so they do not follow the user's font-scale setting.
        if (descFontSize!=null && descFontSize != -1) root?.findViewById<TextView>(R.id.tv_desc)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,descFontSize!!.toFloat())
        if (titleFontSize != null && titleFontSize !=-1)root?.findViewById<TextView>(R.id.tv_title)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,titleFontSize!!.toFloat())

        // This rebuilds the description as a SpannableString from mDesc and recolours and resizes
        // only the range [changeTxtStart, changeTxtEnd), with the size in dp because the flag is
        // true. For example, desc "Pay 10 now" with start 4, end 6 and size 20 draws only "10" at
        // 20dp in the given colour. Every attribute field used here must be non-null, or the `!!`
        // throws.
        dialogDescTextAttribute?.let {
            if(TextUtils.isEmpty(mDesc)){
                return@let
            }

            context?.apply {
                val ss = SpannableString(mDesc)

                val absoluteSizeSpan = AbsoluteSizeSpan(it.size!!, true)
                val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(context, it.changeTxtColos!!))
                ss.setSpan(foregroundColorSpan, it.changeTxtStart!!, it.changeTxtEnd!!, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(absoluteSizeSpan, it.changeTxtStart!!, it.changeTxtEnd!!, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                root?.findViewById<TextView>(R.id.tv_desc)?.visibility = View.VISIBLE
                root?.findViewById<TextView>(R.id.tv_desc)?.text = ss

            }
        }


        return root
    }

    /**
     * The listener runs before super, while the fragment is still attached.
     */
    override fun onDismiss(di: DialogInterface) {
        mDialogOutCloseListener?.onClose(di)
        super.onDismiss(di)
    }

    /**
     * Collects all settings before the fragment exists. Only `args` travels as fragment arguments;
     * the three listeners are set directly on the instance that show() creates.
     */
    class Builder(private val fragmentManager: FragmentManager?) {

        private val args = Bundle()

        private var cancelClickListener: DialogClickListener? = null
        private var confirmClickListener: DialogClickListener? = null
        private var outCloseListener: OutCloseListener? = null

        fun setTitle(title: String?): Builder {
            args.putString("title", title)
            return this
        }

        fun setDesc(desc: CharSequence?): Builder {
            args.putCharSequence("desc", desc)
            return this
        }

        /**
         * A null id leaves the key absent, so the dialog reads -1 and hides or keeps the default
         * for that view. The same holds for the other nullable Int setters.
         */
        fun setImgSrc(@DrawableRes res: Int?): Builder {
            if (res != null) {
                args.putInt("img_src", res)
            }
            return this
        }


        fun setDescColor(@ColorRes res: Int?): Builder {
            if (res != null) {
                args.putInt("desc_color", res)
            }
            return this
        }

        fun setTitleColor(@ColorRes res: Int?): Builder {
            if (res != null) {
                args.putInt("title_color", res)
            }
            return this
        }


        fun setDescFontSize(sp: Int?): Builder {
            if (sp != null) {
                args.putInt("descfont_size", sp)
            }
            return this
        }


        fun setDialogDescTextAttribute(dialogDescTextAttribute: DialogDescTextAttribute?): Builder {
            if (dialogDescTextAttribute != null) {
                args.putParcelable("desc_text_type", dialogDescTextAttribute)
            }
            return this
        }

        fun setOutCloseListener(dialogOutCloseListener: OutCloseListener?): Builder {
            outCloseListener = dialogOutCloseListener
            return this
        }


        //confirm
        fun setConfirmTxt(confirmTxt: String?): Builder {
            args.putString("confirm_txt", confirmTxt)
            return this
        }

        fun setCancelTxt(cancelTxt: String?): Builder {
            args.putString("cancel_txt", cancelTxt)
            return this
        }


        fun setCancelClickListener(cancelClickListener: DialogClickListener?): Builder {
            this.cancelClickListener = cancelClickListener
            return this
        }

        fun setConfirmClickListener(confirmClickListener: DialogClickListener?): Builder {
            this.confirmClickListener = confirmClickListener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            args.putBoolean("cancelable", cancelable)
            return this
        }

        fun setDismissByDefault(dismissByDefault: Boolean): Builder {
            args.putBoolean("dimiss_by_default", dismissByDefault)
            return this
        }

        /**
         * Any fragment already tagged "base_dialog" is removed in the same transaction, so only
         * one dialog with this tag is shown at a time. addToBackStack lets the back stack pop the
         * whole transaction. Exceptions from showing are caught and ignored, so the returned
         * dialog may not be on screen.
         */
        fun show(): HeaderImgDialog {
            val transaction = fragmentManager?.beginTransaction()

            val prevFragment = fragmentManager?.findFragmentByTag("base_dialog")
            if (prevFragment != null && transaction != null) {
                transaction.remove(prevFragment)
            }

            transaction?.addToBackStack(null)

            val dialog = HeaderImgDialog()
            dialog.arguments = args

            dialog.mConfirmClickListener = confirmClickListener
            dialog.mCancelClickListener = cancelClickListener
            dialog.setOutCloseListener(outCloseListener)

            try {
                if (dialog.isAdded) {
                    dialog.dismiss()
                } else {
                    dialog.show(transaction, "base_dialog")
                }
            } catch (e: Exception) {
            }
            return dialog
        }
    }
}
