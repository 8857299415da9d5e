package com.mm.android.playmodule.dipatcher;

import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.BasePlayPresenter;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.lang.ref.WeakReference;

import app.play.ui.PlayController;
import app.play.ui.PlayPresenter;
import app.playback3.WindowControlModel;

/**
 * The auxiliary functions of a PTZ camera (its light, wiper and the like): a function is switched
 * on or off by its PTZ command code on the window's channel, through the window model.
 */
public class AssistDispatcher<T extends IBaseView, F> extends BasePlayPresenter<T, F> {

    public AssistDispatcher(WeakReference<T> view, F model, PlayController playController,
                            PlayPresenter playOperator, app.ixlarix.PlayPresenter presenter) {
        super(view, model, playController, playOperator, presenter);
    }

    /** Switches auxiliary function code of the window's channel on (open) or off. */
    public void control(int window, int code, boolean open) {
        if (playController == null || !(model instanceof WindowControlModel)) {
            return;
        }
        WindowInfo info = PlayHelper.toWindowInfo(playController.getWindowChannelInfo(window));
        if (info == null) {
            return;
        }
        ((WindowControlModel) model).setPtzSpeed(code, open, (byte) 0, (byte) 0, info);
    }

    /** Lets go of the windows when the screen's presenter ends. */
    public void release() {
        playController = null;
        playOperator = null;
        presenter = null;
    }
}
