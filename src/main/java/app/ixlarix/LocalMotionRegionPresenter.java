/*
 * Drives a motion-detection region screen whose mask is loaded from and saved to a device as a
 * comma-separated string of decimal row values. dispatchBundleData reads the launch bundle and, by
 * paramType, takes the mask from CFG_MOTION_INFO or RegionInfo, or switches to edit mode. It then
 * queues showChannelPicker to start playback of the channel. Once cameras load in edit mode, the
 * first window's serial and id drive loadMotionRegion, whose reply parseRegionString decodes into
 * the view's mask. isOnline compares the view's mask with the loaded string, and stopDevice sends
 * the packed mask back.
 */
package app.ixlarix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.common.CameraHolder;
import app.common.PlayConfig;
import app.contract3.DetectRegionView;
import app.contract3.DevicePresenter;
import app.playback3.DeviceModelImpl;
import app.playback3.WindowControlModel;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import resources.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

public class LocalMotionRegionPresenter<T extends DetectRegionView, M extends WindowControlModel> extends PlayPresenter<T, M> implements DevicePresenter {

    /**
     * Serial and id of the device in window 0, set by loadWindowInfo and used both to load and to
     * save the region.
     */
    String deviceSn;
    String deviceId;
    /**
     * Region last returned by the device; isOnline compares the view's packed mask with its
     * string.
     */
    protected MotionRegionInfo motionRegion;
    /**
     * Reset to false on every load reply and set true only when a region object arrives; returned
     * by isDeviceReady.
     */
    private boolean hasRegion;

    int paramType = PlayConfig.currentIndex;
    boolean enabled = false;
    int channelId;

    public LocalMotionRegionPresenter(T view) {
        super(view);
        model = (M) new DeviceModelImpl();
    }

    @Override
    protected void onCamerasLoaded() {
        loadWindowInfo();
    }

    /**
     * Acts only in edit mode. A window without channel info leaves serial and id unchanged and
     * loads nothing.
     */
    private void loadWindowInfo() {
        if (isRecording()) {
            //加载区域
            WindowInfo windowInfo = PlayHelper.toWindowInfo(windowState.getWindowChannelInfo(0));
            if (windowInfo != null) {
                deviceSn = windowInfo.getDeviceSN();
                deviceId = windowInfo.getDeviceId() + "";
                loadMotionRegion();
            }
        }
    }

