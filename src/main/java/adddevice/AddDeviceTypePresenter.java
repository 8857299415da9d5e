/*
 * Drives the device-type picking step of adding a device. The constructor fills seven type lists,
 * and requestCode hands some or all of them to the ListView2 depending on the shared
 * DeviceAddManager session. sendCode stores the picked type in that session, then chooses the next
 * screen from the user id, platform type, add way and config mode. When no shortcut applies,
 * searchDevice asks the DeviceAddManager to query status or check online. Replies arrive on
 * handler, which rechecks, stores a server region or falls through to navigateNext. All state
 * lives in the static session, so it must already hold the type, add way and entity these methods
 * read.
 */
package adddevice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import app.contract2.CodePresenter;
import app.contract2.ListView2;
import app.data.DeviceAddManager;
import app.res.StringRes;
import sdk.AppContext;

public class AddDeviceTypePresenter<T extends ListView2, M extends DeviceAddManager> extends BasePresenter<T> implements CodePresenter {

    /**
     * Created in the constructor and cast unchecked to M; only searchDevice and the handler use
     * it, passing handler so its replies come back here.
     */
    M deviceConfig;

    public AddDeviceTypePresenter(T view) {
        super(view);
        deviceConfig = (M) new DeviceAddManager();

        LogHelper.d("blue", "AddDeviceTypeSelectPresenter Info = " + DeviceAddManager.getSession().toString(), null);

        // Every list is built here, before any view call can reach requestCode, so that method
        // never meets a null list.
        initDefaultTypes();
        initWifiTypes();
        initAdvancedTypes();
        initExtraTypes();
        initSearchTypes();
        initSoftApTypes();
        initCloudTypes();
    }

