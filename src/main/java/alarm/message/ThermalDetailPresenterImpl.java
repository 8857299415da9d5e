/*
 * Fills a thermal alarm detail view from one of three intent sources and then fetches that alarm's
 * images. dispatchIntentData reads two flags to choose the source: a "::"-separated
 * temperature-exception string, a serialized UniAlarmMessageInfo, or a PushMsgHolder. Each bind
 * method resolves the Device from the local database, shows the header and a temperature tip, and
 * starts the image fetch. The fetch for the first two sources is one ImageDownloadTask run through
 * RxThread; the push source uses separate visible-light and obj tasks that call back into this
 * presenter. Fields set during binding are reused by the retry methods loadDevices and
 * onDeviceSelected, so binding must happen first.
 */
package alarm.message;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.db.PushMsgHolder;

import app.message.mvp.DevicePickPresenter;
import app.message.mvp.DeviceSettingView;
import imagetask.ObjImageTask;
import imagetask.ObjImageTask.ObjTaskListener;
import imagetask.VisSceneImageTask;
import imagetask.VisSceneImageTask.VisSceneTaskListener;
import download.ImageDownloadTask;
import sdk.AppContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThermalDetailPresenterImpl<T extends DeviceSettingView> extends BasePresenter<T> implements DevicePickPresenter, VisSceneTaskListener, ObjTaskListener {

    /**
     * Read from the push event detail key "VisSceneImagePath"; an empty value or the literal
     * string "null" means there is no visible-light image. onDeviceSelected reuses it on retry.
     */
    private String visSceneImagePath = "";// 回调可见光图片路径
    /**
     * Read from the push event detail key "ObjPath" with the same empty or "null" rule;
     * loadDevices reuses it on retry.
     */
    private String objPath = "";// 获取obj的路径

    /**
     * Set only in the push-message mode; loadDevices, onDeviceSelected and getDeviceName read it
     * without a null check.
     */
    private PushMsgHolder pushMsgHolder; // 推送消息对象
    private Device device; // 设备

    /**
     * Used both as the displayed time and, with separators stripped, as part of the downloaded
     * file name in loadImages.
     */
    private String timeStr; // 时间

    /**
     * Assigned only after the description JSON parses, just before loadImages runs, which passes
     * it to ImageDownloadTask.
     */
    private String srcImageArray;//下载出参srcImageArray

    private String imageDescOffset;//下载出参imageDescOffset

    private Context context;

    /**
     * Both flags come from the intent; when either is set, the retry methods go through loadImages
     * instead of the push-mode tasks.
     */
    private boolean notifyTempException;//通过推送通知进入

    private boolean listTempException;//列表进入

    /**
     * Target directory that ImageDownloadTask writes into.
     */
    private final String anatomyPath = SDCardUtil.getAnatomyPath();

    public ThermalDetailPresenterImpl(T view, Context context) {
        super(view);
        this.context = context;
    }

    private void loadImages() {
        // With no resolved device there is nothing to download from, so both image slots go
        // straight to state 2, the state this class also uses for a failed load.
        if (device == null) {
            mView.get().showProgress(2);
            mView.get().showChannel(2);
            return;
        }
        mView.get().showProgress(1);
        mView.get().showChannel(1);
        // Receives the download result: what == 1 carries a HashMap of keys to values; any other
        // code marks both images as failed and clears them.
        LCBusinessHandler mHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    mView.get().showProgress(0);
                    mView.get().showChannel(0);
                    HashMap<String, String> resultMap = (HashMap) msg.obj;
                    Set<Map.Entry<String, String>> set = resultMap.entrySet();
                    for (Map.Entry<String, String> mapEntry : set) {
                        // Keys are matched with contains, not equals, so any key holding
                        // "smallImageInfo" fills the status image and any key holding
                        // "bigImageInfo" fills the switch-state image.
                        if (mapEntry.getKey().contains("smallImageInfo")) {
                            mView.get().showStatus(true, mapEntry.getValue());
                        }
                        if (mapEntry.getKey().contains("bigImageInfo")) {
                            mView.get().showSwitchState(true, mapEntry.getValue());
                        }
                    }
                } else {
                    mView.get().showProgress(2);
                    mView.get().showChannel(2);
                    mView.get().showStatus(false, "");
                    mView.get().showSwitchState(false, "");
                }
            }
        };
        BaseRxOnSubscribe r = new BaseRxOnSubscribe(mHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Spaces, colons and dashes are removed from the time and the device IP is
                // appended, e.g. a time "12-34 56:78" gives "12345678" followed by the IP.
                String storeName = timeStr.replace(" ", "").replace(":", "").replace("-", "") + device.getIp();
                new ImageDownloadTask(device.getIp(), device.getPassWord(), imageDescOffset, srcImageArray, anatomyPath, storeName, mHandler).start();
            }
        };
        RxThread rx = new RxThread();
        rx.createThread(r);
    }

    private void bindAlarmMessage(UniAlarmMessageInfo alarmMessageInfo) {
        timeStr = alarmMessageInfo.getTimeStr();
        // 获取device
        DeviceEntity devEntity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(alarmMessageInfo.getDeviceId());
        // If the serial number is not found, device keeps its previous value (null on first bind),
        // and loadImages then reports failure.
        if (devEntity != null) {
            device = devEntity.toDevice();
            // 获取channel
            ChannelEntity channelEntity = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(devEntity.getSN(), Integer.parseInt(alarmMessageInfo.getChildId()));
            if (channelEntity != null) {
                // The header is shown only when both the device and its channel were found.
                mView.get().showDeviceInfo(devEntity.getDeviceName() + "-" + channelEntity.getName(), timeStr);
            }
        }
        String description = alarmMessageInfo.getImageInfo();
        //显示温度、温度类型、温度单位
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(description);
            double temp = 0;
            // Missing keys leave temp, tempType and tempUnit at 0, so a missing unit falls back to
            // the first suffix.
            if (jsonobject.has("HighTemp")) {
                temp = jsonobject.getDouble("HighTemp");
            }
            int tempType = 0;
            if (jsonobject.has("TempType")) {
                tempType = jsonobject.getInt("TempType");
            }
            int tempUnit = 0;
            if (jsonobject.has("TempUnit")) {
                tempUnit = jsonobject.getInt("TempUnit");
            }
            // Unit 0, 1 and 2 select the suffixes ℃, ℉ and K; any other value gives the bare
            // number, e.g. HighTemp 41.27 with TempUnit 1 gives "41.3℉", and with TempUnit 5 gives
            // "41.3".
            String tempUnitStr = String.format("%.1f", temp) + (tempUnit == 0 ? "℃" : tempUnit == 1 ? "℉" : tempUnit == 2 ? "K" : "");
            // The tip is blanked only when both HighTemp and TempUnit are absent; with TempUnit
            // alone it reads "0.0" plus the unit.
            if (!jsonobject.has("HighTemp") && !jsonobject.has("TempUnit")) {
                tempUnitStr = "";
            }
            mView.get().showTip(tempUnitStr, tempType);
            JSONArray array = new JSONArray(alarmMessageInfo.getImageDescOffset());
            // An offset array with one or no entries triggers showResult(1), but the download
            // still proceeds.
            if (array.length() <= 1) {
                mView.get().showResult(1);
            }
            srcImageArray = alarmMessageInfo.getSrcImageArray();
            imageDescOffset = alarmMessageInfo.getImageDescOffset();
            loadImages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindTempExceptionString(String tempExceptionString) {
        // Fields used by index: 1 (device id), 2 (channel number), 4 (time) and 10 (description
        // JSON); a string with fewer than 5 fields throws at once, and one with fewer than 11
        // throws after the header is shown.
        String[] tempExceptionArray = tempExceptionString.split("::");
        timeStr = tempExceptionArray[4];
        // 获取device
        DeviceEntity devEntity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceById(Integer.parseInt(tempExceptionArray[1]) - 1000000);
        if (devEntity != null) {
            device = devEntity.toDevice();
            // 获取channel
            ChannelEntity channelEntity = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(devEntity.getSN(), Integer.parseInt(tempExceptionArray[2]));
            if (channelEntity != null) {
                mView.get().showDeviceInfo(devEntity.getDeviceName() + "-" + channelEntity.getName(), timeStr);
            }
        }
        String description = tempExceptionArray[10];

        //显示温度、温度类型、温度单位
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(description);
            double temp = 0;
            if (jsonobject.has("HighTemp")) {
                temp = jsonobject.getDouble("HighTemp");
            }
            int tempType = 0;
            if (jsonobject.has("TempType")) {
                tempType = jsonobject.getInt("TempType");
            }
            int tempUnit = 0;
            if (jsonobject.has("TempUnit")) {
                tempUnit = jsonobject.getInt("TempUnit");
            }
            String tempUnitStr = String.format("%.1f", temp) + (tempUnit == 0 ? "℃" : tempUnit == 1 ? "℉" : tempUnit == 2 ? "K" : "");
            if (!jsonobject.has("HighTemp") && !jsonobject.has("TempUnit")) {
                tempUnitStr = "";
            }
            mView.get().showTip(tempUnitStr, tempType);
            // Unlike bindAlarmMessage, the offset and source arrays come from inside the
            // description JSON, and getString throws JSONException if either key is missing, which
            // the catch below absorbs.
            JSONArray array = new JSONArray(jsonobject.getString("imageDescOffset"));
            if (array.length() <= 1) {
                mView.get().showResult(1);
            }
            srcImageArray = jsonobject.getString("srcImageArray");
            imageDescOffset = jsonobject.getString("imageDescOffset");
            loadImages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindPushMsg(PushMsgHolder holder) {
        // The title comes from the push holder rather than the database record, so it shows even
        // when the device is not found locally.
        String title = holder.getmStrDevName();
        // 根据uid获取device
        device = DeviceManager.instance().getDeviceByUID(holder.getmStrUID());
        // Stays empty when the device or channel is missing, leaving the header as the title
        // followed by "-".
        String channelName = "";
        if (device != null) {
            // 获取channel
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), holder.getmRealChannelNum());
            if (channel != null) {
                channelName = channel.getName();
            }
        }
        timeStr = holder.getmStrDateTime();
        mView.get().showDeviceInfo(title + "-" + channelName, timeStr);

        // 获取事件详情
        LogHelper.d("blue", "eventDetail = " + holder.getmEventDetail(), null);
        // With no event detail, only the header is shown: no tip and no image tasks.
        if (!TextUtils.isEmpty(holder.getmEventDetail())) {
            JSONObject jsonobject;
            try {
                jsonobject = new JSONObject(holder.getmEventDetail());
                if (jsonobject.has("VisSceneImagePath")) {
                    visSceneImagePath = jsonobject.getString("VisSceneImagePath");
                }
                if (jsonobject.has("ObjPath")) {
                    objPath = jsonobject.getString("ObjPath");
                }
                double temp = 0;
                if (jsonobject.has("HighTemp")) {
                    temp = jsonobject.getDouble("HighTemp");
                }
                int tempType = 0;
                if (jsonobject.has("TempType")) {
                    tempType = jsonobject.getInt("TempType");
                }

                int tempUnit = 0;
                if (jsonobject.has("TempUnit")) {
                    tempUnit = jsonobject.getInt("TempUnit");
                }
                String tempUnitStr = String.format("%.1f", temp) + (tempUnit == 0 ? "℃" : tempUnit == 1 ? "℉" : tempUnit == 2 ? "K" : "");
                if (!jsonobject.has("HighTemp") && !jsonobject.has("TempUnit")) {
                    tempUnitStr = "";
                }
                mView.get().showTip(tempUnitStr, tempType);

                // Without a local device neither task starts and neither image slot gets a
                // progress state.
                if (device != null) {
                    if (TextUtils.isEmpty(visSceneImagePath) || "null".equals(visSceneImagePath)) {
                        mView.get().showChannel(2);
                    } else {
                        // 获取可见光图片路径
                        mView.get().showChannel(1);
                        VisSceneImageTask visSceneImageTask = new VisSceneImageTask(device, holder.getmDeviceId(), visSceneImagePath, timeStr, this);
                        // Each task runs on its own newly created cached thread pool and reports
                        // back through this presenter as its listener.
                        visSceneImageTask.executeOnExecutor(Executors.newCachedThreadPool());
                    }
                    if (TextUtils.isEmpty(objPath) || "null".equals(objPath)) {
                        // With no obj path, showResult(1) is used in place of a progress
                        // indicator.
                        mView.get().showResult(1);
                    } else {
                        // 获取文件json格式
                        mView.get().showProgress(1);
                        ObjImageTask objImageTask = new ObjImageTask(device, holder.getmDeviceId(), objPath, timeStr, this);
                        objImageTask.executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void loadDevices() {
        // Retry for the status image slot: temperature-exception modes redownload everything,
        // while push mode reruns only the obj task with the stored path and the current device,
        // which may be null.
        if (listTempException || notifyTempException) {
            loadImages();
        } else {
            mView.get().showProgress(1);
            ObjImageTask objImageTask = new ObjImageTask(device, pushMsgHolder.getmDeviceId(), objPath, timeStr, this);
            objImageTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    public void onDeviceSelected() {
        // Retry for the switch-state image slot: the same split as loadDevices, but push mode
        // reruns the visible-light task.
        if (listTempException || notifyTempException) {
            loadImages();
        } else {
            mView.get().showChannel(1);
            VisSceneImageTask visSceneImageTask = new VisSceneImageTask(device, pushMsgHolder.getmDeviceId(), visSceneImagePath, timeStr, this);
            visSceneImageTask.executeOnExecutor(Executors.newCachedThreadPool());

        }
    }

    @Override
    public void onBigImageLoaded(int responseCode, String path) {
        // Success needs both response code 0 and a non-null path; anything else clears the image
        // and sets state 2.
        if (responseCode == 0 && path != null) {
            mView.get().showSwitchState(true, path);
            mView.get().showChannel(0);
        } else {
            mView.get().showSwitchState(false, "");
            mView.get().showChannel(2);
        }
    }

    @Override
    public Device getSelectedDevice() {
        // Null when no bind method found the device.
        return device;
    }

    @Override
    public void onSmallImageLoaded(int responseCode, String path) {
        // Mirrors onBigImageLoaded for the status image and the progress indicator.
        if (responseCode == 0 && path != null) {
            mView.get().showStatus(true, path);
            mView.get().showProgress(0);
        } else {
            mView.get().showStatus(false, "");
            mView.get().showProgress(2);
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // notifyTempException is checked first, so if both flags are true the "msg" string
            // path wins and the serialized message is ignored.
            notifyTempException = intent.getBooleanExtra("notifyTempException", false);
            listTempException = intent.getBooleanExtra("listTempException", false);
            if (notifyTempException) {
                String tempExceptionString = intent.getStringExtra("msg");
                bindTempExceptionString(tempExceptionString);
            } else if (listTempException) {
                bindAlarmMessage((UniAlarmMessageInfo) intent.getSerializableExtra("messageInfo"));
            } else {
                // Push mode is the fallback whenever neither flag is set, including when the
                // extras are absent.
                pushMsgHolder = (PushMsgHolder) intent.getSerializableExtra("msgHolder");
                bindPushMsg(pushMsgHolder);
            }
        }
    }

    @Override
    public String getDeviceName(String msg) {
        // Reading the type dereferences the selected device, and the rebuild reads pushMsgHolder,
        // so both must be non-null here.
        if (getSelectedDevice().getType() == 4) {
            String[] tempExceptionArray = msg.split("::");
            // Rebuilt from the holder's device name and fields 3, 1 and 6 with a literal 0 between
            // them, e.g. "a::b::c::d::e::f::g" becomes name + "::d::0::b::g"; input with fewer
            // than 7 fields throws.
            msg = pushMsgHolder.getmStrDevName() + "::" + tempExceptionArray[3] + "::0::" + tempExceptionArray[1] + "::" + tempExceptionArray[6];
        }
        return msg;
    }

}
