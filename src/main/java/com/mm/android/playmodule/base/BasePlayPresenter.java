package com.mm.android.playmodule.base;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.lang.ref.WeakReference;

import app.play.ui.PlayController;
import app.play.ui.PlayPresenter;

/**
 * Base of the play dispatchers (play results, stream switch, talk, PTZ, window operations): each one
 * serves the play presenter that created it, over the same view, model and play windows.
 * playController or playOperator may be null where the dispatcher needs no windows (talk started
 * outside a preview).
 */
public class BasePlayPresenter<T extends IBaseView, F> {
    /** The screen, held weakly: it may be gone when a player callback arrives. */
    protected WeakReference<T> mView;
    protected F model;
    /** The play windows. */
    protected PlayController playController;
    /** Plays a window in the mode its camera needs (live, playback, cloud). */
    protected PlayPresenter playOperator;
    /** The play presenter that owns this dispatcher. */
    protected app.ixlarix.PlayPresenter presenter;

    public BasePlayPresenter(WeakReference<T> view, F model, PlayController playController,
                             PlayPresenter playOperator, app.ixlarix.PlayPresenter presenter) {
        this.mView = view;
        this.model = model;
        this.playController = playController;
        this.playOperator = playOperator;
        this.presenter = presenter;
    }
}
