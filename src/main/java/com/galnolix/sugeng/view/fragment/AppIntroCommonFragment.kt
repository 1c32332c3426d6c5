/*
 * Shows one page of the app intro: an image loaded through Glide and, only on the page whose
 * position is 3, a start button. The position is read from the fragment arguments in onCreate,
 * before the view exists, so onViewCreated can use it to set the button's visibility. Pressing the
 * button saves preference flags and hands over to MainActivity.
 */
package com.galnolix.sugeng.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.galnolix.common.util.ActivityUtils
import com.galnolix.common.util.AppUtils
import com.galnolix.common.util.PreferencesUtil
import com.galnolix.common.util.ViewUtils
import com.galnolix.common.widget.RoundTextView
import com.galnolix.sugeng.R
import com.galnolix.sugeng.model.glide.GlideApp
import com.galnolix.sugeng.model.glide.GlideUtils
import com.galnolix.sugeng.view.actvitity.MainActivity
import com.galnolix.sugeng.view.base.BaseFragment

class AppIntroCommonFragment : BaseFragment() {

    /**
     * Page index from the "appintro_position" argument; it stays 1 when there are no arguments or
     * the key is missing.
     */
    private var position = 1
    private var drawableId: Int = 0

    override fun inflate(layoutInflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The !! turns a null inflater into a NullPointerException instead of returning a null
        // view.
        return layoutInflater?.inflate(R.layout.frament_appintro, container, false)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("appintro_position",1)
        }
        // Runs after position is read, so position 2 gives mPagename followed by "_position_2".
        setPagename(mPagename + "_position_$position")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val splash = view.findViewById<ImageView>(R.id.appintro_spash)
        // The app background colour serves as both placeholder and error image, so a pending or
        // failed load shows that colour.
        val options = RequestOptions().centerCrop().placeholder(R.color.app_background).error(R.color.app_background)
        GlideUtils.loadImageWithOptions(GlideApp.with(this), drawableId, splash, options)
        // Only position 3 passes false to setGone; every other position passes true.
        if (position == 3) {
            ViewUtils.setGone(view.findViewById<View>(R.id.btn_start_now), false)
        } else {
            ViewUtils.setGone(view.findViewById<View>(R.id.btn_start_now), true)
        }
        view.findViewById<RoundTextView>(R.id.btn_start_now).setOnClickListener {
            // Saves the current version code before leaving, then starts MainActivity and finishes
            // the host activity, and stores key_show_new last.
            PreferencesUtil.put("key_version_code", AppUtils.getAppVersionCode())
            ActivityUtils.startActivity(null, activity, MainActivity::class.java)
            activity!!.finish()
            PreferencesUtil.put("key_show_new", true)
        }

    }

}
