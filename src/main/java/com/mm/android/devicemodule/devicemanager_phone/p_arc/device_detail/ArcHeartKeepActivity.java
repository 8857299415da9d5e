/*
 * Edits two heartbeat settings of an alarm part with seek bars and saves them through the
 * presenter. initData sets the bar ranges, gives the presenter the intent and calls clearCount;
 * the presenter fills the bars through showPartInfo. Save sends both values through setCount,
 * first showing a warning that must be acknowledged when their product exceeds 7200. The activity
 * closes whenever the presenter calls hideLoading.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartPresenter2;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.BubbleSeekBar;

import app.contract.AlarmCountPresenter;
import app.contract.ArcPartView;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcHeartKeepActivity<T extends AlarmCountPresenter> extends
        BaseMvpActivity<T> implements View.OnClickListener, ArcPartView {


    private BubbleSeekBar enterSeekBar;
    private BubbleSeekBar outSeekBar;

    @Override
    public void showPartInfo(ArcPartInfo arcPartInfo) {

        // The heartbeat interval goes to the first bar and the offline count to the second.
        enterSeekBar.setProgressWithOffset(arcPartInfo.getHeartbeatInterval());
        outSeekBar.setProgressWithOffset(arcPartInfo.getHeartbeatOfflineTimes());

    }

    @Override
    public void hideLoading() {
        finish();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ArcPartPresenter2<>(this, this);
    }

    @Override
    protected void initData() {
        // Interval range 12 to 300 and offline count range 3 to 60, set before the presenter
        // receives the intent.
        enterSeekBar.setMinMax(12, 300);
        outSeekBar.setMinMax(3, 60);


        mPresenter.dispatchIntentData(getIntent());
        mPresenter.clearCount();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_arc_heart_keep);
    }

    @Override
    protected void initView() {
        TextView centerTextView = (TextView) findViewById(IdRes2.title_center);
        centerTextView.setText(StringRes.heart_keep);

        ImageView leftImageView = (ImageView) findViewById(IdRes2.title_left_image);
        leftImageView.setBackgroundResource(DrawableRes2.title_btn_back);
        leftImageView.setOnClickListener(this);

        TextView rightTextView = (TextView) findViewById(IdRes2.title_right_text);
        rightTextView.setText(StringRes.common_save);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setOnClickListener(this);

        enterSeekBar = (BubbleSeekBar) findViewById(IdRes2.enter_defence_seekbar);
        outSeekBar = (BubbleSeekBar) findViewById(IdRes2.out_defence_seekbar);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();

        } else if (id == IdRes2.title_right_text) {
            // Example: 300 × 30 = 9000 exceeds 7200 and shows the warning, while 60 × 60 = 3600
            // saves at once.
            int multi = enterSeekBar.getProgressWithOffset() * outSeekBar.getProgressWithOffset();
            if (multi > 7200) {
                // The dialog can't be cancelled and its only button saves, so the warning informs
                // without blocking the save; the bar values are read again when the button is
                // pressed.
                new CommonAlertDialog.Builder(this)
                        .setMessage(StringRes.arc_heart_tips)
                        .setCancelable(false)
                        .setPositiveButton(StringRes.common_button_know, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                mPresenter.setCount(enterSeekBar.getProgressWithOffset(), outSeekBar.getProgressWithOffset());
                            }
                        })
                        .show();
            } else {
                mPresenter.setCount(enterSeekBar.getProgressWithOffset(), outSeekBar.getProgressWithOffset());
            }
        }
    }
}
