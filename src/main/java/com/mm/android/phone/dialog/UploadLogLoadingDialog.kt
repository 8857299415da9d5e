/*
 * A loading dialog that plays an animated drawable and shows up to two optional lines of tip text.
 * onCreateView inflates the layout, onViewCreated binds the views and starts the animation, and
 * onStart makes the window full width, centered and transparent. The setters work on the bound
 * views, so calls made before onViewCreated find null views and change nothing.
 */
package com.mm.android.phone.dialog

import android.graphics.drawable.Animatable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.mm.android.direct.EasyViewerPro.R
import com.mm.android.mobilecommon.base.BaseDialogFragment

class UploadLogLoadingDialog : BaseDialogFragment() {

    /**
     * Null until onViewCreated runs initView; the setters use safe calls for that reason.
     */
    private var tipText: TextView? = null

    private var subTipText: TextView? = null

    private var loadingIcon: ImageView? = null

    private fun initView(view: View) {
        tipText = view.findViewById(R.id.tv_loading_tip)
        subTipText = view.findViewById(R.id.tv_loading_tip2)
        loadingIcon = view.findViewById(R.id.iv_loading)
        // The animation starts only if the loaded drawable is Animatable; any other drawable is
        // shown as a static image.
        loadingIcon?.apply {
            background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.detection_signal_timing_checking)
            (background as? Animatable)?.start()
        }
    }

    fun setTipText(text: String?) {
        // Null or empty text hides the line with GONE so it takes no space; any other text shows
        // the line with that text.
        if (text.isNullOrEmpty()) {
            tipText?.visibility = View.GONE
        } else {
            tipText?.visibility = View.VISIBLE
            tipText?.text = text
        }
    }

    fun setSubTipText(text: String?) {
        if (text.isNullOrEmpty()) {
            subTipText?.visibility = View.GONE
        } else {
            subTipText?.visibility = View.VISIBLE
            subTipText?.text = text
        }
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.dialog_loading_upload_log, viewGroup, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.run {
            // setCancelable(false) keeps the back key from dismissing the dialog, and
            // ColorDrawable(0) makes the window background transparent so only the layout's own
            // background shows.
            setCancelable(false)
            setCanceledOnTouchOutside(true)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(0))
                setGravity(Gravity.CENTER)
                setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initView(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
