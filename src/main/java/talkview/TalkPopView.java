package talkview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.playmodule.views.popwindow.PopWindow;

import app.ixlarix.PlayPresenter2;

/**
 * Talk panel of the play windows (opened from the talk key): press to talk to the selected
 * window's channel, press again to stop.
 */
public class TalkPopView extends PopWindow {
    private final ImageView mTalk;
    private PlayPresenter2 mPresenter;

    public TalkPopView(Context context, boolean portrait) {
        super(context, new LinearLayout(context), portrait);
        LinearLayout root = (LinearLayout) getContentView();
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        mTalk = new ImageView(context);
        mTalk.setImageResource(R.drawable.livepreview_body_talkoff_n);
        TextView tip = new TextView(context);
        tip.setText(R.string.talking_tip);
        root.addView(mTalk);
        root.addView(tip);
        mTalk.setOnClickListener(v -> {
            if (mPresenter == null) {
                return;
            }
            if (mPresenter.isTalking()) {
                mPresenter.stopTalk();
                showTalking(false);
            } else {
                mPresenter.startChannelTalk();
                showTalking(true);
            }
        });
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.mPresenter = presenter;
        showTalking(presenter != null && presenter.isTalking());
    }

    private void showTalking(boolean talking) {
        mTalk.setImageResource(talking ? R.drawable.livepreview_body_talkon_h : R.drawable.livepreview_body_talkoff_n);
    }

    /** In portrait the panel drops under the play window and leaves it bright; else it dims. */
    public void onShow(Activity activity, boolean portrait) {
        updateBackground(activity, portrait);
    }
}
