/*
 * Lets the user move a single check mark among three rows (auto, high, low) and closes the screen
 * when the already-checked row is tapped again or back is pressed. The chosen option exists only
 * as icon visibility. initBundle and initData load nothing, so no row starts checked.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;

import app.res2.DrawableRes2;
import res.IdRes2;
import res.LayoutRes;
import res.StringRes;

public class ArcPartWirelessAdjustActivity extends AbstractMultiPresenterActivity implements View.OnClickListener {
    /**
     * Rows receive the taps; each row's icon serves as its check mark.
     */
    private View autoRow, highRow, lowRow;
    private ImageView autoIcon, highIcon, lowIcon;

    /**
     * Called before showing one icon, which keeps at most one icon visible.
     */
    private void hideAllIcons() {
        autoIcon.setVisibility(View.GONE);
        highIcon.setVisibility(View.GONE);
        lowIcon.setVisibility(View.GONE);
    }

    private void initTitle() {
        ImageView leftBackBtn = (ImageView) findViewById(IdRes2.title_left_image);
        leftBackBtn.setBackgroundResource(DrawableRes2.title_manage_back_btn);
        leftBackBtn.setOnClickListener(this);
        TextView centerTitleView = (TextView) findViewById(IdRes2.title_center);
        centerTitleView.setText(StringRes.input_type);
        TextView rightTitleView = (TextView) findViewById(IdRes2.title_right_text);
        rightTitleView.setText(getResources().getString(StringRes.common_confirm));
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setOnClickListener(this);
    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.activity_wireless_adjust);
    }

    @Override
    protected void initView() {
        // The title is set up first; it wires the back and confirm taps to this activity's
        // onClick.
        initTitle();
        highRow = findViewById(IdRes2.arc_rl_adjust_high);
        lowRow = findViewById(IdRes2.arc_rl_adjust_low);
        autoRow = findViewById(IdRes2.arc_rl_adjust_auto);
        highIcon = (ImageView) findViewById(IdRes2.arc_rl_adjust_high_iv);
        lowIcon = (ImageView) findViewById(IdRes2.arc_rl_adjust_low_iv);
        autoIcon = (ImageView) findViewById(IdRes2.arc_rl_adjust_auto_iv);
        highRow.setOnClickListener(this);
        lowRow.setOnClickListener(this);
        autoRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.title_left_image) {
            finish();
        } else if (id == IdRes2.title_right_text) {
            //点击确认
        } else if (id == IdRes2.arc_rl_adjust_high) {
            // Tapping the checked row finishes the activity; tapping an unchecked one moves the
            // check to it. The low and auto rows follow the same pattern.
            if (highIcon.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                hideAllIcons();
                highIcon.setVisibility(View.VISIBLE);
            }
        } else if (id == IdRes2.arc_rl_adjust_low) {
            if (lowIcon.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                hideAllIcons();
                lowIcon.setVisibility(View.VISIBLE);
            }
        } else if (id == IdRes2.arc_rl_adjust_auto) {
            if (autoIcon.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                hideAllIcons();
                autoIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
