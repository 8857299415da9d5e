package com.mm.android.playmodule.dipatcher;

import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.BasePlayPresenter;

import java.lang.ref.WeakReference;

import app.play.ui.PlayController;
import app.play.ui.PlayPresenter;
import app.playback3.PreviewModel;

/**
 * Stream choice of a window from the stream menu of the play screens: the window's camera is moved
 * to the chosen stream (StreamSwitcher.STREAM_SUB, STREAM_MAIN or STREAM_EXTRA), the choice is
 * kept for the channel, and the window plays again.
 */
public class AuxDispatcher<T extends IBaseView, F> extends BasePlayPresenter<T, F> {

    private StreamSwitcher streamSwitcher;

    public AuxDispatcher(WeakReference<T> view, F model, PlayController playController,
                         PlayPresenter playOperator, app.ixlarix.PlayPresenter presenter) {
        super(view, model, playController, playOperator, presenter);
    }

    /** Plays window on stream streamKey; a recording window keeps its stream. */
    @SuppressWarnings("unchecked")
    public void selectStream(int window, int streamKey) {
        if (playController == null || !playController.isWindowValid(window) || playController.isRecording(window)) {
            return;
        }
        if (!(model instanceof PreviewModel)) {
            return;
        }
        if (streamSwitcher == null) {
            streamSwitcher = new StreamSwitcher(mView, (PreviewModel) model, playController, playOperator, presenter);
        }
        streamSwitcher.changeStreamType(window, streamKey, false, true, false);
    }

    /** Lets go of the windows when the screen's presenter ends. */
    public void release() {
        streamSwitcher = null;
        playController = null;
        playOperator = null;
        presenter = null;
    }
}
