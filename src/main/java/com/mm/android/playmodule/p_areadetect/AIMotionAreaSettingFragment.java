/*
 * Runs a full-screen editor for up to three detection areas drawn over a live play window. After
 * first layout the presenter gets the arguments and the selected device, then calls back addRegion
 * with the device's IVS1 to IVS3 strings. Those strings are turned into point lists scaled to the
 * area view and kept in regionPoints. The lists are drawn at once if window 0 is recording and
 * playing; otherwise they are drawn when play status 1000 calls restoreRegions. Every edit enables
 * the save button, and leaving with unsaved area changes needs a confirmation before clearRegions
 * finishes the activity.
 */
package com.mm.android.playmodule.p_areadetect;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.views.ChooseAreaFrameLayout;
import com.mm.android.playmodule.views.NewMotionAreaView;

import java.util.ArrayList;
import java.util.List;

import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;

import org.json.JSONArray;
import org.json.JSONException;

import app.common.PlayConfig;
import app.contract3.DetectRegionView;
import app.contract3.DevicePresenter;
import app.ixlarix.CloudMotionRegionPresenter;

public class AIMotionAreaSettingFragment<T extends DevicePresenter> extends BasePlayFragment<T> implements DetectRegionView, View.OnClickListener, NewMotionAreaView.OnAreaChangedListener, ChooseAreaFrameLayout.OnAreaSelectedListener, ChooseAreaFrameLayout.OnMotionAreaChangedListener {
    protected View deleteConfigButton;
    protected View addConfigButton;
    protected View clearConfigButton;
    protected View resetConfigButton;
    /**
     * Device regions already converted to view coordinates. Null until addRegion runs, and kept so
     * restoreRegions can redraw them each time playback reports status 1000.
     */
    List<List<Point>> regionPoints;
    private ChooseAreaFrameLayout areaLayout;
    private ImageView saveButton;
    private ImageView backButton;
    private RelativeLayout buttonLayout;
    /**
     * Created in initView and hides the whole button bar. showControlsTemporarily cancels and
     * re-posts it, so the bar stays up for 5 seconds after the last interaction.
     */
    private Runnable hideButtonsRunnable;
    /**
     * Set through setRegionEnabled. While false, onClick ignores every button, including back and
     * save.
     */
    protected boolean regionEnabled = true;
    /**
     * Longer screen side in pixels, while layoutHeight holds the shorter. Both size the area
     * layout and the play window.
     */
    private int layoutWidth;
    private int layoutHeight;
    private boolean isFirstStart = true;
    /**
     * 25 dp in pixels, added to every scaled point in parsePoint, so a device point at 0,0 lands
     * this far in from the area's corner.
     */
    private int edgePaddingPx;

    /**
     * The arguments always carry channel_id and the device; the motion config or region info is
     * stored only in the branch that uses it. For the new area detect flow it stores typeDouble
     * and no config. With a motion config it stores that config and currentIndex. Otherwise it
     * stores regionInfo, which may be null, together with typeSingle.
     */
    public static AIMotionAreaSettingFragment newInstance(Device device, CFG_MOTION_INFO cfg_motion_info, int channelId, RegionInfo regionInfo, boolean isFromNewAreaDetect) {
        Bundle bundle = new Bundle();
        bundle.putInt("channel_id", channelId);
        bundle.putSerializable(AppConstant.DEVICE, device);
        if (isFromNewAreaDetect) {
            bundle.putSerializable("integer_param", PlayConfig.typeDouble);
        } else {
            if (cfg_motion_info != null) {
                bundle.putSerializable("motionDetect", cfg_motion_info);
                bundle.putSerializable("integer_param", PlayConfig.currentIndex);
            } else {
                bundle.putSerializable("regionInfo", regionInfo);
                bundle.putSerializable("integer_param", PlayConfig.typeSingle);
            }
        }

        AIMotionAreaSettingFragment fragment = new AIMotionAreaSettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.person_area_view, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        disableOrientationDetection();
    }

    /**
     * -1 means no area is selected. onAreaSelected sets it, and deleteSelectedRegion resets it
     * after removing that area.
     */
    private int selectedRegionIndex = -1;
    private int regionMode = 1;

