/*
 * Builds a white vertical column with an image key above a status line. A tap asks the presenter
 * whether a talk is running and either stops it or starts talk to the channel; the key itself
 * changes only through setTalkState, called from outside, which sets the key's image and selected
 * state and the line's text together. Taps do nothing until a presenter is set.
 */
package previewpop;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.views.popwindow.PopWindow;

import app.ixlarix.PlayPresenter2;

/**
 * The talk pop-up of the live preview (portrait): a key that starts talk to the selected channel
 * or stops the running talk, and a line telling whether a talk is open.
 */
public class TalkPopWindow extends PopWindow {
    private final ImageView mTalk;
    private final TextView mState;
    private PlayPresenter2 mPresenter;

    public TalkPopWindow(Context context, boolean portrait) {
        super(context, new LinearLayout(context), portrait);
        LinearLayout root = (LinearLayout) getContentView();
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        mTalk = new ImageView(context);
        mTalk.setImageResource(R.drawable.livepreview_body_talkoff_n);
        mState = new TextView(context);
        mState.setText(R.string.preview_talk);
        root.addView(mTalk);
        root.addView(mState);
        mTalk.setOnClickListener(v -> {
            if (mPresenter == null) {
                return;
            }
            // The choice follows the presenter's isTalking, not the key's selected state, so a key
            // that lags behind the real talk state still sends the right request.
            if (mPresenter.isTalking()) {
                mPresenter.stopTalk();
            } else {
                mPresenter.startChannelTalk();
            }
        });
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.mPresenter = presenter;
    }

    public void setTalkState(boolean talking, PlayHelper.TalkMode mode) {
        mTalk.setSelected(talking);
        mTalk.setImageResource(talking ? R.drawable.livepreview_body_talkon_h : R.drawable.livepreview_body_talkoff_n);
        if (talking) {
            // Only the channel mode gives channel_talk_open; every other mode, null included,
            // gives device_talk_open.
            mState.setText(mode == PlayHelper.TalkMode.channel ? R.string.channel_talk_open : R.string.device_talk_open);
        } else {
            mState.setText(R.string.preview_talk);
        }
    }
}
