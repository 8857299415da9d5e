/*
 * Shows a star-rating prompt for the app and routes the user by the score given. Picking stars
 * swaps a "not now" link (at 0 stars) for cancel and submit buttons; submit reports the score
 * through the host's callbacks, then sends 4 or more stars to the Play Store and lower scores to
 * an in-place thank-you view that offers feedback. Each button handler calls the timestamp
 * callback, and because the dialog cannot be cancelled, these buttons are the only way to close
 * it. The callbacks are plain fields set through the setters, so they are not restored if the
 * fragment is recreated.
 */
package com.mm.android.mobilecommon.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseDialogFragment
import com.mm.android.mobilecommon.ext.openGooglePlayStore
import com.mm.android.mobilecommon.utils.UIUtils
import com.mm.android.mobilecommon.widget.StarEvaluate
import router.RouteNavigator

class AppEvaluateDialog : BaseDialogFragment() {

    private var onSaveStarNum: ((agree: Int) -> Unit)? = null
    private var onSaveTimestamp: (() -> Unit)? = null

    /**
     * Last score reported by StarEvaluate; it is read when submit is pressed.
     */
    private var currentStarNum = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_app_evaluate, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tv_title).text = String.format(getString(R.string.app_evaluate_title_tip), UIUtils.getAppName(activity))
        requireView().findViewById<StarEvaluate>(R.id.star_evaluate).setStarListener {
            requireView().findViewById<StarEvaluate>(R.id.star_evaluate).clickAbility = true
            currentStarNum = it
            // A score above 0 shows the submit row in place of the "not now" link; going back to 0
            // swaps them again.
            if (currentStarNum > 0){
                requireView().findViewById<TextView>(R.id.tv_not_now).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_not_now).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            }
        }
        requireView().findViewById<TextView>(R.id.tv_not_now).setOnClickListener {
            onSaveTimestamp?.invoke()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            onSaveTimestamp?.invoke()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Nothing runs while the fragment has no activity, so neither callback fires then.
            activity?.let {
                // Both callbacks fire before the branch, so the score is reported whether or not
                // it leads to the store.
                onSaveTimestamp?.invoke()
                onSaveStarNum?.invoke(currentStarNum)
                // For example, 4 stars dismisses and opens the store, while 3 keeps the dialog
                // open and turns it into the thank-you view.
                if (currentStarNum >= 4){
                    dismissAllowingStateLoss()
                    activity?.openGooglePlayStore()
                } else {
                    // The dialog stays shown here; with the bottom row hidden, only "not now" or
                    // the feedback link can close it afterwards.
                    requireView().findViewById<TextView>(R.id.tv_not_now).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_leave_feedback).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                    requireView().findViewById<StarEvaluate>(R.id.star_evaluate).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.common_thank_you)
                    requireView().findViewById<TextView>(R.id.tv_content).text = String.format(getString(R.string.app_evaluate_thank_you_tip,UIUtils.getAppName(activity)))
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_leave_feedback).setOnClickListener {
            onSaveTimestamp?.invoke()
            dismissAllowingStateLoss()
            // Dismisses first, then routes to the feedback screen, passing its title as an extra.
            RouteNavigator.getInstance().build("/MainModule/activity/FeedbackActivity")
                .withString("title_center", getString(R.string.setting_feedback)).navigation()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // The back press and taps outside are ignored, so the click handlers above decide
            // every close.
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.window?.let { window ->
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setGravity(Gravity.CENTER)
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * Calling this with no argument clears the callback, since the default is null.
     */
    fun setSaveStarNum(onSaveStarNum: ((agree: Int) -> Unit)? = null) {
        this.onSaveStarNum = onSaveStarNum
    }

    fun setSaveTimestamp(onSaveTimestamp: (() -> Unit)? = null) {
        this.onSaveTimestamp = onSaveTimestamp
    }


}
