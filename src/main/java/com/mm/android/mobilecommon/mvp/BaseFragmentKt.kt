/*
 * Adapts the base fragment to the IBaseView contract by forwarding dialog, toast and keyboard
 * calls to the base fragment's helpers and the host activity. It also fixes a lifecycle template:
 * onViewCreated runs the presenter, view, title, event and data hooks in a set order, and
 * onDestroyView marks the view inactive and tears it down.
 */
package com.mm.android.mobilecommon.mvp

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.mm.android.mobilecommon.R
import com.mm.android.mobilecommon.base.BaseFragment

abstract class BaseFragmentKt : BaseFragment(), IBaseView {

    /**
     * Set in onDestroyView and cleared in onViewCreated, so it tracks the view rather than the
     * fragment. A fragment whose view is recreated from the back stack becomes active again.
     */
    protected var isDestroyView = false

    override fun showProgressDialog() {
        showProgressDialog(R.layout.common_progressdialog_layout)
    }

    override fun hideProgressDialog() {
        hideProgressDialogFragment()
    }

    override fun cancelProgressDialog() {
        dismissProgressDialog()
    }

    /**
     * Throws a NullPointerException when the fragment is not attached to an activity, as does
     * every other activity!! use in this class.
     */
    override fun getContextInfo(): Context {
        return activity!!
    }

    override fun showToastInfo(msg: String) {
        toast(msg)
    }

    override fun showToastInfo(resId: Int) {
        toast(resId)
    }

    /**
     * Presenters can check this before touching views from late callbacks; it is false between
     * onDestroyView and the next onViewCreated.
     */
    override fun isViewActive(): Boolean {
        return !isDestroyView
    }

    override fun showToastInfo(msg: String, duration: Int) {
        toast(msg, duration)
    }

    override fun showToastInfo(resId: Int, duration: Int) {
        toast(resId, duration)
    }

    override fun showProgressDialog(msg: String, cancelable: Boolean) {
        showProgressDialogFragment(activity, msg)
    }

    override fun showProgressDialog(strId: Int, cancelable: Boolean) {
        // Resolves the string resource, then delegates to the message overload.
        showProgressDialog(getString(strId), cancelable)
    }

    override fun hideProgressDialog(safe: Boolean) {
        hideProgressDialogFragmentNoSafe()
    }

    override fun hideSoftKeyBoard() {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the window token of the activity's content root rather than a focused view, so the
        // hide call works even when nothing holds focus.
        if (imm.isActive || activity!!.currentFocus != null) {
            imm.hideSoftInputFromWindow(activity!!.findViewById<View>(android.R.id.content).windowToken, 0)
        }
    }

    override fun showSoftKeyBoard() {
        val imm = activity!!.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (!imm.isActive || activity!!.currentFocus != null) {
            imm.showSoftInput(activity!!.currentFocus, InputMethodManager.SHOW_FORCED)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The flag is set right after super, so isViewActive already reports false while the rest
        // of teardown runs.
        isDestroyView = true
        hideSoftKeyBoard()
        hideProgressDialog()
        unInitView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isDestroyView = false
        // initPresenter runs before initView so view setup can already reach the presenter, and
        // initData runs last, after views and listeners exist.
        initPresenter()
        initView(view)
        initTitle()
        bindEvent()
        initData()
    }

    /**
     * Unlike initView, initPresenter and initData this is open with an empty body, so subclasses
     * override it only when they have listeners to attach.
     */
    open fun bindEvent() {}

    protected fun initTitle() {

    }

    protected abstract fun initView(view: View)

    protected abstract fun initPresenter()

    protected abstract fun initData()

    protected fun unInitView() {

    }

    /**
     * true lets the sensor choose the orientation; false locks the activity to landscape.
     */
    protected fun setRequestedOrientation(o: Boolean) {
        if (o) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }
}
