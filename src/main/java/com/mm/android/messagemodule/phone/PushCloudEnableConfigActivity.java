/*
 * A screen with two switch rows, motion and SMD, driven by AlarmSwitchPresenterImpl through the
 * AlarmDetailView callbacks. Each row has a switch image, a progress bar and an error text. The
 * presenter's callbacks reveal the rows and set their state. A tap asks the presenter to apply the
 * opposite of the image's current selection. The SMD row depends on the motion row: when motion
 * turns on, the presenter is asked through selectAll to report SMD. When motion turns off, the SMD
 * row is hidden and reset to its loading look.
 */
package com.mm.android.messagemodule.phone;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import resourceids.DrawableRes2;
import resourceids.IdRes2;
import resourceids.LayoutRes2;

import app.message.mvp.AlarmDetailView;
import app.message.mvp.AlarmSwitchPresenter;

import presenter.AlarmSwitchPresenterImpl;

public class PushCloudEnableConfigActivity<T extends AlarmSwitchPresenter> extends BaseMvpActivity<T>
        implements AlarmDetailView, View.OnClickListener {

    private TextView titleView;

    private View motionLayout;
    private View motionImageView;
    private ProgressBar motionProgressBar;
    private TextView motionErrorView;

    private View smdLayout;
    private View smdImageView;
    private ProgressBar smdProgressBar;
    private TextView smdErrorView;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes2.message_module_push_cloud_enable_config);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked. It holds only while AlarmSwitchPresenterImpl satisfies
        // whatever T the activity is declared with.
        mPresenter = (T) new AlarmSwitchPresenterImpl<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView leftView = findViewById(IdRes2.title_left_image);
        leftView.setBackgroundResource(DrawableRes2.title_btn_back);
        leftView.setOnClickListener(this);
        titleView = findViewById(IdRes2.title_center);

        motionLayout = findViewById(IdRes2.push_enable_config_motion_layout);
        motionImageView = findViewById(IdRes2.push_enable_config_motion_img);
        motionImageView.setOnClickListener(this);
        motionProgressBar = findViewById(IdRes2.motion_switch_progressbar);
        motionErrorView = findViewById(IdRes2.motion_switch_error);

        smdLayout = findViewById(IdRes2.push_enable_config_smd_layout);
        smdImageView = findViewById(IdRes2.push_enable_config_smd_img);
        smdImageView.setOnClickListener(this);
        smdProgressBar = findViewById(IdRes2.smd_switch_progressbar);
        smdErrorView = findViewById(IdRes2.smd_switch_error);
    }

    @Override
    public void hideLoading() {
        // This callback does not hide anything. It reveals the motion row, while showEmpty reveals
        // the SMD row.
        motionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String titleId) {
        // The string argument is set as the title text.
        titleView.setText(titleId);
    }

    /**
     * Updates the motion row: the spinner always goes. On error, the error text replaces the
     * switch image. Otherwise the image takes the new state, and that state cascades to the SMD
     * row through refreshMotionState.
     */
    @Override
    public void showSelectState(boolean selected, boolean isError) {
        motionProgressBar.setVisibility(View.GONE);
        if (isError) {
            motionImageView.setVisibility(View.GONE);
            motionErrorView.setVisibility(View.VISIBLE);
        } else {
            motionImageView.setVisibility(View.VISIBLE);
            motionErrorView.setVisibility(View.GONE);
            motionImageView.setSelected(selected);
            refreshMotionState(selected);
        }
    }

    @Override
    public void showEmpty() {
        smdLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEditState(boolean selected, boolean error) {
        // The same pattern as showSelectState, applied to the SMD row, with no cascade.
        smdProgressBar.setVisibility(View.GONE);
        if (error) {
            smdImageView.setVisibility(View.GONE);
            smdErrorView.setVisibility(View.VISIBLE);
        } else {
            smdImageView.setVisibility(View.VISIBLE);
            smdErrorView.setVisibility(View.GONE);
            smdImageView.setSelected(selected);
        }
    }

    private void refreshMotionState(boolean selected) {
        // Motion on makes the presenter fetch the SMD state, which comes back through showEmpty
        // and showEditState. Motion off hides the SMD row and puts it back to spinner-only, so it
        // looks loading if it is shown again.
        if (selected) {
            mPresenter.selectAll();
        } else {
            smdLayout.setVisibility(View.GONE);
            smdProgressBar.setVisibility(View.VISIBLE);
            smdErrorView.setVisibility(View.INVISIBLE);
            smdImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.push_enable_config_motion_img) {
            // Only the requested value is sent. The image's selected state changes when the
            // presenter calls back with showSelectState, or with showEditState for the SMD branch
            // below.
            mPresenter.setEditMode(!v.isSelected());
        } else if (id == IdRes2.push_enable_config_smd_img) {
            mPresenter.setAllRead(!v.isSelected());
        }
    }
}
