/*
 * Ties a regular fragment to an MVP presenter and implements IBaseView by forwarding progress and
 * toasts to BaseFragment helpers. Each time a view is created, any earlier presenter is ended and
 * a new one made. Then initView, initTitle, bindEvent and initData run in that order.
 * onDestroyView hides the keyboard and the progress dialog before the view goes, and onDestroy
 * ends the last presenter.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * MVP fragment. The subclass inflates its view in onCreateView; once it is created the presenter
 * is made (initPresenter), the views are looked up (initView), the title and listeners set
 * (initTitle, bindEvent) and the data loaded (initData).
 * A subclass that keeps its view across recreations overrides onViewCreated to do this once.
 */
public abstract class BaseMvpFragment<T extends IBasePresenter> extends BaseFragment implements IBaseView {

    protected T mPresenter;
    /**
     * True between onDestroyView and the next onViewCreated; presenters read it through
     * isViewActive.
     */
    protected boolean isDestoryView = false;

    protected abstract void initPresenter();

    protected abstract void initView(View view);

    protected abstract void initData();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDestoryView = false;
        // onViewCreated can run again on the same fragment, for example back from the back stack.
        // The old presenter's uninit runs first, so a presenter built for the old view does not
        // outlive it, and only one presenter exists per view.
        if (mPresenter != null) {
            mPresenter.uninit();
            mPresenter = null;
        }
        // The presenter is made before initView so that the views and listeners can refer to it.
        initPresenter();
        initView(view);
        initTitle();
        bindEvent();
        initData();
    }

    /** Sets up the title bar, after initView. */
    protected void initTitle() {
    }

    /** Sets the views' listeners, after initTitle and before initData. */
    protected void bindEvent() {
    }

    @Override
    public void onDestroyView() {
        isDestoryView = true;
        // Keyboard and progress are closed while the fragment is still attached, so neither stays
        // on screen once the view is gone.
        hideSoftKeyBoard();
        hideProgressDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Only the current presenter needs ending here; any earlier one was ended in
            // onViewCreated.
            mPresenter.uninit();
        }
    }

    @Override
    public void showProgressDialog() {
        // The dialog is shown on the activity with no message.
        showProgressDialogFragment(getActivity(), null);
    }

    @Override
    public void hideProgressDialog() {
        hideProgressDialogFragment();
    }

    @Override
    public void hideProgressDialog(boolean safe) {
        // safe only chooses which BaseFragment helper dismisses the dialog; cancelProgressDialog
        // uses a third one.
        if (safe) {
            hideProgressDialogFragment();
        } else {
            hideProgressDialogFragmentNoSafe();
        }
    }

    @Override
    public void cancelProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public void showToastInfo(String msg) {
        toast(msg);
    }

    @Override
    public void showToastInfo(int resId) {
        toast(resId);
    }

    @Override
    public void showToastInfo(String msg, int duration) {
        toast(msg, duration);
    }

    @Override
    public void showToastInfo(int resId, int duration) {
        toast(resId, duration);
    }

    @Override
    public Context getContextInfo() {
        return getActivity();
    }

    @Override
    public boolean isViewActive() {
        return isAdded() && !isDestoryView;
    }

    @Override
    public void hideSoftKeyBoard() {
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token is taken from the activity's content view, so the keyboard is hidden
        // even when focus sits outside this fragment's view.
        View content = getActivity().findViewById(android.R.id.content);
        if (imm != null && content != null) {
            imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
        }
    }

    @Override
    public void showSoftKeyBoard() {
        // Uses whatever view holds focus in the activity, which may be outside this fragment.
        if (getActivity() == null || getActivity().getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Focuses editText and shows the keyboard for it, a moment later (once the view is laid out). */
    public void showSoftKeyBoardWidthViewFocus(final EditText editText) {
        // The runnable is posted on editText's own queue; if the fragment has left its activity by
        // the time it runs, it does nothing.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Focusable is forced on because requestFocus has no effect on a view that cannot
                // take focus.
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Flag 0 asks for the keyboard explicitly, unlike the SHOW_IMPLICIT request in
                    // showSoftKeyBoard.
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 100);
    }
}
