/*
 * Shows the plate, device and images of a traffic event that can come from one of three sources.
 * dispatchIntentData picks the source from two boolean extras: a "::"-separated notify string, an
 * alarm-list message, or a push holder. Each path sets device and eventTime and shows the title
 * and plate text. The first two fetch both images through loadImages and ImageDownloadTask, using
 * the device IP and password and the car path. The push path fetches them through SceneImageTask
 * and PlateImageTask by URL, with results coming back through the two callbacks. selectMessages
 * and deselectMessages fetch again from the state those paths leave behind. Throughout, indicators
 * are set to 1 before a fetch, 0 on success and 2 on failure.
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

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import download.ImageDownloadTask;
import app.message.mvp.DeviceSettingListView;
import app.message.mvp.MessageSelectPresenter;
import resourceids.StringResources;
import sdk.AppContext;
import task.PlateImageTask;
import task.SceneImageTask;

public class TrafficDetailPresenter<T extends DeviceSettingListView> extends BasePresenter<T> implements MessageSelectPresenter, SceneImageTask.SceneImageCallback, PlateImageTask.PlateImageCallback {
    /**
     * Set only in the push branch of dispatchIntentData; the push-mode image tasks read its device
     * id, so selectMessages and deselectMessages in that mode need it set.
     */
    private PushMsgHolder pushMsgHolder;

    /**
     * Null when the lookup fails; loadImages then reports failure at once, and showPushMessage
     * skips the image tasks.
     */
    private Device device;
    private String eventTime;
    private String imageDescOffset;
    private String srcImageArray;
    private String sceneImageUrl = "";
    private String plateImageUrl = "";

    /**
     * Copied from the intent extras; together with listTrafficJunction it picks the
     * dispatchIntentData branch and whether select and deselect use loadImages or the single push
     * tasks.
     */
    private boolean notifyTrafficJunction;
    private boolean listTrafficJunction;
    private Context context;
    private final String carPath = SDCardUtil.getCarPath();

    public TrafficDetailPresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    /**
     * Fetches both images in one task after setting both indicators to 1. On what 1 the keys of
     * the result map pick the target: a key containing smallImageInfo goes to showStatus and one
     * containing bigImageInfo to showSwitchState. Any other what sets both indicators to 2 and
     * clears both images.
     */
    private void loadImages() {
        if (device == null) {
            mView.get().showProgress(2);
            mView.get().showChannel(2);
            return;
        }
        mView.get().showProgress(1);
        mView.get().showChannel(1);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    mView.get().showProgress(0);
                    mView.get().showChannel(0);
                    HashMap<String, String> imageInfo = (HashMap<String, String>) msg.obj;
                    Set set = imageInfo.entrySet();
                    for (Object aSet : set) {
                        Map.Entry mapEntrys = (Map.Entry) aSet;
                        if (((String) mapEntrys.getKey()).contains("smallImageInfo")) {
                            mView.get().showStatus(true, (String) mapEntrys.getValue());
                        }
                        if (((String) mapEntrys.getKey()).contains("bigImageInfo")) {
                            mView.get().showSwitchState(true, (String) mapEntrys.getValue());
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

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Strips spaces, colons and dashes from eventTime and appends the device IP, so
                // "1-2 3:4" becomes "1234" followed by the IP; eventTime must be non-null here.
                String imageFileName = eventTime.replace(" ", "").replace(":", "").replace("-", "")+device.getIp();
                // doTask sends no message itself; the handler is handed to ImageDownloadTask.
                new ImageDownloadTask(device.getIp(), device.getPassWord(), imageDescOffset, srcImageArray, carPath,
                        imageFileName, handler).start();
            }
        };
        new RxThread().createThread(subscribe);
    }

    /**
     * Looks up the device by the serial from getDeviceId and the channel by that serial and
     * childId, which must parse as an int. device is set whenever the device exists, but the title
     * is shown only when the channel is found too. The type text is always the normal-car string,
     * and the image locators come straight from the message.
     */
    private void showAlarmMessage(UniAlarmMessageInfo messageInfo) {
        eventTime = messageInfo.getTimeStr();
        DeviceEntity deviceEntity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(messageInfo.getDeviceId());
        if (deviceEntity != null) {
            device = deviceEntity.toDevice();
            ChannelEntity channelEntity = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(messageInfo.getChildId()));
            if (channelEntity != null) {
                mView.get().showDeviceInfo(deviceEntity.getDeviceName() + "-" + channelEntity.getName(), eventTime);
            }
        }
        String additionalInfo = messageInfo.getImageInfo();
        try {
            // A JSON failure here skips loadImages, so neither image indicator changes.
            JSONObject info = new JSONObject(additionalInfo);
            String licenseCode = info.has("plateNumber") ? info.getString("plateNumber") : "";
            String licenseType = context.getString(StringResources.car_normal);
            mView.get().showDeviceName(licenseCode, licenseType);
            srcImageArray = messageInfo.getSrcImageArray();
            imageDescOffset = messageInfo.getImageDescOffset();
            loadImages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads fields 1, 2, 4 and 10, so the string needs at least eleven fields; a field 1 of
     * 1000042 looks up device id 42, field 2 is the channel number and field 4 the event time.
     */
    private void showTrafficNotify(String msgString) {
        // Fields are separated by "::"; the device id carries an offset of 1000000
        String[] msgInfo = msgString.split("::");
        eventTime = msgInfo[4];
        DeviceEntity deviceEntity = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getDeviceById(Integer.parseInt(msgInfo[1]) - 1000000);
        if (deviceEntity != null) {
            device = deviceEntity.toDevice();
            ChannelEntity channelEntity = ChannelDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3)).getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(msgInfo[2]));
            if (channelEntity != null) {
                mView.get().showDeviceInfo(deviceEntity.getDeviceName() + "-" + channelEntity.getName(), eventTime);
            }
        }
        // Field 10 is JSON holding the plate and both image locators; unlike the alarm path, a
        // missing srcImageArray or imageDescOffset key throws here, and loadImages is skipped.
        String content = msgInfo[10];
        try {
            JSONObject info = new JSONObject(content);
            String licenseCode = info.has("plateNumber") ? info.getString("plateNumber") : "";
            String licenseType = context.getString(StringResources.car_normal);
            mView.get().showDeviceName(licenseCode, licenseType);
            srcImageArray = info.getString("srcImageArray");
            imageDescOffset = info.getString("imageDescOffset");
            loadImages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The title uses the holder's device name plus the channel name when both the device and the
     * channel resolve; otherwise the part after the dash is empty.
     */
    private void showPushMessage(PushMsgHolder msgHolder) {
        String deviceName = msgHolder.getmStrDevName();
        device = DeviceManager.instance().getDeviceByUID(msgHolder.getmStrUID());
        String channelName = "";
        if (device != null) {
            Channel ch = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), msgHolder.getmRealChannelNum());
            if (ch != null) {
                channelName = ch.getName();
            }
        }
        eventTime = msgHolder.getmStrDateTime();
        mView.get().showDeviceInfo(deviceName + "-" + channelName, eventTime);
        if (!TextUtils.isEmpty(msgHolder.getmEventDetail())) {
            LogHelper.d("blue", "eventDetail = " + msgHolder.getmEventDetail(), null);
            try {
                // Both URLs are reset before parsing so values from an earlier message do not
                // carry over when keys are missing.
                sceneImageUrl = "";
                plateImageUrl = "";
                JSONObject eventJSON = new JSONObject(msgHolder.getmEventDetail());
                String licenseCode = "";
                String licenseType = "";

                if (eventJSON.has("TrafficCar")) {
                    JSONObject carJSON = eventJSON.getJSONObject("TrafficCar");
                    licenseCode = carJSON.has("PlateNumber") ? carJSON.getString("PlateNumber") : "";
                    licenseType = carJSON.has("CarType") ? carJSON.getString("CarType") : "";
                    if (carJSON.has("PlateImageurl")) {
                        plateImageUrl = carJSON.getString("PlateImageurl");
                    }
                }
                if (eventJSON.has("SceneImageUrl")) {
                    sceneImageUrl = eventJSON.getString("SceneImageUrl");
                }

                // CarType is matched ignoring case; a missing or unknown type leaves the status
                // text empty.
                String licensStatus = "";
                if (licenseType.equalsIgnoreCase("TrustCar")) {
                    licensStatus = context.getString(StringResources.car_trust);
                } else if (licenseType.equalsIgnoreCase("SuspiciousCar")) {
                    licensStatus = context.getString(StringResources.car_untrust);
                } else if (licenseType.equalsIgnoreCase("NormalCar")) {
                    licensStatus = context.getString(StringResources.car_normal);
                }

                mView.get().showDeviceName(licenseCode, licensStatus);

                // Without a device no task starts and the indicators are left as they are.
                if (device != null) {
                    mView.get().showChannel(1);
                    // The scene image pairs with showChannel and showSwitchState, and the plate
                    // image with showProgress and showStatus. Each task gets a new cached thread
                    // pool and reads pushMsgHolder, which is the same holder as msgHolder on this
                    // path.
                    new SceneImageTask(device, pushMsgHolder.getmDeviceId(), sceneImageUrl, eventTime, this).executeOnExecutor(
                            Executors.newCachedThreadPool(), new String[0]);
                    mView.get().showProgress(1);
                    new PlateImageTask(device, pushMsgHolder.getmDeviceId(), plateImageUrl, eventTime, this).executeOnExecutor(
                            Executors.newCachedThreadPool(), new String[0]);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Empty event detail marks both images as failed without any fetch.
            mView.get().showChannel(2);
            mView.get().showProgress(2);
        }
    }

    @Override
    public void selectMessages() {
        // In push mode only the plate image is fetched again; in the other two modes both images
        // are reloaded through loadImages.
        if (!notifyTrafficJunction && !listTrafficJunction) {
            mView.get().showProgress(1);
            new PlateImageTask(device, pushMsgHolder.getmDeviceId(), plateImageUrl, eventTime, this).executeOnExecutor(
                    Executors.newCachedThreadPool(), new String[0]);
        } else {
            loadImages();
        }
    }

    @Override
    public void deselectMessages() {
        // In push mode only the scene image is fetched again.
        if (!notifyTrafficJunction && !listTrafficJunction) {
            mView.get().showChannel(1);
            new SceneImageTask(device, pushMsgHolder.getmDeviceId(), sceneImageUrl, eventTime, this).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        } else {
            loadImages();
        }
    }

    @Override
    public void onSceneImageResult(int result, String uri) {
        // Success needs both a zero result and a non-null uri; anything else shows failure and
        // clears the scene image.
        if (result == 0 && uri != null) {
            mView.get().showChannel(0);
            mView.get().showSwitchState(true, uri);
        } else {
            mView.get().showChannel(2);
            mView.get().showSwitchState(false, "");
        }
    }

    @Override
    public void onPlateImageResult(int result, String uri) {
        // Same rule as the scene callback, applied to the plate indicator and image.
        if (result == 0 && uri != null) {
            mView.get().showProgress(0);
            mView.get().showStatus(true, uri);
        } else {
            mView.get().showProgress(2);
            mView.get().showStatus(false, "");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // The notify flag wins when both flags are set. With neither set, the holder is stored in
        // the field before being shown, because the image tasks read the field.
        super.dispatchIntentData(intent);
        if (intent != null) {
            notifyTrafficJunction = intent.getBooleanExtra("notifyTrafficJunction", false);
            listTrafficJunction = intent.getBooleanExtra("listTrafficJunction", false);
            if (notifyTrafficJunction) {
                showTrafficNotify(intent.getStringExtra("msg"));
            } else if (listTrafficJunction) {
                showAlarmMessage((UniAlarmMessageInfo) intent.getSerializableExtra("messageInfo"));
            } else {
                pushMsgHolder = (PushMsgHolder) intent.getSerializableExtra("msgHolder");
                showPushMessage(pushMsgHolder);
            }
        }
    }
}
