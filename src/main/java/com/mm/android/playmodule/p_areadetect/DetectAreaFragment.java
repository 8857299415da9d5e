/*
 * Shows a frozen play window for one channel and overlays a grid on which the user marks
 * motion-detection areas, using one of two editors chosen by mPresenter.isRecording():
 * NewMotionAreaView with the clear, reverse, eraser and save tools when it is true, or
 * MotionAreaView with the edit, delete and drag tools when it is false. After first layout the
 * arguments from newInstance go to the presenter, which then calls back setMaskData,
 * setRegionVisible and setRegionEditable. On exit the MotionAreaView path returns its grid to the
 * activity as a RESULT_OK intent. The NewMotionAreaView path saves through stopDevice and asks
 * before discarding changes while online.
 */
package com.mm.android.playmodule.p_areadetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.views.CustomHScrollView;
import com.mm.android.playmodule.views.CustomScrollView;
import com.mm.android.playmodule.views.MotionAreaView;
import com.mm.android.playmodule.views.NewMotionAreaView;

import java.util.List;

import app.common.PlayConfig;
import app.contract3.DevicePresenter;
import app.contract3.DetectRegionView;
import app.ixlarix.LocalMotionRegionPresenter;
import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

public class DetectAreaFragment<T extends DevicePresenter> extends BasePlayFragment<T> implements DetectRegionView, View.OnClickListener, NewMotionAreaView.MotionAreaChangedListener {

    private View menuView;
    private ImageView editButton;
    private ImageView deleteButton;
    private ImageView dragButton;

    private View newMenuView;
    private ImageView clearButton;
    private ImageView reverseButton;
    private ImageView eraserButton;
    private ImageButton saveButton;
    private ImageButton backButton;


    /**
     * True only until the first onStart; every later onStart restarts window 0, which pauseOnStop
     * stopped.
     */
    private boolean firstStart = true;
    private CustomScrollView vScrollView;
    private CustomHScrollView hScrollView;
    private FrameLayout windowParent;
    private MotionAreaView motionAreaView;
    private NewMotionAreaView newMotionAreaView;
    /**
     * Larger and smaller screen dimension, so every overlay is sized for landscape whatever the
     * orientation when initView runs.
     */
    private int longSide;
    private int shortSide;

    /**
     * Always returns true, so back presses routed here count as consumed. In NewMotionAreaView
     * mode an online device gets a confirm dialog, while an offline one finishes at once without
     * saving. In MotionAreaView mode the grid is packed into an intent by the presenter, set as
     * the activity result, and the activity finishes.
     */
    private boolean handleExit() {
        if (mPresenter.isRecording()) {
            if (mPresenter.isOnline()) {
                showUnsavedDialog();
            } else {
                clearRegions();
            }
        } else {
            byte[][] areas = motionAreaView.getAreas();
            Intent intent = mPresenter.buildIntent(areas);
            getActivity().setResult(Activity.RESULT_OK, intent);
            clearRegions();
        }
        return true;
    }

