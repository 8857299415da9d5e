/*
 * Abstract bottom-corner control panel with a plus and a minus button, inflated from a pad or
 * phone layout according to AppContext's isPad flag. Each constructor runs init, which inflates
 * the layout; initViews then finds the buttons and registers this view as their touch and click
 * listener. setControlType maps a numeric type to two command numbers and to the drawables shown
 * on the buttons, or on typeImage on pad. Subclasses read controlType when handling clicks.
 * getViewParams places the panel by reading the presenter's screen mode, so setController must be
 * called before it.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;

import app.ixlarix.LivePreviewPresenter;

import resources.DimenIds;
import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;

import sdk.AppContext;

public abstract class PlayChildControlView extends BaseView implements View.OnTouchListener {
    /**
     * Presenter used for the screen mode and, in subclasses, to send commands; it stays null until
     * setController is called.
     */
    protected   LivePreviewPresenter controller;

    public void setController(LivePreviewPresenter controller) {
        this.controller = controller;
    }

    protected int controlType;


    public int getControlType() {
        return controlType;
    }


    protected View plusView;
    protected View minusView;
    private View cloudPlusView;
    private View cloudMinusView;
    /**
     * One params object is created in initViews and changed by every getViewParams call, so rules
     * from an earlier call stay unless overwritten. The pad landscape branch clears the right and
     * bottom alignment by passing 0.
     */
    protected RelativeLayout.LayoutParams layoutParams;
    private View guideTip1;
    private View guideTip;
    /**
     * Looked up only on pad, so it stays null on phone; setControlType touches it only when isPad
     * is true.
     */
    protected ImageView typeImage;
    /**
     * Set only for types 1 to 3; other types keep the values from the previous call, which start
     * at 0.
     */
    protected int primaryCommand;
    protected int secondaryCommand;
    protected int plusBackground;
    protected int minusBackground;
    /**
     * Single drawable shown on typeImage on pad, in place of the plus and minus backgrounds.
     */
    protected int padBackground;

    /**
     * Created in init with the no-argument constructor, so it is bound to the Looper of the thread
     * that builds the view.
     */
    protected Handler handler;
    private Context context;

    private Runnable hideGuideTipTask = new Runnable() {
        @Override
        public void run() {
            guideTip.setVisibility(View.INVISIBLE);
        }
    };


    public PlayChildControlView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come before initViews, because the lookups there only find children of the
     * inflated layout. bringToFront then raises the panel above its siblings.
     */
    private void init(Context context){
        handler = new Handler();
        this.context = context;
        if(AppContext.getAppProvider().isPad()){
            LayoutInflater.from(context).inflate(LayoutRes.play_preview_ptz_control_menu_pad, this);
        }else{
            LayoutInflater.from(context).inflate(LayoutRes.play_preview_ptz_control_menu, this);
        }
        setTag(false);
        initViews();
        bringToFront();
    }

    /**
     * Because onTouch returns false, touches are not consumed and the click still fires.
     */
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
        if(AppContext.getAppProvider().isPad()){
            typeImage = findViewById(IdRes2.type_img);
        }
        guideTip1 = findViewById(IdRes2.guide_tip1);
        guideTip = findViewById(IdRes2.guide_tip);
    }

    /**
     * Portrait places the panel at the parent's bottom right, with right margin
     * control_view_padding and bottom margin that value plus 24 px; a padding of 30 gives right 30
     * and bottom 54. Pad landscape centers it with no right or bottom margin. Phone landscape
     * keeps it bottom right with bottom margin bottom_bar_height. Left and top margins are carried
     * over.
     */
    public ViewGroup.LayoutParams getViewParams() {
        int margin = getResources().getDimensionPixelOffset(DimenIds.control_view_padding);
        if (controller.getScreenMode() == PlayHelper.ScreenMode.port) {
            // -1 is RelativeLayout.TRUE; the 0 passed in the pad branch below removes the
            // alignment instead.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, margin+24);
        }  else{
            if(AppContext.getAppProvider().isPad()) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            } else {
                int bottom = getResources().getDimensionPixelSize(DimenIds.bottom_bar_height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin, bottom);
            }
        }
        return layoutParams;
    }

    /**
     * Returning false leaves the event unconsumed, so the view's click handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * The base handler only logs; subclasses call it first and then act on the click.
     */
    @Override
    public void onClick(View v) {
        LogUtil.d("V1.99.200", "onClick");
    }

    /**
     * Plus and minus backgrounds are reset to defaults on each call, but padBackground is not, so
     * on pad a type with no case keeps the previous pad drawable, or 0 at first. For example, type
     * 2 on phone gives primaryCommand 7, secondaryCommand 6 and the focus drawables. Type 19 sets
     * the plus and minus drawables, but on pad only padBackground is applied.
     */
    public void setControlType(int type) {
        this.controlType = type;
        plusBackground = DrawableRes2.ptz_focus_big;
        minusBackground =  DrawableRes2.playback_fast_s;
        switch (type) {
            case 1:
                primaryCommand = 4;
                secondaryCommand = 5;
                if(!AppContext.getAppProvider().isPad()) {
                    plusBackground = DrawableRes2.ptz_enlarge_big;
                    minusBackground = DrawableRes2.ptz_enlarge_narrow;
                } else {
                    padBackground = DrawableRes2.livepreview_body_zoom_n1;
                }
                break;
            case 2:
                primaryCommand = 7;
                secondaryCommand = 6;
                 if(!AppContext.getAppProvider().isPad()) {
                     plusBackground = DrawableRes2.ptz_focus_big;
                     minusBackground = DrawableRes2.ptz_focus_narrow;
                 } else {
                     padBackground = DrawableRes2.livepreview_body_smooth_n1;
                 }
                break;
            case 3:
                primaryCommand = 8;
                secondaryCommand = 9;
                if(!AppContext.getAppProvider().isPad()) {
                    plusBackground = DrawableRes2.ptz_aperture_big;
                    minusBackground = DrawableRes2.ptz_aperture_narrow;
                } else {
                    padBackground = DrawableRes2.livepreview_body_aperture_n1;
                }
                break;
            case 4:
                if(!AppContext.getAppProvider().isPad()) {
                    plusBackground = DrawableRes2.contrast_brightness_big;
                    minusBackground = DrawableRes2.contrast_brightness_reduce;
                } else {
                    padBackground = DrawableRes2.livepreview_body_brightness_n1;
                }
                break;
            case 5:
                if(!AppContext.getAppProvider().isPad()) {
                    plusBackground = DrawableRes2.contrast_contrast_big;
                    minusBackground = DrawableRes2.contrast_contrast_reduce;
                } else {
                    padBackground = DrawableRes2.livepreview_body_contrast_n1 ;
                }
                break;
            case 6:
                if(!AppContext.getAppProvider().isPad()) {
                    plusBackground = DrawableRes2.contrast_chroma_big;
                    minusBackground = DrawableRes2.contrast_chroma_reduce;
                } else {
                    padBackground = DrawableRes2.livepreview_body_imageadjustment_n1;
                }
                break;
            case 7:
                if(!AppContext.getAppProvider().isPad()) {
                    plusBackground = DrawableRes2.contrast_saturation_big;
                    minusBackground = DrawableRes2.contrast_saturation_reduce;
                } else {
                    padBackground = DrawableRes2.livepreview_body_saturation_n1;
                }
                break;
            case 19:
                plusBackground = DrawableRes2.selector_livepreview_softkey_fisheye_screen;
                minusBackground = DrawableRes2.selector_livepreview_softkey_fisheye_vr;
                break;
            default:
                break;
        }
        // On pad only typeImage changes. It was found in initViews, which holds as long as isPad
        // returns the same value as at construction.
        if(!AppContext.getAppProvider().isPad()) {
            plusView.setBackgroundResource(plusBackground);
            minusView.setBackgroundResource(minusBackground);
        } else {
            typeImage.setBackgroundResource(padBackground);
        }
    }

}
