/*
 * Relays each window callback of the play component to the play screen's view, but only while the
 * view is still held and reports itself active; otherwise the event is dropped. Construction
 * registers the dispatcher as the controller's operation listener, so no registration call is
 * needed elsewhere. The view is held weakly, so a closed screen can be collected even while the
 * controller still calls back. Most callbacks pass their arguments through unchanged; the
 * selection change swaps its two indexes, and the control buttons are mapped to WinClickType.
 */
package com.mm.android.playmodule.dipatcher;

import com.android.dahua.dhplaycomponent.IOperationListener;

import java.lang.ref.WeakReference;

import app.contract3.PlayView;
import app.play.ui.PlayController;
import app.play.ui.PlayPresenter;

/**
 * Hands the touch operations of the play windows (selection, double tap, the open, refresh and
 * replay buttons, split and page changes, a window moved by press and drag) to the play screen.
 * It registers itself on the windows.
 */
public class WindowOperationDispatcher<T extends PlayView, F> extends IOperationListener {

    /** The button a user tapped on a window; the same three the window shows. */
    public enum WinClickType {
        /**
         * onControlClick sends only these three; any other ControlType it receives is dropped
         * there, since its switch has no default.
         */
        open, refresh, replay
    }

    /**
     * Held weakly so that the dispatcher keeps no closed screen alive; activeView reads it again
     * on every callback.
     */
    protected WeakReference<T> mView;
    protected F model;
    protected PlayController playController;
    protected PlayPresenter playOperator;
    protected app.ixlarix.PlayPresenter presenter;

    public WindowOperationDispatcher(WeakReference<T> view, F model, PlayController playController,
                                     PlayPresenter playOperator, app.ixlarix.PlayPresenter presenter) {
        this.mView = view;
        this.model = model;
        this.playController = playController;
        this.playOperator = playOperator;
        this.presenter = presenter;
        // Without a controller the dispatcher still exists but receives no window events, because
        // it is never registered.
        if (playController != null) {
            playController.setOperationListener(this);
        }
    }

    /**
     * Null when the view was collected or reports itself inactive, so events arriving after the
     * screen is gone reach nothing.
     */
    private T activeView() {
        T view = mView == null ? null : mView.get();
        return view != null && view.isViewActive() ? view : null;
    }

    @Override
    public void onWindowSelected(int winIndex) {
        T view = activeView();
        if (view != null) {
            view.onWindowSelected(winIndex);
        }
    }

    @Override
    public void onSelectWinIndexChange(int oldIndex, int newIndex) {
        T view = activeView();
        if (view != null) {
            // the play pages read the newly selected window first
            view.onSelectWinIndexChange(newIndex, oldIndex);
        }
    }

    @Override
    public void onWindowDBClick(int winIndex, int maximized) {
        T view = activeView();
        if (view != null) {
            view.onWindowDBClick(winIndex, maximized);
        }
    }

    @Override
    public void onControlClick(int winIndex, ControlType type) {
        T view = activeView();
        // A missing view or a null type ends here with no effect.
        if (view == null || type == null) {
            return;
        }
        switch (type) {
            case open:
                view.onWindowClick(winIndex, WinClickType.open);
                break;
            case refresh:
                view.onWindowClick(winIndex, WinClickType.refresh);
                break;
            case replay:
                view.onWindowClick(winIndex, WinClickType.replay);
                break;
        }
    }

    /**
     * Split and page values pass through as given, e.g. going from 4 to 9 windows on page 0 of 2.
     */
    @Override
    public void onSplitNumber(int oldSplit, int newSplit, int currentPage, int pageCount) {
        T view = activeView();
        if (view != null) {
            view.onSplitNumber(oldSplit, newSplit, currentPage, pageCount);
        }
    }

    @Override
    public void onPageChange(int oldPage, int newPage, int pageCount) {
        T view = activeView();
        if (view != null) {
            view.onPageChange(oldPage, newPage, pageCount);
        }
    }

    @Override
    public void onMoveWindowBegin(int winIndex) {
        T view = activeView();
        if (view != null) {
            view.onMoveWindowBegin(winIndex);
        }
    }

    @Override
    public void onMovingWindow(int winIndex, float rawX, float rawY) {
        T view = activeView();
        if (view != null) {
            view.onMovingWindow(winIndex, rawX, rawY);
        }
    }

    /**
     * With no active view this returns false, so the component is told that no one handled the
     * drop.
     */
    @Override
    public boolean onMoveWindowEnd(int winIndex, float rawX, float rawY) {
        T view = activeView();
        return view != null && view.onMoveWindowEnd(winIndex, rawX, rawY);
    }
}