    /**
     * Requests the region through model.loginByCredentials with the stored serial and id; the
     * handler expects what 1 with a MotionRegionInfo. A null or empty region string leaves the
     * view's mask as it was.
     */
    public void loadMotionRegion() {
        if (!enabled) {
            return;
        }

        //查询区域
        DHBaseHandler regionHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                hasRegion = false;
                if (msg.what == 1) {
                    motionRegion = (MotionRegionInfo) msg.obj;
                    if (motionRegion == null) {
                        mView.get().showToastInfo(StringRes.motion_area_get_region_failed);
                    } else {
                        hasRegion = true;
                        byte[][] gridData = parseRegionString(motionRegion.getRow(), motionRegion.getColumn(), motionRegion.getRegion());
                        if (gridData != null) {
                            mView.get().setMaskData(gridData, windowState.isStreamPlayed(0));
                        }
                    }
                } else {
                    mView.get().showToastInfo(StringRes.motion_area_get_region_failed);
                }
            }
        };
        model.loginByCredentials(deviceSn, deviceId, regionHandler);
    }

    /**
     * Same packing as the cloud presenter: row {0,1,1,0} becomes "0110", which is 6, and rows are
     * joined with commas. Cells must be 0 or 1.
     */
    private String regionToString(byte[][] region) {
        StringBuilder regionString = new StringBuilder();
        String[] row = new String[region.length];

        for (int i = 0; i < region.length; i++) {
            StringBuilder rowString = new StringBuilder();
            for (int j = 0; j < region[i].length; j++) {
                rowString.append(region[i][j]);
            }

            row[i] = Long.parseLong(rowString.toString(), 2) + "";
            regionString.append(row[i]).append(",");
        }

        return regionString.substring(0, regionString.length() - 1);
    }

    public void showChannelPicker() {
        if (model.getChannelByID2(channelId) == null) {
            mView.get().showToastInfo(StringRes.push_chn_not_exist, Toast.LENGTH_SHORT);
            return;
        }

        List<Integer> channelList = new ArrayList<>();
        channelList.add(channelId);

        CameraHolder params = PlayHelper.buildPlayParams(mView.get().getContextInfo(), 0, windowState, channelList);
        if (params != null) {
            refreshPlayback(params);
        }
    }

    @Override
    public boolean isRecording() {
        return enabled;
    }

    @Override
    public boolean isOnline() {
        if (motionRegion == null) {
            return false;
        }

        boolean isModify = false;
        // An unchanged mask compares equal only if the device's string uses the same plain decimal
        // form, such as "5,3". The method returns true when the strings differ and false when no
        // region is loaded.
        String current = regionToString(mView.get().getMaskData());
        if (current != null) {
            if (!current.equalsIgnoreCase(motionRegion.getRegion())) {
                isModify = true;
            }
        }

        return isModify;
    }

    @Override
    public boolean isDeviceReady() {
        return hasRegion;
    }

    @Override
    protected void onWindowPlayed(int index) {

    }

    @Override
    protected void onWindowClosed(int index) {

    }

    @Override
    public void selectDevice(Device device) {

    }

    @Override
    public Device parseDevice(Bundle data) {
        return null;
    }

    @Override
    public void refreshDevices() {

    }

    @Override
    protected void onRecordStatus(int index) {

    }

    @Override
    protected void onRecordStopped(int index) {

    }

    @Override
    protected void onAllStopped() {

    }

    @Override
    protected void onDirectPlayback(int index) {

    }

    private byte[][] regionGrid;
    private CFG_MOTION_INFO motionInfo;
    private RegionInfo regionInfo;

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);

        paramType = data.getInt("integer_param");

        if (paramType == PlayConfig.currentIndex) {
            motionInfo = (CFG_MOTION_INFO) data.getSerializable("motionDetect");
            // abDetectRegion selects the first stuRegion entry's size and cells, otherwise the
            // top-level fields; cells are copied into a fresh array.
            if (motionInfo.abDetectRegion) {
                regionGrid = new byte[motionInfo.stuRegion[0].nMotionRow][motionInfo.stuRegion[0].nMotionCol];
                for (int i = 0; i < regionGrid.length; i++) {
                    for (int j = 0; j < regionGrid[i].length; j++) {
                        regionGrid[i][j] = motionInfo.stuRegion[0].byRegion[i][j];
                    }
                }
            } else {
                regionGrid = new byte[motionInfo.nMotionRow][motionInfo.nMotionCol];
                for (int i = 0; i < regionGrid.length; i++) {
                    for (int j = 0; j < regionGrid[i].length; j++) {
                        regionGrid[i][j] = motionInfo.byRegion[i][j];
                    }
                }
            }
        } else if (paramType == PlayConfig.typeSingle) {
            regionInfo = (RegionInfo) data.getSerializable("regionInfo");
            // regionGrid shares regionInfo's array here.
            regionGrid = regionInfo.byRegion;
        } else if (paramType == PlayConfig.typeDouble) {
            enabled = true;
        }

        // In edit mode the bundle's grid is not shown; the device's mask arrives later through
        // loadMotionRegion.
        mView.get().setRegionVisible(isRecording());
        if (!isRecording()) {
            mView.get().setMaskData(regionGrid, windowState.isStreamPlayed(0));
        }

        // -1 when absent; serial and id are not read from the bundle here but from window 0 in
        // loadWindowInfo.
        channelId = data.getInt("channel_id", -1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showChannelPicker();
            }
        }, PlayPresenter.lastTickTime);
    }

    @Override
    public void stopDevice() {
        if (!enabled) {
            return;
        }

        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        //区域保存
        DHBaseHandler setRegionHandler = new DHBaseHandler(mView) {
            @Override
            protected void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        mView.get().setRegionEditable(false);
                        mView.get().showToastInfo(StringRes.motion_area_save_succeed);
                        mView.get().clearRegions();
                    } else {
                        mView.get().showToastInfo(StringRes.motion_area_save_failed);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(msg.arg1, mView.get().getContextInfo()));
                }
            }
        };
        // Sends the packed view mask; what 1 carries a Boolean result, and any other reply maps
        // arg1 to an error tip.
        model.verifyCode(deviceSn, deviceId, regionToString(mView.get().getMaskData()), setRegionHandler);
    }


    @Override
    public Intent buildIntent(byte[][] data) {
        Intent intent = new Intent();

        if (paramType == PlayConfig.currentIndex) {
            regionGrid = data;
            Bundle bundle = new Bundle();
            bundle.putSerializable("seria_param", motionInfo);
            AppContext.getPreferenceProvider().putMotionRegion(bundle, regionGrid);
            intent.putExtra("motionDetect", motionInfo);
        } else if (paramType == PlayConfig.typeSingle) {
            regionGrid = data;
            regionInfo.byRegion = data;
            intent.putExtra("regionInfo", regionInfo);
        }
        return intent;
    }

    @Override
    public int[] getWindowIndexes() {
        int[] rc = new int[2];

        if (paramType == PlayConfig.currentIndex) {
            rc[0] = regionGrid.length;
            rc[1] = regionGrid[0].length;
        } else if (paramType == PlayConfig.typeSingle) {
            rc[0] = regionInfo.nRegionRow;
            rc[1] = regionInfo.nRegionCol;
        }

        return rc;
    }

    /**
     * Reverses regionToString: each comma-separated decimal becomes one row of column binary
     * cells, most significant first. With column 4, "5,20" gives {0,1,0,1}, and then {1,1,1,1}
     * because 20 is above the 4-bit maximum 15 and is clamped. Rows missing from the string stay
     * all zero, and the string must not hold more than row values. An empty or null string returns
     * null.
     */
    public byte[][] parseRegionString(int row, int column, String regionString) {
        if (TextUtils.isEmpty(regionString)) {
            return null;
        }

        // Largest value that fits in column bits, 2^column - 1, e.g. 15 for 4 columns.
        long max = (long) Math.pow(2d, (double) column) - 1;

        String[] rows = regionString.split(",");
        byte[][] mask = new byte[row][column];
        // One row buffer is reused for every row; padding makes each line exactly column digits
        // long, so every slot is overwritten before the copy.
        byte[] sline = new byte[column];
        for (int i = 0; i < rows.length; i++) {
            long inner = Long.valueOf(rows[i]);
            if (max < inner) {
                inner = max;
            }
            String line = Long.toBinaryString(inner);
            StringBuilder preZero = new StringBuilder();
            // Left-pads with zeros to column digits, which the clamp above keeps possible.
            for (int j = 0; j < column - line.length(); j++) {
                preZero.append("0");
            }
            line = preZero.toString() + line;
            for (int k = 0; k < line.length(); k++) {
                char c = line.charAt(k);
                sline[k] = (byte) (c - '0');
            }
            System.arraycopy(sline, 0, mask[i], 0, column);
        }

        return mask;
    }
}
