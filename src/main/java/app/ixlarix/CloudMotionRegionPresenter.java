/*
 * Drives a motion-detection region screen that edits a cell mask and, for cloud devices, fetches
 * and saves polygon regions. dispatchBundleData reads the launch bundle. There, paramType decides
 * whether the mask comes from a CFG_MOTION_INFO, from a RegionInfo, or from nothing with editing
 * switched on. It also stores the device and channel, then queues showChannelPicker to start
 * playback. selectDevice and refreshDevices run BusinessRunnable jobs whose results come back as
 * Message objects, with what 1 for success, to handlers that update the view. stopDevice and
 * buildIntent turn the edited mask back into a decimal row string or an Intent.
 */
package app.ixlarix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.common.CameraHolder;
import app.common.PlayConfig;
import app.contract3.DetectRegionView;
import app.contract3.DevicePresenter;
import app.playback3.DeviceModelImpl;
import app.playback3.WindowControlModel;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.Point;
import com.mm.android.mobilecommon.entity.RegionInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import resources.StringRes;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CloudMotionRegionPresenter<T extends DetectRegionView, M extends WindowControlModel> extends PlayPresenter<T, M> implements DevicePresenter {
    /**
     * Serial and id passed to model.verifyCode by stopDevice; dispatchBundleData fills both from
     * the bundle's Device, taking the serial from its getIp value.
     */
    String deviceSn;
    String deviceId;
    private Device device;
    private String deviceName;
    private boolean hasRegion;

    /**
     * Each handler is cancelled and dropped before a new one is created, so at most one fetch
     * handler and one save handler are held at a time.
     */
    protected LCBusinessHandler regionHandler;
    protected LCBusinessHandler saveHandler;
    protected DetectRegion detectRegion;

    /**
     * Chooses the branch taken by dispatchBundleData, buildIntent and getWindowIndexes; it is
     * overwritten from "integer_param" on every bundle.
     */
    int paramType = PlayConfig.currentIndex;
    /**
     * Set only when the bundle asks for PlayConfig.typeDouble, and nothing in this class sets it
     * back. It is also returned by isRecording, which shows the region overlay, skips preloading
     * the mask and lets stopDevice save.
     */
    boolean enabled = false;
    int channelId;

    public CloudMotionRegionPresenter(T view) {
        super(view);
        // The cast is unchecked, so an M that cannot hold a DeviceModelImpl only fails later,
        // where model is used as M.
        model = (M) new DeviceModelImpl();
    }

    @Override
    protected void onCamerasLoaded() {
    }

    @Override
    public boolean isRecording() {
        return enabled;
    }

    @Override
    public boolean isOnline() {
        // Always true here, whereas the local presenter reports whether the mask was edited.
        return true;
    }

    @Override
    protected void onWindowPlayed(int index) {

    }

    /**
     * Packs each mask row into one decimal number by reading its cells left to right as binary
     * digits, and joins the rows with commas. For example, rows {1,0,1} and {0,1,1} become "101"
     * and "011", giving "5,3". Every cell must be 0 or 1 and a row may hold at most 63 cells, or
     * Long.parseLong throws NumberFormatException. A null grid gives an empty string.
     */
    private String regionToString(byte[][] region) {
        if (region == null) {
            return "";
        }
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

        // Drops the comma that follows the last row.
        return regionString.substring(0, regionString.length() - 1);
    }

    @Override
    protected void onWindowClosed(int index) {

    }

    @Override
    public void selectDevice(Device device) {
        // Returns with a timeout toast before any handler is touched, so the previous fetch
        // handler stays in place when offline.
        if (!NetWorkHelper.isNetworkAvailable(mView.get().getContextInfo())) {
            mView.get().showToastInfo(StringRes.mobile_common_bec_common_timeout);
            return;
        }
        // Cancels the handler of an earlier fetch before the next one is built.
        if (null != regionHandler) {
            regionHandler.cancle();
            regionHandler = null;
        }
        regionHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (null != mView && null != mView.get()) {
                    mView.get().hideProgressDialog();
                    // The fetch job sends what 1 with the DetectRegion as obj; any other what is
                    // shown as a failed fetch.
                    if (msg.what == 1) {
                        detectRegion = (DetectRegion) msg.obj;
                        mView.get().addRegion(deviceName, detectRegion);
                    } else {
                        mView.get().showToastInfo(StringRes.text_get_failed);
                    }
                }
            }
        };
        // Uses the device parameter, not the field. When it is null or has no cloud entity,
        // nothing is fetched and no progress dialog is shown.
        if (device != null) {
            if (null != device.getCloudDevice()) {
                deviceName = device.getDeviceName();
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                fetchRegion(device.getCloudDevice(), regionHandler);
            }
        }
    }

    @Override
    public Device parseDevice(Bundle data) {
        // Fills the field only the first time; later calls return the stored device even if the
        // bundle carries another, whereas dispatchBundleData does replace it.
        if (this.device == null && data != null && data.containsKey(AppConstant.DEVICE)) {
            this.device = (Device) data.getSerializable(AppConstant.DEVICE);
        }
        return device;
    }

    /**
     * Saves the polygons drawn in the view to the cloud device: it builds a DetectRegion, runs
     * saveRegionAsync and reports the outcome through saveHandler.
     */
    @Override
    public void refreshDevices() {
        if (null != saveHandler) {
            saveHandler.cancle();
            saveHandler = null;
        }

        saveHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (null != mView && null != mView.get()) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        // obj is the Boolean result of setDetectRegion. On success, editing is
                        // switched off and the drawn regions are cleared one second later, but
                        // only if the view is still active then.
                        if ((boolean) msg.obj) {
                            mView.get().setRegionEnabled(false);
                            mView.get().showToastInfo(mView.get().getContextInfo().getString(StringRes.motion_area_save_succeed));
                            saveHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mView.get().isViewActive()) {
                                        mView.get().clearRegions();
                                    }
                                }
                            }, 1000);
                        } else {
                            mView.get().showToastInfo(mView.get().getContextInfo().getString(StringRes.motion_area_save_failed));
                        }
                    } else {
                        mView.get().showToastInfo(mView.get().getContextInfo().getString(StringRes.motion_area_save_failed));
                    }
                }
            }
        };

        // The region is built and logged even when no cloud device is set and nothing is sent.
        DetectRegion pointStr = buildDetectRegion();
        LogUtil.d("32752", "save area pointStr -> " + pointStr.toString());
        if (device != null) {
            if (null != device.getCloudDevice()) {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                saveRegionAsync(device.getCloudDevice(), String.valueOf(channelId), pointStr, saveHandler);
            }
        }
    }

    /**
     * Turns up to the first three polygons from the view into JSON strings stored as IVS1, IVS2
     * and IVS3. Further polygons are dropped, and an empty list gives an empty DetectRegion. Each
     * point becomes a rounded [x,y] pair, so points (10.4, 20.6) and (30, 40) give
     * "[[10,21],[30,40]]".
     */
    public DetectRegion buildDetectRegion() {
        List<List<Point>> pointList = mView.get().getRegionLists();
        DetectRegion detectRegion = new DetectRegion();

        if (pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                JSONArray pointStr = new JSONArray();
                for (Point point : pointList.get(i)) {
                    JSONArray pointStrLoc = new JSONArray();
                    pointStrLoc.put(Math.round(point.getX()));
                    pointStrLoc.put(Math.round(point.getY()));
                    pointStr.put(pointStrLoc);
                }
                if (i == 0) {
                    detectRegion.setIVS1(pointStr.toString());
                } else if (i == 1) {
                    detectRegion.setIVS2(pointStr.toString());
                } else if (i == 2) {
                    detectRegion.setIVS3(pointStr.toString());
                }
            }
        }
        return detectRegion;
    }

    /**
     * Runs the fetch inside a BusinessRunnable bound to handler, using the entity's serial, user
     * name and password with 15000 as the timeout argument. The region is posted as what 1, and
     * the message is dropped if getHander returns null.
     */
    public void fetchRegion(final DeviceEntity entity, final Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String deviceSN = entity.getSN();
                String userName = entity.getUserName();
                String passWord = entity.getPassWord();
                DetectRegion region = AppContext.getDeviceService().getDetectRegion(deviceSN, userName, passWord, 15000);
                Handler mhandler = getHander();
                if (mhandler != null) {
                    Message msg = mhandler.obtainMessage(1, region);
                    msg.sendToTarget();
                }
            }
        };
    }

    /**
     * Same pattern as fetchRegion, but it posts whether setDetectRegion succeeded as a Boolean obj
     * with what 1.
     */
    public void saveRegionAsync(final DeviceEntity entity, final String channelId, final DetectRegion region, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String deviceSN = entity.getSN();
                String userName = entity.getUserName();
                String passWord = entity.getPassWord();
                boolean isSuccess = AppContext.getDeviceService().setDetectRegion(deviceSN, userName, passWord, region, 15000);
                Handler mhandler = getHander();
                if (mhandler != null) {
                    Message msg = mhandler.obtainMessage(1, isSuccess);
                    msg.sendToTarget();
                }
            }
        };
    }

    /**
     * Starts playback of channelId in window 0. A channel the model does not know ends in a toast,
     * and null play params mean nothing is started.
     */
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

    @Override
    public boolean isDeviceReady() {
        return hasRegion;
    }

    /**
     * Mask handed to the view for currentIndex and typeSingle; typeDouble leaves it unset.
     */
    private byte[][] regionGrid;
    private CFG_MOTION_INFO motionInfo;
    private RegionInfo regionInfo;

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);

        paramType = data.getInt("integer_param");

        if (paramType == PlayConfig.currentIndex) {
            motionInfo = (CFG_MOTION_INFO) data.getSerializable("motionDetect");
            // With abDetectRegion set, the size and cells come from the first stuRegion entry;
            // otherwise they come from the top-level fields. Cells are copied into a new array, so
            // later edits to regionGrid do not change motionInfo.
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
            // Here regionGrid shares regionInfo's array instead of copying it.
            regionInfo = (RegionInfo) data.getSerializable("regionInfo");
            regionGrid = regionInfo.byRegion;
        } else if (paramType == PlayConfig.typeDouble) {
            enabled = true;
        }

        // In edit mode the overlay is shown and the stored grid is not pushed into the view.
        mView.get().setRegionVisible(isRecording());
        if (!isRecording()) {
            mView.get().setMaskData(regionGrid, windowState.isStreamPlayed(0));
        }

        // Replaces any device set earlier by parseDevice whenever the bundle carries one.
        if (data.containsKey(AppConstant.DEVICE)) {
            device = (Device) data.getSerializable(AppConstant.DEVICE);
        }
        // stopDevice saves to this device: its serial and id, as a play window carries them.
        if (device != null) {
            deviceSn = device.getIp();
            deviceId = String.valueOf(device.getId());
        }
        // Defaults to -1 when the bundle has no channel id; showChannelPicker is posted with the
        // lastTickTime delay rather than called at once.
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
        // Saving only happens in edit mode.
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
        // The view's mask is packed by regionToString and sent with the serial and id. The handler
        // expects what 1 with a Boolean, and otherwise maps arg1 to an error tip.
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
}