    /**
     * integer_param records the mode. doubleType wins over both objects and stores neither of
     * them. Otherwise motionInfo is stored if present; for example, motionInfo null with
     * doubleType false stores anotherRegionInfo, which may itself be null, under typeSingle.
     */
    public static DetectAreaFragment newInstance(CFG_MOTION_INFO motionInfo, int channelId, RegionInfo
            anotherRegionInfo, boolean doubleType) {
        Bundle bundle = new Bundle();
        bundle.putInt("channel_id", channelId);
        if (doubleType) {
            bundle.putSerializable("integer_param", PlayConfig.typeDouble);
        } else {
            if (motionInfo != null) {
                bundle.putSerializable("motionDetect", motionInfo);
                bundle.putSerializable("integer_param", PlayConfig.currentIndex);
            } else {
                bundle.putSerializable("regionInfo", anotherRegionInfo);
                bundle.putSerializable("integer_param", PlayConfig.typeSingle);
            }
        }

        DetectAreaFragment fragment = new DetectAreaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showClearConfirmDialog() {
        // Not cancelable, so the dialog closes only through a button; confirm wipes every area in
        // NewMotionAreaView.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(StringRes.motion_area_clear_tip)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                newMotionAreaView.clearAreas();
                            }
                        });
                    }
                })
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showUnsavedDialog() {
        // Confirm finishes the activity through clearRegions, dropping unsaved edits; cancel keeps
        // the editor open.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(StringRes.motion_area_not_saved_tip)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearRegions();
                            }
                        });
                    }
                })
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void setRegionVisible(boolean visible) {
        if (visible) {
            newMenuView.setVisibility(View.VISIBLE);
            menuView.setVisibility(View.GONE);
            motionAreaView.setVisibility(View.GONE);
        } else {
            newMenuView.setVisibility(View.GONE);
            newMotionAreaView.setVisibility(View.GONE);
            menuView.setVisibility(View.VISIBLE);
            motionAreaView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setRegionEditable(boolean editable) {
        // Covers only the three editing tools; the save button is enabled separately through
        // setSaveButtonEnabled.
        UIUtils.setEnabled(editable, clearButton, reverseButton, eraserButton);
    }

    @Override
    public List<List<Point>> getRegionLists() {
        return null;
    }

    @Override
    public void setRegionEnabled(boolean enable) {

    }

    private void setSaveButtonEnabled(boolean enable) {
        UIUtils.setEnabledEX(enable, saveButton);
    }

    @Override
    public void setMaskData(byte[][] mask, boolean editable) {
        // In NewMotionAreaView mode the grid takes its shape from the mask, rows from mask.length
        // and columns from mask[0].length, so an 18 by 22 mask gives 18 rows of 22 cells; an empty
        // mask would fail on mask[0]. The grid is shown only when editable. In the other mode the
        // size comes from the presenter's window indexes instead.
        if (mPresenter.isRecording()) {
            newMotionAreaView.initGrid(mask.length, mask[0].length);
            newMotionAreaView.setAreas(mask);
            setAreaViewVisible(!editable);
        } else {
            motionAreaView.setGridSize(
                    mPresenter.getWindowIndexes()[0], mPresenter.getWindowIndexes()[1]
            );
            motionAreaView.setAreas(mask);
        }
    }

    @Override
    protected void startPlayback() {
        ((LocalMotionRegionPresenter) mPresenter).loadMotionRegion();
    }

    @Override
    protected void initPlayViews(View rootView) {


        // A single 1 by 1 window layout bound to playWindow, kept frozen so the grid is drawn over
        // a still frame.
        mPresenter.bindWindow(1, 1, playWindow);
        mPresenter.setFreezeMode(true);
    }

    @Override
    public long getCurrentOnPlayTime() {
        return playTime;
    }

    @Override
    protected void initPresenter() {
        // startPlayback casts mPresenter back to LocalMotionRegionPresenter, which holds because
        // this is the only place it is created.
        mPresenter = (T) new LocalMotionRegionPresenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        vScrollView = (CustomScrollView) rootView.findViewById(IdRes2.motion_vScroll);
        hScrollView = (CustomHScrollView) rootView.findViewById(IdRes2.motion_hScroll);
        windowParent = (FrameLayout) rootView.findViewById(IdRes2.motion_window_parent);
        motionAreaView = (MotionAreaView) rootView.findViewById(IdRes2.motion_areaView);
        motionAreaView.setScrollViews(vScrollView, hScrollView);
        motionAreaView.setPlayView(playWindow);
        menuView = rootView.findViewById(IdRes2.motion_menu);
        editButton = (ImageView) rootView.findViewById(IdRes2.motion_edit);
        // Edit starts selected to match the initial state the edit click sets: mode 0 with
        // scrolling off.
        editButton.setSelected(true);
        editButton.setOnClickListener(this);
        deleteButton = (ImageView) rootView.findViewById(IdRes2.motion_delete);
        deleteButton.setOnClickListener(this);
        dragButton = (ImageView) rootView.findViewById(IdRes2.motion_drag);
        dragButton.setOnClickListener(this);


        newMotionAreaView = (NewMotionAreaView) rootView.findViewById(IdRes2.new_motion_areaView);
        newMotionAreaView.setDraggingAnimation(false);
        newMotionAreaView.setMotionAreaChangedListener(this);
        newMenuView = rootView.findViewById(IdRes2.new_motion_menu);
        clearButton = (ImageView) rootView.findViewById(IdRes2.motion_clear);
        reverseButton = (ImageView) rootView.findViewById(IdRes2.motion_reverse);
        eraserButton = (ImageView) rootView.findViewById(IdRes2.motion_eraser);
        saveButton = (ImageButton) rootView.findViewById(IdRes2.motion_area_setting_save_btn);
        backButton = (ImageButton) rootView.findViewById(IdRes2.motion_area_setting_back_btn);
        clearButton.setOnClickListener(this);
        reverseButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);


        // For example, a 1080 by 2340 display gives longSide 2340 and shortSide 1080, so the views
        // below are sized 2340 by 1080; a square display gives equal sides.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        longSide = width > height ? width : height;
        shortSide = width >= height ? height : width;

        // The vertical scroll view sits in a RelativeLayout and the rest in FrameLayouts, so each
        // gets the LayoutParams class of its parent.
        vScrollView.setLayoutParams(new RelativeLayout.LayoutParams(longSide, shortSide));
        hScrollView.setLayoutParams(new FrameLayout.LayoutParams(longSide, shortSide));
        windowParent.setLayoutParams(new FrameLayout.LayoutParams(longSide, shortSide));
        playWindow.setLayoutParams(new FrameLayout.LayoutParams(longSide, shortSide));
        motionAreaView.setLayoutParams(new FrameLayout.LayoutParams(longSide, shortSide));
        newMotionAreaView.setLayoutParams(new FrameLayout.LayoutParams(longSide, shortSide));
        refreshLayoutOnConfig();
    }

    @Override
    public void clearRegions() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The flag means hide. In NewMotionAreaView mode the save button and the three tools are
     * hidden or shown with the grid.
     */
    public void setAreaViewVisible(boolean hide) {
        int visibility = hide ? View.GONE : View.VISIBLE;
        if (mPresenter.isRecording()) {
            newMotionAreaView.setVisibility(visibility);
            UIUtils.setVisibility(visibility, saveButton, clearButton, reverseButton, eraserButton);
        } else {
            motionAreaView.setVisibility(visibility);
        }
    }

    @Override
    public void onPlayStatus(int window, int state) {

        super.onPlayStatus(window, state);
        switch (state) {
            case 1001:
            case 1003:
                if (mPresenter.isRecording()) {
                    setAreaViewVisible(true);
                }
                break;
            case 1004:
            case 1005:
                mPresenter.hideWindow(window);
                // The window view may be absent, so it is looked up and checked before showLockImg.
                if (mPresenter.getWindowView(window) != null) {
                    mPresenter.getWindowView(window).showLockImg(true, state);
                }
                break;
            case 1000:
                if (mPresenter.isRecording() && mPresenter.isDeviceReady()) {
                    setAreaViewVisible(false);
                }
                break;

        }
    }

    @Override
    public void onWindowClick(int window, WindowOperationDispatcher.WinClickType wct) {
        super.onWindowClick(window, wct);
        // A refresh click restarts playback on window 0, the only bound window.
        if (wct == WindowOperationDispatcher.WinClickType.refresh) {
            mPresenter.play(0);
        }
    }

    @Override
    public byte[][] getMaskData() {
        // Reads from the same editor that setMaskData filled, chosen by the same isRecording()
        // test.
        if (mPresenter.isRecording()) {
            return newMotionAreaView.getAreas();
        }
        return motionAreaView.getAreas();
    }

    @Override
    protected void onFirstLayout() {

        // Hands over the Bundle built by newInstance; the presenter reacts through the view
        // callbacks.
        mPresenter.dispatchBundleData(getArguments());
    }

    /** The stream stops while the screen is away; onStart plays window 0 again. */
    @Override
    protected void pauseOnStop() {
        mPresenter.stopAll();
    }

    @Override
    public boolean onBackPressed() {
        // handleExit always returns true, so super.onBackPressed is never reached.
        return handleExit() || super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == IdRes2.motion_area_setting_back_btn) {
            handleExit();
        } else if (clickId == IdRes2.motion_area_setting_save_btn) {

            // In NewMotionAreaView mode saving goes through stopDevice, and the save button is
            // re-enabled in onAreasSaved. In the other mode save behaves like back and returns the
            // grid.
            if (mPresenter.isRecording()) {
                mPresenter.stopDevice();
            } else {
                handleExit();
            }


        } else if (clickId == IdRes2.motion_clear) {
            showClearConfirmDialog();

        } else if (clickId == IdRes2.motion_reverse) {
            newMotionAreaView.reverseAreas();
        } else if (clickId == IdRes2.motion_eraser) {
            // The eraser is a toggle: selected sets mode 1, and unselected goes back to mode 0.
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                newMotionAreaView.setMode(1);
            } else {
                newMotionAreaView.setMode(0);
            }

        } else if (clickId == IdRes2.motion_delete) {
            // Delete and edit lock both scroll views; only drag, mode 2, unlocks them.
            motionAreaView.setMode(1);
            deleteButton.setSelected(true);
            editButton.setSelected(false);
            dragButton.setSelected(false);
            vScrollView.setScrollEnable(false);
            hScrollView.setScrollEnable(false);
        } else if (clickId == IdRes2.motion_edit) {
            motionAreaView.setMode(0);
            deleteButton.setSelected(false);
            editButton.setSelected(true);
            dragButton.setSelected(false);
            vScrollView.setScrollEnable(false);
            hScrollView.setScrollEnable(false);
        } else if (clickId == IdRes2.motion_drag) {
            motionAreaView.setMode(2);
            deleteButton.setSelected(false);
            editButton.setSelected(false);
            dragButton.setSelected(true);
            vScrollView.setScrollEnable(true);
            hScrollView.setScrollEnable(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.detect_area_view, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        disableOrientationDetection();
    }

    @Override
    public void onStart() {
        if (firstStart) {
            firstStart = false;
        } else {
            // Posted rather than run directly, so the replay runs after super.onStart has
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                   mPresenter.play(0);
                }
            });

        }
        super.onStart();
    }

    @Override
    public void onAreasSaved(byte[][] b) {
        // The saved grid in b is not used here; this callback only enables the save button again.
        setSaveButtonEnabled(true);
    }

    @Override
    public void setWindowTitle(int index, String title) {

    }

    @Override
    public void onMemoryOverflow() {

    }

    @Override
    public void addRegion(String name, DetectRegion wrapper) {

    }


}