    /**
     * Bound to the looper of the thread that builds the presenter; field initializers run after
     * super(view) but before the constructor body.
     */
    Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            // The dialog is hidden for every message, so the what-100 branch must show it again
            // before rechecking.
            mView.get().hideProgressDialog();
            switch (msg.what) {
                // A what of 100 restarts the online check with this same handler, so replies keep
                // looping here until another code arrives.
                case 100:
                    mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                    deviceConfig.checkDeviceOnline(handler);
                    break;
                case 0:
                    // A what of 0 carries the region string in msg.obj.
                    DeviceAddManager.getSession().setServerRegion((String) msg.obj);
                    mView.get().showLoading();
                    break;
                // Every other what value, whether success or failure, ends in navigateNext.
                default:
                    navigateNext();
                    break;
            }

        }
    };

    /**
     * The first test overrides the rest: a logged-in user on platform 101 with a type containing
     * TYPE_WLAN_SIMPLE_WIFI always gets showTitle. Otherwise the first matching branch wins, and
     * the type substring checks come before the host and mode checks. For example, a type
     * containing TYPE_BLUETOOTH gives refresh even on a host session in two-minute mode.
     */
    private void navigateNext() {
        if(!TextUtils.isEmpty(AppContext.getUserProvider().getUserId()) &&
                AppContext.getAppProvider().getPlatformType() == 101 &&
                DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.TYPE_WLAN_SIMPLE_WIFI)){
            mView.get().showTitle();
        }else{
            String currentType = DeviceAddManager.getSession().getDeviceType();

            if (currentType.contains(DeviceAddManager.TYPE_SUB_DEVICE)) {
                mView.get().hideTitle();
            } else if (currentType.contains(DeviceAddManager.TYPE_BLUETOOTH)) {
                mView.get().refresh();
            } else if (DeviceAddManager.getSession().isHost()) {
                mView.get().showTitle();
            } else if (DeviceAddManager.getSession().getConfigMode() == DeviceAddManager.MODE_CABLE) {
                mView.get().refresh();
            } else if (DeviceAddManager.getSession().getConfigMode() == DeviceAddManager.MODE_TWO_MINUTES) {
                mView.get().showTitle();
            } else if (DeviceAddManager.getSession().getConfigMode() == DeviceAddManager.MODE_DOORBELL) {
                mView.get().refresh();
            } else {
                mView.get().refresh();
            }
        }

    }

    /**
     * Each list is filled once in the constructor and is not changed afterwards by this class.
     */
    private List<String> cloudTypes, softApTypes, wifiTypes, advancedTypes,
            defaultTypes, extraTypes, searchTypes;

    private void initExtraTypes() {
        extraTypes = new ArrayList<>();
        extraTypes.add(DeviceAddManager.TYPE_ASC);
    }

    private void initDefaultTypes() {
                defaultTypes = new ArrayList<>();
        // This is the first section of the full layout that requestCode shows when there is no
        // entity and the add way is not 101.
        defaultTypes.add(DeviceAddManager.CATEGORY_WIRED_CAMERA);
        defaultTypes.add(DeviceAddManager.CATEGORY_NVR_DEVICES);
        defaultTypes.add(DeviceAddManager.CATEGORY_ALARM_BOX);
        defaultTypes.add(DeviceAddManager.CATEGORY_DOORBELL);
        defaultTypes.add(DeviceAddManager.CATEGORY_DOOR_ACCESS);
        defaultTypes.add(DeviceAddManager.CATEGORY_ALARM_HOST);
    }

    /**
     * The accessories of a cloud alarm hub, in the order the detector grid's caps check reads them
     * (the grid this list fills; the hub's SupSensorType names these models).
     */
    private void initCloudTypes() {
        // When the session already holds a device entity, this is the only list requestCode shows,
        // and it is also the last list in the full layout.
        cloudTypes = new ArrayList<>();
        cloudTypes.add(DeviceAddManager.MODEL_ARD323);
        cloudTypes.add(DeviceAddManager.MODEL_ARD1233);
        cloudTypes.add(DeviceAddManager.MODEL_ARA12);
        cloudTypes.add(DeviceAddManager.MODEL_ARA24);
        cloudTypes.add(DeviceAddManager.MODEL_ARA13);
        cloudTypes.add(DeviceAddManager.MODEL_ARA43);
        cloudTypes.add(DeviceAddManager.MODEL_ARM310);
        cloudTypes.add(DeviceAddManager.MODEL_ARD821);
        cloudTypes.add(DeviceAddManager.MODEL_ARK30T);
        cloudTypes.add(DeviceAddManager.MODEL_HY_SA21A);
        cloudTypes.add(DeviceAddManager.MODEL_ARD822);
        cloudTypes.add(DeviceAddManager.MODEL_ARD1731);
        cloudTypes.add(DeviceAddManager.MODEL_ARM7012);
        cloudTypes.add(DeviceAddManager.MODEL_ARM7011);
        cloudTypes.add(DeviceAddManager.MODEL_ARD912);
        cloudTypes.add(DeviceAddManager.MODEL_ARD2231);
    }

    private void initSoftApTypes() {
        // requestCode shows this list alone when the add way is 101.
        softApTypes = new ArrayList<>();
        softApTypes.add(DeviceAddManager.CATEGORY_WIRED_CAMERA);
        softApTypes.add(DeviceAddManager.CATEGORY_NVR_DEVICES);
        softApTypes.add(DeviceAddManager.CATEGORY_DOORBELL);
        softApTypes.add(DeviceAddManager.CATEGORY_DOOR_ACCESS);
        softApTypes.add(DeviceAddManager.CATEGORY_ALARM_HOST);
        softApTypes.add(DeviceAddManager.CATEGORY_DVR_XVR_DEVICES);
        // Simple mode is read once at construction. IVSS stays out of the soft-AP list for
        // this presenter's lifetime if it was on then.
        if (!AppContext.getPreferenceProvider().isSimpleMode()) {
            softApTypes.add(DeviceAddManager.CATEGORY_IVSS);
        }
    }

    private void initSearchTypes() {
        searchTypes = new ArrayList<>();
        searchTypes.add(DeviceAddManager.MODEL_HY_SAV849HA);
    }

    /**
     * Unlike the soft-AP list, this one always contains IVSS, whatever the simple-mode setting.
     */
    private void initWifiTypes() {
        wifiTypes = new ArrayList<>();
        wifiTypes.add(DeviceAddManager.CATEGORY_WIRELESS_CAMERA);
        wifiTypes.add(DeviceAddManager.MODEL_L26);
        wifiTypes.add(DeviceAddManager.MODEL_C26);
        wifiTypes.add(DeviceAddManager.MODEL_IPC_F26F);
        wifiTypes.add(DeviceAddManager.CATEGORY_BALL);
        wifiTypes.add(DeviceAddManager.CATEGORY_DVR_XVR_DEVICES);
        wifiTypes.add(DeviceAddManager.CATEGORY_IVSS);
    }

    private void initAdvancedTypes() {
        advancedTypes = new ArrayList<>();
        advancedTypes.add(DeviceAddManager.CATEGORY_DOOR_DEVICES);
        advancedTypes.add(DeviceAddManager.MODEL_VTH);
        advancedTypes.add(DeviceAddManager.CATEGORY_BELL_RING);
    }

    /**
     * The count given to the view is the session's add-way code, such as the 101 or 102 tested in
     * sendCode, not the size of a list.
     */
    @Override
    public int getCount() {
        return DeviceAddManager.getSession().getAddWay();
    }

    @Override
    public void sendCode(String code) {
        String cloudId = AppContext.getUserProvider().getUserId();
        // This check runs before anything is stored. A logged-in user on platform 100 picking a
        // code that contains TYPE_WLAN_SIMPLE_WIFI gets a toast and leaves the session unchanged.
        if (!TextUtils.isEmpty(cloudId) && AppContext.getAppProvider().getPlatformType() == 100
                && code.contains(DeviceAddManager.TYPE_WLAN_SIMPLE_WIFI)) {
            mView.get().showToastInfo(StringRes.cloud_add_device_not_support, Toast.LENGTH_SHORT);
            return;
        }
        // Type and kind are stored before the remaining branches, so every later exit, including
        // clearItems, leaves the session holding the new type.
        DeviceAddManager.getSession().setDeviceType(code);
        DeviceAddManager.getSession().setDeviceKind(DeviceAddManager.getDeviceKind(code));
        // With no user id, a host or link-mode session clears the items. With a user id, a cloud
        // host or link-mode session does so only on platform 100.
        if((TextUtils.isEmpty(cloudId) && (DeviceAddManager.getSession().isHost()
                || DeviceAddManager.getSession().isLinkMode())) ||
                (!TextUtils.isEmpty(cloudId) &&
                        (DeviceAddManager.getSession().isCloudHost() || DeviceAddManager.getSession().isLinkMode())
                        && AppContext.getAppProvider().getPlatformType() == 100)){
            mView.get().clearItems();
            return;
        }
        // A non-empty bluetooth info replaces the picked code with TYPE_ACCESSORY, so the stored
        // type no longer equals code.
        if (!TextUtils.isEmpty(DeviceAddManager.getSession().getBluetoothInfo())) {
            DeviceAddManager.getSession().setDeviceType(DeviceAddManager.TYPE_ACCESSORY);
            mView.get().showLoading();
            return;
        }
        // The add way is tested before link mode. With add way 101, the retry view appears only
        // when code equals one of the two WLAN types exactly; a code that merely contains them
        // gets loading.
        if (DeviceAddManager.getSession().getAddWay() == 102) {
            mView.get().showLoading();
        } else if (DeviceAddManager.getSession().getAddWay() == 101) {
            if (code.equals(DeviceAddManager.TYPE_WLAN_DEVICE) || code.equals(DeviceAddManager.TYPE_WLAN_SIMPLE_WIFI)) {
                mView.get().showRetry();
            } else {
                mView.get().showLoading();
            }
        } else if (DeviceAddManager.getSession().isLinkMode()) {
            // This is reached only by a logged-in user who is not on platform 100, because every
            // other link-mode case returned at the clearItems check.
            mView.get().showMore();
        } else {
            // A blocking wait dialog covers the search; the handler hides it when the first reply
            // arrives.
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            searchDevice();
        }
    }

    /**
     * Only platform 101 accepts a code. The type is stored before the duplicate check, so a
     * rejected serial still leaves the new type in the session.
     */
    @Override
    public void verifyCode(String code) {
        if(AppContext.getAppProvider().getPlatformType() != 101){
            mView.get().showToastInfo(StringRes.cloud_add_device_not_support, Toast.LENGTH_SHORT);
            return;
        }
        DeviceAddManager.getSession().setDeviceType(code);
        String cloudId = AppContext.getUserProvider().getUserId();
        if (!TextUtils.isEmpty(cloudId)) {
            // The alarm-part table is opened for the current account, keyed by getUsername(3), and
            // is searched by the session's device serial.
            AlarmPartDao alarmPartDao = AlarmPartDao.getInstance(AppContext.getAppProvider().getAppContext(),
                    AppContext.getAccountProvider().getUsername(3));

            if (alarmPartDao.existAlarmPartBySn(DeviceAddManager.getSession().getDeviceSn())) {
                mView.get().showToastInfo(StringRes.part_exit, Toast.LENGTH_SHORT);
                return;
            }
            mView.get().showMore();
        } else {
            // Without a user id, no duplicate check is done and the items are simply cleared.
            mView.get().clearItems();
        }
    }

    @Override
    public void requestCode() {
        if (DeviceAddManager.getSession().getDeviceEntity() != null) {
            mView.get().showIndex(View.GONE);
            // The value 0 equals View.VISIBLE, so this section is not hidden like the others in
            // this branch.
            mView.get().showCountOf(0);
            mView.get().showUpdated(cloudTypes);
            mView.get().showPage(View.GONE);
            mView.get().showOffset(View.GONE);
            mView.get().showTotal(View.GONE);
            return;
        }

        if (DeviceAddManager.getSession().getAddWay() == 101) {
            mView.get().showAdded(softApTypes);
            mView.get().showIndex(View.GONE);
            mView.get().showPage(View.GONE);
            mView.get().showOffset(View.GONE);
            mView.get().showTotal(View.GONE);
            mView.get().showCountOf(View.GONE);
            return;
        }

        mView.get().showAdded(defaultTypes);
        mView.get().showIndex(View.VISIBLE);
        mView.get().showSelected(wifiTypes);
        mView.get().showPage(View.VISIBLE);
        mView.get().showItems(advancedTypes);
        mView.get().showOffset(View.VISIBLE);
        mView.get().showChoices(extraTypes);
        mView.get().showTotal(View.VISIBLE);
        mView.get().showRemoved(searchTypes);
        mView.get().showCountOf(View.VISIBLE);
        mView.get().showUpdated(cloudTypes);
    }

    /**
     * Cloud sessions query the device status, and all others check whether it is online; both
     * report to handler, whose what-100 reply goes back into checkDeviceOnline.
     */
    public void searchDevice() {
        LogHelper.d("blue", "checkIsOnline isCloud = " + DeviceAddManager.getSession().isCloud(), null);
        if (DeviceAddManager.getSession().isCloud())
        {
            deviceConfig.queryDeviceStatus(handler);
        } else {
            deviceConfig.checkDeviceOnline(handler);
        }
    }


}
