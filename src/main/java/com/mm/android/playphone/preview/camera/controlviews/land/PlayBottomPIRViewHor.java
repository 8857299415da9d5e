/*
 * Builds a translucent bar of three image keys in code. The light and siren keys stay disabled
 * until setPlayState(true), and their taps go to the presenter given by setPresenter. The close
 * key only posts an event that hides the panel, so it works with no presenter, while light and
 * siren taps are dropped until a presenter is set. The light key asks for the opposite of its
 * current selection but leaves its look to setLightState; the siren key flips its own selection at
 * once.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;

import app.ixlarix.PlayPresenter2;
import event.PlayEvent;

/**
 * The landscape PIR panel of the live preview: the camera's white light and siren, usable while
 * the window plays, and a key that closes the panel.
 */
public class PlayBottomPIRViewHor extends BaseView {
    private ImageView light;
    private ImageView siren;
    private ImageView close;
    private PlayPresenter2 presenter;

    public PlayBottomPIRViewHor(Context context) {
        super(context);
        init();
    }

    public PlayBottomPIRViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayBottomPIRViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LinearLayout bar = addBar();
        bar.setBackgroundColor(0x99000000);
        light = addButton(bar, android.R.drawable.ic_menu_view);
        siren = addButton(bar, android.R.drawable.ic_lock_idle_alarm);
        close = addButton(bar, android.R.drawable.ic_menu_close_clear_cancel);
        // Light and siren start disabled because nothing plays yet when the panel is built.
        setPlayState(false);
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    public void setPlayState(boolean playing) {
        setButtonEnabled(light, playing);
        setButtonEnabled(siren, playing);
    }

    public void setLightState(boolean on) {
        light.setSelected(on);
    }

    /**
     * Clears only the selection; whether the keys are enabled stays as setPlayState left it.
     */
    public void reset() {
        light.setSelected(false);
        siren.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        // Close is checked before the presenter null check so the panel can always be hidden.
        if (v == close) {
            PlayHelper.sendEvent(PlayEvent.HIDE_CHILD_LAYOUT);
            return;
        }
        if (presenter == null) {
            return;
        }
        if (v == light) {
            // Sends command 0 with the inverted selection and waits for setLightState to change
            // the key. For example, a tap on an unselected key sends (0, true), and the key stays
            // unselected until that call reports the light on.
            presenter.sendDeviceCommand(0, !light.isSelected());
        } else if (v == siren) {
            boolean on = !siren.isSelected();
            // The siren request is type 1, and the key shows the new state right away without
            // waiting for a reply.
            presenter.handleRecordRequest(1, on);
            siren.setSelected(on);
        }
    }
}
