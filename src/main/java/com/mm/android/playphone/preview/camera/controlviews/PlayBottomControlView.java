/*
 * Builds a horizontally scrolling strip of device-control buttons for the live preview and
 * forwards clicks to a PlayPresenter2 injected through setPresenter. At inflation it reads the
 * device capability string once and hides the autotrack, PTZ, fisheye, alarm, wiper and PIR
 * buttons whose keyword is absent; the other buttons keep their layout visibility. A scroll-state
 * listener shows or hides the right hint arrow by comparing the strip's scroll position with a
 * cached threshold. setPresenter must run before the first click, because almost every click
 * branch dereferences presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.views.scrollview.CustomHorizontalScrollView;

import resources.IdRes2;
import resources.LayoutRes;

import sdk.AppContext;

import app.common.PlayConfig;

import app.ixlarix.PlayPresenter2;

import event.PlayEvent;

public class PlayBottomControlView extends BaseView {

    private PlayPresenter2 presenter;

    private ImageView autotrackMenu; // SmartTrack
    private ImageView cloudMenu; // 云台
    private ImageView alarmMenu; // 报警
    private ImageView netadaptMenu; // 网络自适应
    private ImageView colorMenu; // 颜色设置
    private ImageView wiperMenu; // 雨刷
    private ImageView pirMenu; // Pir
    private View sirenMenu;//warning light
    private ImageView sirenImg; // 警戒
    private ImageView lightMenu; // Light
    private ImageView rotateMenu;//旋转
    private ImageView canvasChangeMenu;//画面操作
    private ImageView fisheyeMenu; // 鱼眼

    /**
     * Cached result of getScrollThreshold. A value of zero or below means it has not been measured
     * yet.
     */
    private int scrollWidth = 0;

    /**
     * Read once at inflation, so later capability changes do not alter button visibility here.
     */
    private String capabilities;

    private TextView sirenCountText;

    public PlayBottomControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_bottom_control, this);
        initControlViews();
    }

    // width of the menu strip minus half a menu item, computed once
    private int getScrollThreshold(HorizontalScrollView scrollView) {
        // Only a positive value is cached. If the strip is not yet laid out, its width is 0, the
        // result is negative, and the next call measures again. Example: a strip 1000 px wide,
        // with dip2px giving 164 for 82 dp, yields 1000 - 82 = 918.
        if (scrollWidth > 0) {
            return scrollWidth;
        } else {
            scrollWidth = ((LinearLayout) scrollView.getChildAt(0)).getWidth();
            scrollWidth -= UIUtils.dip2px(getContext(), 82.0F) / 2;

            return scrollWidth;
        }
    }

    /**
     * Created in a field initializer, before the constructor body runs, so it already exists when
     * initControlViews hands it to the scroll view. A no-argument Handler binds to the looper of
     * the constructing thread.
     */
    Handler handler = new Handler();

    private void initControlViews() {
        // Each button below is shown only when its keyword occurs as a substring of this string.
        // Because contains is a substring test, any text containing PT also shows the cloud menu.
        capabilities = AppContext.getDeviceService().getCapabilities();

        autotrackMenu = findViewById(IdRes2.menu_autotrack);
        autotrackMenu.setOnClickListener(this);
        if (capabilities.contains("SmartTrack"))
            autotrackMenu.setVisibility(VISIBLE);
        else
            autotrackMenu.setVisibility(GONE);


        cloudMenu = findViewById(IdRes2.menu_cloud);
        cloudMenu.setOnClickListener(this);
        if (capabilities.contains("PTZ") || capabilities.contains("PT"))
            cloudMenu.setVisibility(VISIBLE);
        else
            cloudMenu.setVisibility(GONE);

        fisheyeMenu = findViewById(IdRes2.menu_fisheye);
        fisheyeMenu.setOnClickListener(this);
        if (capabilities.contains("FishEye"))
            fisheyeMenu.setVisibility(VISIBLE);
        else
            fisheyeMenu.setVisibility(GONE);
        // Canvas change, rotate, net-adapt, color, siren and light get listeners but no capability
        // check here.
        canvasChangeMenu = findViewById(IdRes2.menu_canvas_change);
        canvasChangeMenu.setOnClickListener(this);

        rotateMenu = findViewById(IdRes2.menu_rotate);
        rotateMenu.setOnClickListener(this);

        alarmMenu = findViewById(IdRes2.menu_alarm);
        alarmMenu.setOnClickListener(this);
        if (capabilities.contains("AlarmOut"))
            alarmMenu.setVisibility(VISIBLE);
        else
            alarmMenu.setVisibility(GONE);

        netadaptMenu = findViewById(IdRes2.menu_netadapt);
        netadaptMenu.setOnClickListener(this);

        colorMenu = findViewById(IdRes2.menu_color);
        colorMenu.setOnClickListener(this);

        wiperMenu = findViewById(IdRes2.menu_wiper);
        wiperMenu.setOnClickListener(this);
        if (capabilities.contains("Wiper"))
            wiperMenu.setVisibility(VISIBLE);
        else
            wiperMenu.setVisibility(GONE);

        pirMenu = findViewById(IdRes2.menu_pir);
        pirMenu.setOnClickListener(this);
        if (capabilities.contains("LightSound"))
            pirMenu.setVisibility(VISIBLE);
        else
            pirMenu.setVisibility(GONE);

        sirenMenu = findViewById(IdRes2.menu_siren);
        sirenMenu.setOnClickListener(this);
        // Whether sirenImg is visible decides, in onClick, if the siren request shows a loading
        // icon.
        sirenImg = findViewById(IdRes2.siren_img);
        sirenCountText = findViewById(IdRes2.siren_count_txt);

        lightMenu = findViewById(IdRes2.menu_light);
        lightMenu.setOnClickListener(this);


        final CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(IdRes2.hscroll_layout);
        final ImageView leftPull = (ImageView) findViewById(IdRes2.leftpull);
        final ImageView rightPull = (ImageView) findViewById(IdRes2.rightpull);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setHandler(handler);
        scrollView.setOnScrollStateChangedListener(new CustomHorizontalScrollView.OnScrollStateChangedListener() {
            @Override
            public void onScrollStateChanged(CustomHorizontalScrollView.ScrollType scrollType) {


                // Only IDLE and TOUCH_SCROLL update the arrows; any other scroll type leaves them
                // as they are. The left arrow ends hidden in every handled case.
                switch (scrollType) {
                    case IDLE:
                    case TOUCH_SCROLL:
                        Rect rect = new Rect();
                        // The drawing rect is the visible area in content coordinates, so
                        // rect.right grows as the strip scrolls toward its end.
                        scrollView.getDrawingRect(rect);

                        int right = rect.right;
                        final int threshold = getScrollThreshold(scrollView);
                        // Within 50 px of the start, the right arrow is always shown. Past that,
                        // it turns INVISIBLE (still taking space) once the visible right edge
                        // reaches the threshold. Example, with threshold 918 and a 600 px wide
                        // view: scrollX 300 gives right 900, so the arrow shows; scrollX 320 gives
                        // 920, so it hides.
                        if (scrollView.getScrollX() <= 50) {
                            leftPull.setVisibility(GONE);
                            rightPull.setVisibility(VISIBLE);
                        } else {
                            if (right >= threshold) {
                                leftPull.setVisibility(GONE);
                                rightPull.setVisibility(INVISIBLE);
                            } else {
                                leftPull.setVisibility(GONE);
                                rightPull.setVisibility(VISIBLE);
                            }
                        }
                        break;
                }
            }
        });
    }


    /**
     * Must be called before any click reaches onClick.
     */
    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    private void lightAction(boolean showLoadingIcon) {
        // Light command uses code 0. onClick passes showLoadingIcon as the inverse of the light
        // button's selected state.
        presenter.sendDeviceCommand(0, showLoadingIcon);
    }

    private void ptzAction() {
        presenter.openPtzControl();
    }


    private void sirenAction(boolean showLoadingIcon) {
        // Siren uses handleRecordRequest with code 1.
        presenter.handleRecordRequest(1, showLoadingIcon);
    }

    @Override
    public void onClick(View v) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);
        int fid = v.getId();
        if (fid == IdRes2.menu_cloud) {
            ptzAction();
        } else if (fid == IdRes2.menu_fisheye) { // 鱼眼
            // toggle fisheye mode
            presenter.toggleFishEyeMode(PlayConfig.invalidValue, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
            // Here the refresh is posted after the toggle request. The second toggle argument is
            // true whenever the current window mode is not fisheye.
            PlayHelper.sendEvent(PlayEvent.REFRESH_VIEW);
        } else if (fid == IdRes2.menu_canvas_change) {
            presenter.checkZoomSupport();
        } else if (fid == IdRes2.menu_autotrack) {
            presenter.queryWindowAbility();
        } else if (fid == IdRes2.menu_wiper) {
            // When the button is already selected, the tap only sends REFRESH_VIEW instead of
            // calling the presenter. This method never changes the selection itself.
            if (!v.isSelected())
                presenter.toggleRainBrush();
            else
                PlayHelper.sendEvent(PlayEvent.REFRESH_VIEW);
        } else if (fid == IdRes2.menu_pir) {
            if (!v.isSelected())
                presenter.queryDeviceConfig();
            else
                PlayHelper.sendEvent(PlayEvent.REFRESH_VIEW);
        } else if (fid == IdRes2.menu_alarm) {
            presenter.openConfig();
        } else if (fid == IdRes2.menu_siren) {
            // A loading icon is requested only while sirenImg is visible.
            sirenAction(sirenImg.getVisibility() == View.VISIBLE);
        } else if (fid == IdRes2.menu_light) {
            // A loading icon is requested only when the light button is not selected.
            lightAction(!lightMenu.isSelected());
        }
    }
}