    @Override
    public void onAreaSelected(int index) {
        selectedRegionIndex = index;
        showControlsTemporarily();
    }

    @Override
    public boolean onBackPressed() {
        if (handleBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Returns true after showing the dialog so the back press is consumed. With no changes the
     * base fragment handles back instead.
     */
    private boolean handleBackPressed() {
        if (hasUnsavedChanges()) {
            showNotSavedDialog();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!regionEnabled) {
            return;
        }
        int viewId = v.getId();
        // With no area changes, back goes straight to clearRegions, which finishes the host
        // activity.
        if (viewId == IdRes2.motion_area_setting_back_btn) {
            if (hasUnsavedChanges()) {
                showNotSavedDialog();
                return;
            } else {
                clearRegions();
            }
        } else if (viewId == IdRes2.motion_area_setting_save_btn) {
            ((DevicePresenter) mPresenter).refreshDevices();
        } else if (viewId == IdRes2.motion_area_setting_clear_config_btn) {
            showClearDialog();
        } else if (viewId == IdRes2.motion_area_setting_reset_config_btn) {
            onResetClicked();
        } else if (viewId == IdRes2.motion_area_setting_add_config_btn) {
            addNewRegion();
        } else if (viewId == IdRes2.motion_area_setting_delete_config_btn) {
            deleteSelectedRegion();
        } else if (viewId == IdRes2.motion_clear) {
            showMotionClearDialog();
        } else if (viewId == IdRes2.motion_eraser) {
            // Only toggles the button's selected state here.
            v.setSelected(!v.isSelected());
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside. Confirming resets the areas in the layout
     * and marks the screen as changed by enabling save.
     */
    private void showResetDialog() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.reset_motion_default).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        areaLayout.resetAreas();
                        setSaveButtonEnabled(true);
                    }
                });
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void setSaveButtonEnabled(boolean enabled) {
        UIUtils.setEnabledEX(enabled, saveButton);
    }

