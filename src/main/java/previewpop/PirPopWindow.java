/*
 * Builds a white horizontal bar with two equal-width text keys, a light key and a siren key, and
 * passes their taps to the presenter given through setPresenter; until one is set, taps do
 * nothing. setPlayState enables or dims both keys together. The two keys keep their state
 * differently: the light key's selected state and text change only through setLightState, called
 * from outside, while the siren key flips its own selected state as soon as its request is made.
 */
package previewpop;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.playmodule.views.popwindow.PopWindow;

import app.ixlarix.PlayPresenter2;

/**
 * The PIR camera's pop-up of the live preview (portrait): the white light and the siren of the
 * selected channel. Both work only while the window plays.
 */
public class PirPopWindow extends PopWindow {
    private final TextView mLight;
    private final TextView mSiren;
    private PlayPresenter2 mPresenter;

    public PirPopWindow(Context context, boolean portrait) {
        super(context, new LinearLayout(context), portrait);
        LinearLayout root = (LinearLayout) getContentView();
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xFFFFFFFF);
        mLight = addButton(root, R.string.preview_flashlight_on);
        mSiren = addButton(root, R.string.remote_type_alarm_light);
        mLight.setOnClickListener(v -> {
            if (mPresenter != null) {
                // Asks for the opposite of what the key now shows, but leaves the key unchanged,
                // so it shows the old state until setLightState reports the device's answer.
                mPresenter.sendDeviceCommand(0, !mLight.isSelected());
            }
        });
        mSiren.setOnClickListener(v -> {
            if (mPresenter != null) {
                boolean on = !mSiren.isSelected();
                mPresenter.handleRecordRequest(1, on);
                // The siren key flips right after the request is made, without waiting for any
                // answer, so it shows what was asked for.
                mSiren.setSelected(on);
            }
        });
    }

    private TextView addButton(LinearLayout root, int text) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        // 16 dp turned into pixels and cut down to a whole number by the cast; at density 2.0 this
        // is 32 px on each side.
        int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        // Width 0 with weight 1 makes the two keys share the row's width equally, whatever their
        // text.
        root.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.mPresenter = presenter;
    }

    public void setPlayState(boolean playing) {
        mLight.setEnabled(playing);
        mSiren.setEnabled(playing);
        // Half alpha dims keys that are disabled while the window is not playing.
        mLight.setAlpha(playing ? 1f : 0.5f);
        mSiren.setAlpha(playing ? 1f : 0.5f);
    }

    /** Shows the light as on or off (the device's answer). */
    public void setLightState(boolean on) {
        mLight.setSelected(on);
        // The text names the action the next tap will take: while the light is on, the key shows
        // the "off" string.
        mLight.setText(on ? R.string.preview_flashlight_off : R.string.preview_flashlight_on);
    }
}
