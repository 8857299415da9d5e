/*
 * Fisheye panel whose two buttons switch the presenter's fisheye correction mode. It extends
 * BaseView directly, repeats the panel setup and always uses the phone layout. onClick keeps at
 * most one button selected and calls refreshWindowState with the ceiling mount and the matching
 * correction mode. updateLayoutForScreen rearranges the panel, buttons and guide tips for the
 * presenter's screen mode; in portrait it shows a guide tip once, which hideGuideTipTask hides
 * after PlayConfig.timeoutMillis. setController must be called before updateLayoutForScreen or any
 * click.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.dahua.dhplaycomponent.common.CorrectMode;
import com.android.dahua.dhplaycomponent.common.InstallType;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;

import app.common.PlayConfig;

import app.ixlarix.LivePreviewPresenter;

import resources.DimenIds;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;

public class PlayFishEyeChildControlView extends BaseView implements View.OnTouchListener {
    protected   LivePreviewPresenter controller;

    public void setController(LivePreviewPresenter controller) {
        this.controller = controller;
    }


    protected View plusView;
    protected View minusView;
    private View cloudPlusView;
    private View cloudMinusView;
    /**
     * Single params object changed by each updateLayoutForScreen call. The right and left
     * alignments are removed first, so a switch between orientations never leaves both set.
     */
    protected RelativeLayout.LayoutParams layoutParams;
    private View guideTip1;
    private View guideTip;
    protected int plusBackground;
    protected int minusBackground;

    protected Handler handler;
    private Context context;

    /**
     * Posted by updateLayoutForScreen to hide the first-use guide tip after the timeout.
     */
    private Runnable hideGuideTipTask = new Runnable() {
        @Override
        public void run() {
            guideTip.setVisibility(View.INVISIBLE);
        }
    };


    public PlayFishEyeChildControlView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PlayFishEyeChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayFishEyeChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Unlike PlayChildControlView, this always inflates the phone layout; inflation must come
     * before initViews so the lookups find the children.
     */
    private void init(Context context){
        handler = new Handler();
        this.context = context;

        LayoutInflater.from(context).inflate(LayoutRes.play_preview_ptz_control_menu, this);
        setTag(false);
        initViews();
        bringToFront();
    }

    /**
     * The branch is picked from controller.getScreenMode(), not from the screenMode argument. The
     * returned object is layoutParams itself, so callers get the same instance each time.
     */
    public ViewGroup.LayoutParams updateLayoutForScreen(int screenMode) {
        int margin = getResources().getDimensionPixelOffset(DimenIds.control_view_padding);

        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // In portrait the panel sits at the bottom right, both buttons align to the right edge
        // with a 10 dp left margin, and each guide tip is placed left of its button.
        if (controller.getScreenMode() == PlayHelper.ScreenMode.port) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, margin+24);

            RelativeLayout.LayoutParams plusViewParams = (RelativeLayout.LayoutParams)plusView.getLayoutParams();
            plusViewParams.leftMargin = UIUtils.dip2px(context, 10.0F);
            plusViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            plusView.setLayoutParams(plusViewParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)guideTip1.getLayoutParams();
            lp.removeRule(RelativeLayout.RIGHT_OF);
            lp.addRule(RelativeLayout.LEFT_OF, IdRes2.child_plus);
            guideTip1.setLayoutParams(lp);
            guideTip1.setVisibility(View.INVISIBLE);

            // The stored flag stays true until the guide has been shown once, and it is cleared
            // right after showing, so later portrait layouts keep the tip hidden. Pending hides
            // are removed before the new post, so repeated calls within the timeout do not hide
            // the tip early.
            boolean isFristInput = DssConfigPreferencesUtils.getInstance(context).getFirstFishEyeGuidance();
            if (isFristInput) {
                guideTip.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideGuideTipTask);
                handler.postDelayed(hideGuideTipTask, PlayConfig.timeoutMillis);
                DssConfigPreferencesUtils.getInstance(context).setFirstFishEyeGuidance(false);
            } else {
                guideTip.setVisibility(View.INVISIBLE);
            }

            RelativeLayout.LayoutParams minusViewParams = (RelativeLayout.LayoutParams)minusView.getLayoutParams();
            minusViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            minusViewParams.leftMargin = UIUtils.dip2px(context, 10.0F);
            minusView.setLayoutParams(minusViewParams);

            lp = (RelativeLayout.LayoutParams)guideTip.getLayoutParams();
            lp.removeRule(RelativeLayout.RIGHT_OF);
            lp.addRule(RelativeLayout.LEFT_OF, IdRes2.child_minus);
            guideTip.setLayoutParams(lp);

            // The cast requires cloudMinusView's parent in the inflated layout to be a
            // LinearLayout; otherwise a ClassCastException is thrown.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)cloudMinusView.getLayoutParams();
            params.topMargin = UIUtils.dip2px(context, 10.0F);
            cloudMinusView.setLayoutParams(params);
        }  else{
            RelativeLayout.LayoutParams plusViewParams = (RelativeLayout.LayoutParams)plusView.getLayoutParams();
            plusViewParams.removeRule(RelativeLayout.RIGHT_OF);
            plusViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            plusViewParams.leftMargin = UIUtils.dip2px(context, 10.0F);
            plusView.setLayoutParams(plusViewParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)guideTip1.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, IdRes2.child_minus);
            guideTip1.setLayoutParams(lp);
            guideTip1.setVisibility(View.INVISIBLE);



            RelativeLayout.LayoutParams minusViewParams = (RelativeLayout.LayoutParams)minusView.getLayoutParams();
            minusViewParams.removeRule(RelativeLayout.RIGHT_OF);
            minusViewParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            minusViewParams.leftMargin = UIUtils.dip2px(context, 10.0F);
            minusView.setLayoutParams(minusViewParams);

            lp = (RelativeLayout.LayoutParams)guideTip.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, IdRes2.child_minus);
            guideTip.setLayoutParams(lp);
            guideTip.setVisibility(View.INVISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)cloudMinusView.getLayoutParams();
            params.topMargin = UIUtils.dip2px(context, 10.0F);
            cloudMinusView.setLayoutParams(params);


            int bottom = getResources().getDimensionPixelSize(DimenIds.bottom_bar_height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, bottom);
        }
        return layoutParams;
    }

    public void initViews() {
        cloudPlusView = findViewById(IdRes2.cloud_plus);
        cloudMinusView = findViewById(IdRes2.cloud_minus);
        plusView = findViewById(IdRes2.child_plus);
        plusView.setOnTouchListener(this);
        plusView.setOnClickListener(this);
        minusView = findViewById(IdRes2.child_minus);
        minusView.setOnTouchListener(this);
        minusView.setOnClickListener(this);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideTip1 = findViewById(IdRes2.guide_tip1);
        guideTip = findViewById(IdRes2.guide_tip);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Deselects both buttons; onClick reads the selected state to decide whether to turn a mode on
     * or off.
     */
    public void clearSelection() {
        minusView.setSelected(false);
        plusView.setSelected(false);
    }

    /**
     * Traced from nothing selected: tapping minus selects it and sets FISHEYECALIBRATE_MODE_PHONE.
     * Tapping plus then deselects minus, selects plus and sets
     * FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION. Tapping plus again clears both and
     * sets FISHEYECALIBRATE_MODE_OFF. Any view other than child_minus is handled as plus, and
     * every branch uses the ceiling mount.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == IdRes2.child_minus) {
            if (minusView.isSelected()) {
                clearSelection();
                controller.refreshWindowState(InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL), CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_OFF));
            } else {
                minusView.setSelected(true);
                plusView.setSelected(false);
                controller.refreshWindowState(InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL), CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PHONE));
            }
        } else {
            if (plusView.isSelected()) {
                clearSelection();
                controller.refreshWindowState(InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL), CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_OFF));
            } else {
                minusView.setSelected(false);
                plusView.setSelected(true);
                controller.refreshWindowState(InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL), CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION));
            }
        }
    }

    /**
     * Applies the fisheye screen and VR drawables whatever type is passed, and keeps no type or
     * command state.
     */
    public void setControlType(int type) {
        plusBackground = DrawableRes2.selector_livepreview_softkey_fisheye_screen;
        minusBackground = DrawableRes2.selector_livepreview_softkey_fisheye_vr;
        plusView.setBackgroundResource(plusBackground);
        minusView.setBackgroundResource(minusBackground);
    }

}