    /**
     * On confirm, removes every drawn area and enables save. Cancel keeps the areas untouched.
     */
    private void showClearDialog() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.ai_motion_area_clear_tip).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        areaLayout.clearAreas();
                        setSaveButtonEnabled(true);
                    }
                });
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Joins the non-empty IVS strings with List.toString. For example, IVS1 "[[0,0],[8191,0]]",
     * IVS2 "[]" and IVS3 "[[1,1],[2,2]]" give "[[[0,0],[8191,0]], [[1,1],[2,2]]]". A null region
     * gives "[]".
     */
    private String regionToString(DetectRegion detectRegion) {
        List<String> currentItems = new ArrayList<>();
        if (detectRegion != null && !"[]".equalsIgnoreCase(detectRegion.getIVS1())) {
            String iVS1 = detectRegion.getIVS1();
            currentItems.add(iVS1);
        }
        if (detectRegion != null && !"[]".equalsIgnoreCase(detectRegion.getIVS2())) {
            String iVS2 = detectRegion.getIVS2();
            currentItems.add(iVS2);
        }
        if (detectRegion != null && !"[]".equalsIgnoreCase(detectRegion.getIVS3())) {
            String iVS3 = detectRegion.getIVS3();
            currentItems.add(iVS3);
        }
        return currentItems.toString();
    }

    @Override
    protected void onFirstLayout() {
        ((DevicePresenter) mPresenter).dispatchBundleData(getArguments());
        // The regions are asked for once the area has its size, which their points are scaled to.
        Device device = ((DevicePresenter) mPresenter).parseDevice(getArguments());
        ((DevicePresenter) mPresenter).selectDevice(device);
    }

    /**
     * Lets the presenter read the areas as the layout currently holds them, through the
     * DetectRegionView interface.
     */
    @Override
    public List<List<Point>> getRegionLists() {
        return areaLayout.getConfigPointList();
    }

    @Override
    protected void pauseOnStop() {
        ((DevicePresenter) mPresenter).stopAll();
    }

    @Override
    protected void initPlayViews(View rootView) {
        ((DevicePresenter) mPresenter).bindWindow(1, 1, playWindow);
        ((DevicePresenter) mPresenter).setFreezeMode(true);
    }

    @Override
    public long getCurrentOnPlayTime() {
        return playTime;
    }

    @Override
    protected void initData() {
        super.initData();
        // Computed here, before any region arrives, because parsePoint adds it to every
        // coordinate.
        edgePaddingPx = DisplayUtil.dip2px(getActivity(),25);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast fixes the presenter type to CloudMotionRegionPresenter, whatever T is
        // declared as.
        mPresenter = (T) new CloudMotionRegionPresenter<>(this);

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        buttonLayout = (RelativeLayout) rootView.findViewById(IdRes2.btn_rl);
        areaLayout = (ChooseAreaFrameLayout) rootView.findViewById(IdRes2.view_fl);
        areaLayout.setSelectedListener(this);
        areaLayout.setMotionAreaChangedListener(this);
        resetConfigButton = (View) rootView.findViewById(IdRes2.motion_area_setting_reset_config_btn);
        resetConfigButton.setOnClickListener(this);
        clearConfigButton = (View) rootView.findViewById(IdRes2.motion_area_setting_clear_config_btn);
        clearConfigButton.setOnClickListener(this);
        addConfigButton = (View) rootView.findViewById(IdRes2.motion_area_setting_add_config_btn);
        addConfigButton.setOnClickListener(this);
        deleteConfigButton = (View) rootView.findViewById(IdRes2.motion_area_setting_delete_config_btn);
        deleteConfigButton.setOnClickListener(this);
        saveButton = (ImageView) rootView.findViewById(IdRes2.motion_area_setting_save_btn);
        backButton = (ImageView) rootView.findViewById(IdRes2.motion_area_setting_back_btn);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // Taking the larger side as width sizes the views for landscape, whatever the display
        // reports right now. For example, a 1080 by 2340 report gives 2340 by 1080.
        layoutWidth = screenWidth > screenHeight ? screenWidth : screenHeight;
        layoutHeight = screenWidth >= screenHeight ? screenHeight : screenWidth;

        areaLayout.setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));
        playWindow.setLayoutParams(new RelativeLayout.LayoutParams(layoutWidth, layoutHeight));

        refreshLayoutOnConfig();
        hideButtonsRunnable = new Runnable() {
            @Override
            public void run() {
                buttonLayout.setVisibility(View.GONE);
            }
        };

        // Shows the bar and starts the 5 second hide timer. Save then starts disabled until the
        // first edit.
        showControlsTemporarily();
        setSaveButtonEnabled(false);
    }

    @Override
    public void onStart() {
        // The first onStart adds nothing. Later starts, after pauseOnStop has stopped everything,
        // post play(0) to the handler so playback restarts once super.onStart has run.
        if (isFirstStart) {
            isFirstStart = false;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((DevicePresenter) mPresenter).play(0);
                }
            });
        }
        super.onStart();
    }

    @Override
    public void onPlayStatus(int windowIndex, int status) {
        super.onPlayStatus(windowIndex, status);
        // Status 1000 redraws the stored regions. Statuses 1001 and 1003 only hide the areas.
        // Statuses 1004 and 1005 also hide the window and show its lock image with that status.
        switch (status) {
            case 1000:
                restoreRegions();
                break;
            case 1001:
            case 1003:
                setAreaHidden(true);
                break;
            case 1004:
            case 1005:
                ((DevicePresenter) mPresenter).hideWindow(windowIndex);
                setAreaHidden(true);
                if (((DevicePresenter) mPresenter).getWindowView(windowIndex) != null)
                    ((DevicePresenter) mPresenter).getWindowView(windowIndex).showLockImg(true, status);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType) {
        super.onWindowClick(windowIndex, clickType);
        if (clickType == WindowOperationDispatcher.WinClickType.refresh) {
            ((DevicePresenter) mPresenter).play(0);
        }
    }

    @Override
    public void onWindowSelected(int index) {
        showControlsTemporarily();
        super.onWindowSelected(index);
    }

    private void addNewRegion() {
        // The cap of three matches the three IVS fields that regionToString reads.
        if (areaLayout.getShowingViewSize() == 3) {
            toast(StringRes.motion_zone_add_max_tip);
            return;
        }
        areaLayout.addArea(null);
        setSaveButtonEnabled(true);
    }

    private void deleteSelectedRegion() {
        int selectedIndex = selectedRegionIndex;
        // Deleting needs an area picked first through onAreaSelected; otherwise only a toast is
        // shown.
        if (selectedIndex == -1) {
            toast(StringRes.motion_zone_delete_none_tip);
            return;
        }
        areaLayout.removeArea(selectedIndex);
        selectedRegionIndex = -1;
        setSaveButtonEnabled(true);
    }

    @Override
    public void setMaskData(byte[][] maskData, boolean isExpandMask) {

    }

    @Override
    public void setRegionVisible(boolean visible) {
    }

    @Override
    public void setRegionEditable(boolean editable) {
    }

    @Override
    public void setRegionEnabled(boolean enabled) {
        this.regionEnabled = enabled;
    }

    @Override
    public void setWindowTitle(int windowIndex, String title) {
    }

    /**
     * Finishes the host activity rather than touching the areas. Both back paths and the not-saved
     * dialog end here.
     */
    @Override
    public void clearRegions() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onMemoryOverflow() {
    }

    /**
     * This screen works with point lists, so it has no mask to report and returns null.
     */
    @Override
    public byte[][] getMaskData() {
        return null;
    }

    @Override
    public void onAreasSaved(byte[][] maskData) {
        setSaveButtonEnabled(true);
    }

    @Override
    public void onAreaChanged() {
        setSaveButtonEnabled(true);
    }

    public void setAreaHidden(boolean isHide) {
        UIUtils.setVisibility(isHide ? View.GONE : View.VISIBLE, areaLayout);
    }

    /**
     * Rebuilds regionPoints from scratch on each call. An empty or null region ends up as an empty
     * list, because regionToString then returns "[]".
     */
    @Override
    public void addRegion(String name, DetectRegion regions) {
        LogUtil.d("32752 AIMotionAreaSettingFragment", " getAIMotionAreaAsync updateSectionByType");
        String roiStr = regionToString(regions);
        if (TextUtils.isEmpty(roiStr)) {
            roiStr = "";
        }
        regionPoints = new ArrayList<>();
        List<List<Point>> lists = parseRegions(roiStr);
        if (lists != null && lists.size() != 0) {
            regionPoints.addAll(lists);
        }
        // Drawn immediately only while window 0 records and plays. Unlike restoreRegions, this
        // path adds areas without clearing existing ones first. Otherwise the bar is hidden and
        // the stored lists wait for status 1000.
        if (((DevicePresenter) mPresenter).isWindowRecording(0) && ((DevicePresenter) mPresenter).isPlaying()) {
            for (int i = 0; i < regionPoints.size(); i++) {
                areaLayout.addArea(regionPoints.get(i));
            }
            UIUtils.setVisibility(View.VISIBLE, buttonLayout);
            showControlButtons();
            UIUtils.setEnabledEX(true, resetConfigButton, clearConfigButton);
        } else {
            UIUtils.setVisibility(View.GONE, buttonLayout);
        }
    }

    // Device coordinates range over 0..8191; scale them to the area size and shift by the edge padding.
    private List<Point> parsePoint(String pointStr) {
        List<Point> pointList = new ArrayList<>();
        String pointValue = pointStr;
        // replace removes every bracket, not only the outer pair, so "[4095,8191]" becomes
        // "4095,8191".
        if (pointValue.endsWith("]")) {
            pointValue = pointValue.replace("]", "");
        }
        if (pointValue.startsWith("[")) {
            pointValue = pointValue.replace("[", "");
        }
        String[] splitPoint = pointValue.split(",");
        // Anything other than exactly two comma parts yields an empty list, which parseRegions
        // then drops.
        if (splitPoint.length == 2) {
            // Scales 0 to 8191 onto the area and clamps any overshoot to the area size. For
            // example, with area width 1000, height 500 and padding 75, the point 4095,8191 gives
            // x ≈ 499.94 + 75 = 574.94 and y = 500 + 75 = 575.
            float x = ((Float.valueOf(splitPoint[0]) / 8191f) * areaLayout.getAreaWidth()) > areaLayout.getAreaWidth() ? (areaLayout.getAreaWidth() + edgePaddingPx) : (((Float.valueOf(splitPoint[0]) / 8191f) * areaLayout.getAreaWidth()) + edgePaddingPx);
            float y = ((Float.valueOf(splitPoint[1]) / 8191f) * areaLayout.getAreaHeight()) > areaLayout.getAreaHeight() ? (areaLayout.getAreaHeight() + edgePaddingPx) : (((Float.valueOf(splitPoint[1]) / 8191f) * areaLayout.getAreaHeight()) + edgePaddingPx);
            x = FileUtils.getDoubleDigitFloat(x);
            y = FileUtils.getDoubleDigitFloat(y);
            LogUtil.d("32752 parseRegionInfo", "x->" + x + " y->" + y);
            pointList.add(new Point(x, y));
        }
        return pointList;
    }

    /**
     * Expects an array of regions, each an array of two-number point arrays. Removing spaces also
     * removes the ", " separators that List.toString put in. Regions with no valid point are
     * skipped. A JSONException keeps the regions parsed before it.
     */
    private List<List<Point>> parseRegions(String regions) {
        List<List<Point>> regionList = new ArrayList<>();
        String regionsStr = regions;
        regionsStr = regionsStr.replace("\n", "");
        regionsStr = regionsStr.replace(" ", "");
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(regionsStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // getString on a nested array returns that array's JSON text, which is parsed
                // again here and then per point in parsePoint.
                JSONArray singleRegionArray = new JSONArray(jsonArray.getString(i));
                List<Point> regionPoints = new ArrayList<>();
                for (int j = 0; j < singleRegionArray.length(); j++) {
                    List<Point> currentPointList = parsePoint(singleRegionArray.getString(j));
                    regionPoints.addAll(currentPointList);
                }
                if (regionPoints.size() != 0) {
                    regionList.add(regionPoints);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return regionList;
    }

    private void onResetClicked() {
        showResetDialog();
    }

    private void showControlButtons() {
        UIUtils.setVisibility(View.VISIBLE, resetConfigButton, clearConfigButton, addConfigButton, deleteConfigButton);
    }

    /**
     * Removing the pending runnable first restarts the 5 second countdown instead of letting an
     * earlier post hide the bar early. The edit buttons inside the bar show only while window 0
     * records and plays.
     */
    private void showControlsTemporarily() {
        buttonLayout.removeCallbacks(hideButtonsRunnable);
        UIUtils.setVisibility(View.VISIBLE, buttonLayout);
        if (((DevicePresenter) mPresenter).isWindowRecording(0) && ((DevicePresenter) mPresenter).isPlaying()) {
            showControlButtons();
        } else {
            UIUtils.setVisibility(View.GONE, resetConfigButton, clearConfigButton, addConfigButton, deleteConfigButton);
        }
        buttonLayout.postDelayed(hideButtonsRunnable, 5000);
    }

    private void showMotionClearDialog() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.motion_area_clear_tip).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Confirming discards the edits and leaves through clearRegions; cancel returns to editing.
     */
    private void showNotSavedDialog() {
        new CommonAlertDialog.Builder(getActivity()).setMessage(StringRes.motion_area_not_saved_tip).setCancelable(false).setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearRegions();
                    }
                });
            }
        }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Does nothing until addRegion has filled regionPoints. Clearing first keeps repeated status
     * 1000 reports from drawing the same regions twice.
     */
    private void restoreRegions() {
        if (regionPoints != null) {
            areaLayout.setVisibility(View.VISIBLE);
            areaLayout.clearAreas();
            for (int i = 0; i < regionPoints.size(); i++) {
                areaLayout.addArea(regionPoints.get(i));
            }
            UIUtils.setVisibility(View.VISIBLE, buttonLayout);
            showControlButtons();
            UIUtils.setEnabledEX(true, resetConfigButton, clearConfigButton);
        }
    }

    /**
     * Relies on the layout's own change flag, not on whether the save button is enabled.
     */
    private boolean hasUnsavedChanges() {
        return areaLayout.isAreaChanged();
    }
}
