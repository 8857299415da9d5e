/*
 * Runs the device-details step of adding a device. It checks the form fields read from the
 * SetupView, then adds the device in one of two ways: a cloud bind task, or a local login followed
 * by a follow-up screen opened with a Bundle. finish() picks the way from the login token, a
 * stored country choice, the session force mode, the add way and the register mode. Async results
 * come back as Messages on Handlers, and addResultHandler turns cloud-task codes into toasts or
 * navigation. All methods share session state through DeviceAddManager.getSession(), and
 * onActivityResult resumes navigation when other screens return.
 */
package adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import store.AlarmPartStore;
import app.contract2.SetupPresenter;
import app.contract2.SetupView;
import app.data.DeviceAddManager;
import app.data.DeviceOperator;
import app.res.StringRes;
import app.task.DeviceCloudAddTask;
import app.task.DeviceLocalTask;
import app.task.DeviceP2PTask;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;

import belralio.AddDeviceNavigator;

import sdk.AppContext;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * T is the view this presenter drives. M is the operator used for device creation, duplicate
 * checks and login. The constructor always fills M with a DeviceAddManager.
 */
public class DeviceDetailPresenter<T extends SetupView, M extends DeviceOperator> extends BasePresenter<T>
        implements SetupPresenter
{
    /**
     * Device operator used by checkLocalInput and addDeviceLocal to create the device, log in, and
     * read channel ids.
     */
    M model;

    /**
     * Used for the alert dialog, the DeviceDao lookups, shared preferences and the alarm-part
     * query.
     */
    private Context context;

    /**
     * Posts its results to addResultHandler. Its getDeviceInfo().getCatalog() decides which
     * follow-up screen opens after a cloud add.
     */
    private DeviceCloudAddTask cloudAddTask;

    /**
     * Posts to loginModeHandler and is started only from showHelp.
     */
    private DeviceP2PTask p2pTask;

    /**
     * Posts to p2pHandler and is started only for alarm-box device kinds 2 and 3 in
     * addDeviceLocal.
     */
    private DeviceLocalTask localAddTask;

    /**
     * Replayed by onActivityResult for request 306. pendingType 0, 2, 3, 4 and 5 select
     * restore4, restore5, restore, save3 and save, and -1 matches none.
     */
    private Bundle pendingBundle = new Bundle();
    private int pendingType = -1;


    /**
     * The thread that builds the presenter must have a Looper, because each Handler field binds to
     * Looper.myLooper() of that thread.
     */
    public DeviceDetailPresenter(T paramT, Context paramContext)
    {
        super(paramT);
        this.context = paramContext;

        // The handler fields are already set here, because field initializers run right after
        // super() and before this body.
        this.cloudAddTask = new DeviceCloudAddTask(this.addResultHandler, this.context);
        this.p2pTask = new DeviceP2PTask(this.loginModeHandler);
        this.localAddTask = new DeviceLocalTask(this.p2pHandler);
        // Unchecked cast: whatever M is declared as, the object held is a DeviceAddManager.
        this.model = ((M)new DeviceAddManager());

        LogHelper.d("blue", "DeviceDetailPresenter Info = " + DeviceAddManager.getSession().toString(), null);
    }

    /**
     * Receives the outcomes of cloudAddTask. The progress dialog is hidden before the switch, so
     * every outcome ends the wait started by goCloudAdd or isEnabled. In TCM mode most failure
     * cases also call setEnabled2(false).
     */
    Handler addResultHandler = new Handler(Looper.myLooper())
    {
        @Override
        public void handleMessage(Message paramMessage)
        {
            ((SetupView)mView.get()).hideProgressDialog();
            switch (paramMessage.what)
            {
                // The cases from here down to 706 follow one pattern: show a fixed toast, then in
                // TCM mode disable the second control.
                case 708:
                    ((SetupView)mView.get()).showToastInfo(StringRes.bind_device_failed, Toast.LENGTH_SHORT);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).setEnabled2(false);
                    }
                    break;
                // arg1 and arg2 go to showRange, the same call the local path makes with errorCode
                // and leftLogTimes.
                case 709:
                    ((SetupView)mView.get()).showRange(paramMessage.arg1, paramMessage.arg2);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).setEnabled2(false);
                    }
                    break;
                // In TCM mode this case resets the timer with showTime(0L) instead of disabling
                // the control.
                case 901:
                    ((SetupView)mView.get()).showToastInfo(StringRes.mobile_common_bec_user_account_error, Toast.LENGTH_SHORT);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).showTime(0L);
                    }
                    break;
                case 902:
                    ((SetupView)mView.get()).showToastInfo(StringRes.login_user_locked, Toast.LENGTH_SHORT);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).setEnabled2(false);
                    }
                    break;
                case 13045:
                    ((SetupView)mView.get()).showToastInfo(StringRes.device_in_black_list, Toast.LENGTH_SHORT);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).setEnabled2(false);
                    }
                    break;
                case 13046:
                    ((SetupView)mView.get()).showToastInfo(StringRes.device_type_in_black_list, Toast.LENGTH_SHORT);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).setEnabled2(false);
                    }
                    break;
                case 700:
                    ((SetupView)mView.get()).showToastInfo(StringRes.cloud_add_device_no_register, Toast.LENGTH_SHORT);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).setEnabled2(false);
                    }
                    break;
                case 701:
                    ((SetupView)mView.get()).showToastInfo(StringRes.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).setEnabled2(false);
                    }
                    break;
                // Shows the text carried in obj as a confirm-only dialog. This is the one failure
                // case that leaves setEnabled2 untouched.
                case 702:
                    new CommonAlertDialog.Builder(DeviceDetailPresenter.this.context).setMessage((String)paramMessage.obj).setPositiveButton(StringRes.common_confirm, null).show();
                    break;
                // The toast text comes from obj rather than a fixed string resource.
                case 703:
                    ((SetupView)mView.get()).showToastInfo((String)paramMessage.obj, Toast.LENGTH_SHORT);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).setEnabled2(false);
                    }
                    break;
                case 704:
                    ((SetupView)mView.get()).showToastInfo(StringRes.cloud_add_device_p2p_offline, Toast.LENGTH_SHORT);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).setEnabled2(false);
                    }
                    break;
                case 705:
                    ((SetupView)mView.get()).showToastInfo(StringRes.common_connect_failed, Toast.LENGTH_SHORT);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).setEnabled2(false);
                    }
                    break;
                case 706:
                    ((SetupView)mView.get()).showToastInfo(StringRes.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                    if (DeviceAddManager.getSession().isTcmMode())
                    {
                        ((SetupView)DeviceDetailPresenter.this.mView.get()).setEnabled2(false);
                    }
                    break;
                // The cloud add could not finish, so the device is added locally instead.
                // goLocalAdd validates the fields again before it logs in.
                case 800:
                    LogHelper.d("blue", "go local add with cloud failed", null);
                    DeviceDetailPresenter.this.goLocalAdd();
                    break;
                // Cloud add succeeded. obj must be a DeviceEntity, whose channel count picks the
                // window layout.
                case 801:
                {
                    Bundle localBundle = new Bundle();
                    localBundle.putString("previewType", "cloud");
                    localBundle.putString("deviceSN", ((SetupView)mView.get()).getServer());
                    localBundle.putBoolean("play_show_settings", false);
                    localBundle.putBoolean("play_show_none", true);
                    // A device with 0 or 1 channels opens in a single window; for example, 4
                    // channels puts false.
                    if (((DeviceEntity) paramMessage.obj).getChannelCount() <= 1)
                    {
                        localBundle.putBoolean("play_with_single_window", true);
                    }
                    else
                    {
                        localBundle.putBoolean("play_with_single_window", false);
                    }

                    // The first catalog test that matches wins. For example, a catalog containing
                    // both "VTO" and "ARC" goes to restore, not save2.
                    String catalog = cloudAddTask.getDeviceInfo().getCatalog();

                    if (catalog.contains("Doorbell") || catalog.contains("VTO") || catalog.equalsIgnoreCase("DB"))
                    {
                        // The legacy-preview branch also stores the bundle with pendingType 3, so
                        // request 306 in onActivityResult can reopen the same screen.
                        if (AppContext.getPreferenceProvider().isNewPreview())
                        {
                            mView.get().restore(localBundle);
                        }
                        else
                        {
                            pendingType = 3;
                            pendingBundle = localBundle;
                            mView.get().restore(pendingBundle);
                        }
                    }
                    else if (catalog.contains("ARC"))
                    {
                        // The DAO is opened for the current account, and the saved entity is
                        // looked up by the serial number typed in the view.
                        DeviceDao dao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                        DeviceEntity device = dao.getDeviceBySN(mView.get().getServer());
                        localBundle.putSerializable(AppConstant.DEVICE, device);
                        mView.get().save2(localBundle);
                    }
                    else if (catalog.contains("VTH"))
                    {
                        DeviceDao dao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                        DeviceEntity device = dao.getDeviceBySN(mView.get().getServer());
                        // VTH screens receive the database Device form made by toDevice() rather
                        // than the DeviceEntity.
                        localBundle.putSerializable(AppConstant.DEVICE, device.toDevice());
                        mView.get().restore2(localBundle);
                    }
                    else
                    {
                        mView.get().restore3(localBundle);
                    }
                    break;
                }
                // 802 and 803 only update the view and open no screen.
                case 802:
                    ((SetupView)mView.get()).showDone();
                    break;
                case 803:
                    ((SetupView)mView.get()).showDevice((DeviceEntity) paramMessage.obj);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Receives p2pTask results. -1 is a failure that carries an Integer error code in obj; 1 is
     * success.
     */
    Handler loginModeHandler = new Handler(Looper.myLooper())
    {
        @Override
        public void handleMessage(Message paramMessage)
        {
            super.handleMessage(paramMessage);
            switch (paramMessage.what)
            {
                case -1:
                    ((SetupView)mView.get()).showStep(-1);
                    int errorCode = ((Integer)paramMessage.obj).intValue();
                    // Only these two codes are passed on to showRange, with -1 as the second
                    // argument. Any other code only sets the step.
                    if ((errorCode == 199) || (errorCode == 220))
                    {
                        ((SetupView)mView.get()).showRange(errorCode, -1);
                    }
                    break;
                case 1:
                    ((SetupView)mView.get()).showStep(1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives localAddTask messages. It only delegates to the base Handler, so those messages
     * change nothing here.
     */
    Handler p2pHandler = new Handler(Looper.myLooper())
    {
        @Override
        public void handleMessage(Message paramMessage)
        {
            super.handleMessage(paramMessage);
        }
    };

    /**
     * handleMustLogin posts message 11 from the pool thread. This handler then runs goCloudAdd on
     * the Looper thread that built the presenter.
     */
    Handler cloudAddHandler = new Handler(Looper.myLooper())
    {
        @Override
        public void handleMessage(Message paramMessage)
        {
            super.handleMessage(paramMessage);
            if (paramMessage.what == 11)
            {
                // The "cloud only" hint is shown only when the session force mode is 0.
                if (DeviceAddManager.getSession().getForceMode() == 0)
                    ((SetupView)DeviceDetailPresenter.this.mView.get()).showToastInfo(StringRes.device_add_only_to_cloud);
                DeviceDetailPresenter.this.goCloudAdd();
            }
        }
    };

    /**
     * Returns false when the device type contains none of the listed models or categories, so
     * local add goes on. Returns true when this method has taken over (toast, status change, or
     * cloud redirect), and addDeviceLocal then stops.
     */
    private boolean handleMustLogin()
    {
        String deviceType = DeviceAddManager.getSession().getDeviceType();
        LogHelper.d("blue", "handleMustLogin" + deviceType, null);

        if (((!deviceType.contains(DeviceAddManager.MODEL_L26)) && (!deviceType.contains(DeviceAddManager.MODEL_W452AD)) && (!deviceType.contains(DeviceAddManager.MODEL_C26)) && (!deviceType
                .contains(DeviceAddManager.CATEGORY_DOORBELL)) && (!deviceType
                .contains(DeviceAddManager.CATEGORY_BELL_RING)) && (!deviceType.contains(DeviceAddManager.MODEL_VTH))) && (!deviceType.contains(DeviceAddManager.TYPE_ASC))) {
            return false;
        }
        // Without a cloud account in this build, these device types cannot be added here, so only
        // a hint is shown.
        if (!OEMMoudle.instance().isNeedCloudAccount())
        {
            mView.get().showToastInfo(StringRes.door_us_db_tips, Toast.LENGTH_SHORT);
            return true;
        }

        // Maps the raw type to one canonical model; the first matching branch wins. Every type
        // that passes the first test matches at least one branch. For example, a type containing
        // both the doorbell category and L26 maps to MODEL_DB11.
        String deviceModel = DeviceAddManager.MODEL_DB11;
        if ((deviceType.contains(DeviceAddManager.CATEGORY_DOORBELL)) || (deviceType.contains(DeviceAddManager.CATEGORY_BELL_RING)))
        {
            deviceModel = DeviceAddManager.MODEL_DB11;
        }
        else if ((deviceType.contains(DeviceAddManager.MODEL_L26)) || (deviceType.contains(DeviceAddManager.MODEL_IPC_L26)))
        {
            deviceModel = DeviceAddManager.MODEL_L26;
        }
        else if (deviceType.contains(DeviceAddManager.MODEL_W452AD))
        {
            deviceModel = DeviceAddManager.MODEL_W452AD;
        }
        else if ((deviceType.contains(DeviceAddManager.MODEL_ADC2W)) || (deviceType.contains(DeviceAddManager.MODEL_C26)) || (deviceType.contains(DeviceAddManager.MODEL_IPC_C26E)))
        {
            deviceModel = DeviceAddManager.MODEL_C26;
        }
        else if (deviceType.contains(DeviceAddManager.MODEL_VTH))
        {
            deviceModel = DeviceAddManager.MODEL_VTH;
        }
        else if (deviceType.contains(DeviceAddManager.TYPE_ASC))
        {
            deviceModel = DeviceAddManager.TYPE_ASC;
        }


        // A non-empty token means a user is logged in.
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getToken()))
        {
            // Register mode MODE_CODE_0 only shows a hint, for add ways 101 and 102. Any other add
            // way does nothing here but still returns true.
            if (getAddType() == DeviceAddManager.MODE_CODE_0)
            {
                if (getLoginMode() == 101)
                {
                    mView.get().showToastInfo(StringRes.add_device_only_sn_tips, Toast.LENGTH_SHORT);
                }
                else if (getLoginMode() == 102)
                {
                    mView.get().showToastInfo(StringRes.add_device_only_p2p_way_logined_tips, Toast.LENGTH_SHORT);
                }
            }
            else
            {
                // Warns when the session type lacks the canonical model. Then it overwrites the
                // type and hands off to the cloud path through cloudAddHandler.
                if (!DeviceAddManager.getSession().getDeviceType().contains(deviceModel)) {
                    mView.get().showMode(StringRes.add_device_type_error_logined_tips);
                }

                DeviceAddManager.getSession().setDeviceType(deviceModel);
                cloudAddHandler.obtainMessage(11).sendToTarget();
            }
        }
        else if (getAddType() == DeviceAddManager.MODE_CODE_0)
        {
            if (getLoginMode() == 101)
            {
                mView.get().showToastInfo(StringRes.add_device_only_sn_tips, Toast.LENGTH_SHORT);
            }
            else if (getLoginMode() == 102)
            {
                mView.get().showStatus(0);
            }
        }
        else
        {
            if (DeviceAddManager.getSession().isCloudSupported()) {
                mView.get().showStatus(1);
            } else {
                mView.get().showStatus(2);
                DeviceAddManager.getSession().setDeviceType(deviceModel);
            }
        }
        return true;
    }

    /**
     * Runs only if checkCloudInput passes. The progress dialog shown here is hidden by
     * addResultHandler when the bind reports back.
     */
    private void goCloudAdd()
    {
        if (checkCloudInput())
        {
            LogHelper.d("blue", "go cloud add", null);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            String sn = mView.get().getServer();
            String username = mView.get().getUser();
            String password = mView.get().getPassword();
            String name = mView.get().getName();
            // The bind call receives the serial number, credentials and display name from the
            // form; the two trailing 1s are passed as given.
            this.cloudAddTask.startBind(sn, username, password, name, 1, 1);
            this.cloudAddTask.checkDevice(mView.get().getServer());
        }
    }

    /**
     * The cloud-mode room check runs only after the field checks pass. false keeps the must-login
     * check active in addDeviceLocal.
     */
    private void goLocalAdd()
    {
        if (checkLocalInput() && checkRoom())
        {
            LogHelper.d("blue", "go local add", null);
            addDeviceLocal(false);
        }
    }

    /**
     * Skipped while the add-info cache asks for safe mode. Otherwise the common login type is
     * written to both the device table and the login-mode cache, so the two agree.
     */
    private void updateLoginMode(long deviceId, int deviceType)
    {
        if (!DeviceAddInfoCache.newInstance().getIsToUseSafeMode())
        {
            DeviceManager.instance().updateDeviceLoginMode(deviceId, deviceType, LoginModule.LOGIN_COMMON_TYPE);
            DeviceLoginModeCache.newInstance().add(deviceId, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    // Syncs the device's preview support with the multiplay setting reported by the device
    private void updateZeroChannel(LoginHandle handle)
    {
        // The device must already be stored under the handle's id, or nothing is synced.
        Device device = DeviceManager.instance().getDeviceByID(Integer.valueOf(handle.deviceId));
        if (device == null)
        {
            return;
        }
        device.isSupportPreview();
        // The channel count is read before any update and passed to insertZeroChannel.
        int channelCount = device.getChannelCount();
        SDK_MULTIPLAY_EN multiplay = new SDK_MULTIPLAY_EN();
        // If the query fails, the stored preview flag is left as it is.
        if (!INetSDK.QuerySystemInfo(handle.handle, 257, multiplay, 5000))
        {
            return;
        }
        boolean supportPreview;
        // Any positive nEnable counts as preview support; 0 or a negative value does not.
        if (multiplay.nEnable > 0)
        {
            supportPreview = true;
        }
        else
        {
            supportPreview = false;
        }
        // Writes only when the flag changed, so adding again with an unchanged setting causes no
        // database or channel work.
        if (device.isSupportPreview() != supportPreview)
        {
            device.setSupportPreview(supportPreview);
            DeviceManager.instance().updateDevice(device);
            ChannelManager.instance().insertZeroChannel(device, channelCount);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false. The
     * name filter is skipped for device kind 2. Names longer than 80 characters fail, and so does
     * a name the model reports as online for this kind.
     */
    private boolean checkLocalInput()
    {
        if (mView.get().getName().length() == 0)
        {
            mView.get().showToastInfo(StringRes.dev_msg_name_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (getStep() != 2 && !StringHelper.stringFilter(mView.get().getName()))
        {
            mView.get().showToastInfo(StringRes.common_name_invalid, Toast.LENGTH_SHORT);
            return false;
        }
        if (mView.get().getName().length() > 80)
        {
            mView.get().showToastInfo(StringRes.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            return false;
        }
        if (model.isDeviceOnline2(mView.get().getName(), getStep()))
        {
            mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            return false;
        }
        // For MODE_CODE_0 the serial field holds a port, which must be 1 to 65535. For example,
        // "0" and "70000" fail, and "abc" fails through the NumberFormatException catch.
        if (getAddType() == DeviceAddManager.MODE_CODE_0)
        {
            if (mView.get().getSerial().length() == 0)
            {
                mView.get().showToastInfo(StringRes.dev_msg_port_null, Toast.LENGTH_SHORT);
                return false;
            }
            try
            {
                int port = Integer.parseInt(mView.get().getSerial());
                if (port > 65535 || port <= 0)
                {
                    mView.get().showToastInfo(StringRes.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                    return false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mView.get().showToastInfo(StringRes.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                return false;
            }
        }
        // Register mode MODE_CODE_3 needs a serial number; every other mode needs an address.
        if (getAddType() == DeviceAddManager.MODE_CODE_3)
        {
            if (mView.get().getServer().length() == 0)
            {
                mView.get().showToastInfo(StringRes.dev_msg_sn_null, Toast.LENGTH_SHORT);
                return false;
            }
        }
        else if (mView.get().getAddress().length() == 0)
        {
            mView.get().showToastInfo(StringRes.dev_msg_ip_null, Toast.LENGTH_SHORT);
            return false;
        }
        // Duplicate check. Modes 0, 1 and 2 match on address and port, with an empty port treated
        // as "37777" and kind -1 treated as 0. Mode 3 matches on serial number. Any other mode
        // skips the check.
        if (getAddType() != DeviceAddManager.MODE_CODE_0 && getAddType() != DeviceAddManager.MODE_CODE_1 && getAddType() != DeviceAddManager.MODE_CODE_2)
        {
            if (getAddType() == DeviceAddManager.MODE_CODE_3 && DeviceManager.instance().isDevExistBySN(mView.get().getServer()))
            {
                mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                return false;
            }
        }
        else if (DeviceManager.instance()
                .isDevExist(mView.get().getAddress(), "".equals(mView.get().getSerial()) ? "37777" : mView.get().getSerial(),
                getStep() == -1 ? 0 : getStep()))
        {
            mView.get().showToastInfo(StringRes.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            return false;
        }
        // The credential checks are shared with checkCloudInput: both fields non-empty, user name
        // filtered, password at most 32 UTF-8 bytes.
        if (mView.get().getUser().length() == 0)
        {
            mView.get().showToastInfo(StringRes.dev_msg_username_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (mView.get().getPassword().length() == 0)
        {
            mView.get().showToastInfo(StringRes.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (!StringHelper.stringFilter(mView.get().getUser()))
        {
            mView.get().showToastInfo(StringRes.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            return false;
        }
        if (!checkPasswordLength())
        {
            mView.get().showToastInfo(StringRes.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Same name and credential rules as checkLocalInput. A serial number is always required, and
     * there are no port, address or duplicate checks.
     */
    private boolean checkCloudInput()
    {
        if (mView.get().getName().length() == 0)
        {
            mView.get().showToastInfo(StringRes.dev_msg_name_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (getStep() != 2 && !StringHelper.stringFilter(mView.get().getName()))
        {
            mView.get().showToastInfo(StringRes.common_name_invalid, Toast.LENGTH_SHORT);
            return false;
        }
        if (mView.get().getName().length() > 80)
        {
            mView.get().showToastInfo(StringRes.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            return false;
        }
        if (mView.get().getServer().length() == 0)
        {
            mView.get().showToastInfo(StringRes.dev_msg_sn_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (mView.get().getUser().length() == 0)
        {
            mView.get().showToastInfo(StringRes.dev_msg_username_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (mView.get().getPassword().length() == 0)
        {
            mView.get().showToastInfo(StringRes.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return false;
        }
        if (!StringHelper.stringFilter(mView.get().getUser()))
        {
            mView.get().showToastInfo(StringRes.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            return false;
        }
        if (!checkPasswordLength())
        {
            mView.get().showToastInfo(StringRes.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * A room id is required only in cloud mode (bind key set, bind type 0); every other case
     * passes.
     */
    private boolean checkRoom()
    {
        if (isCloudMode())
        {
            if (!TextUtils.isEmpty(DeviceAddManager.getSession().getRoomId()))
            {
                return true;
            }
            mView.get().showToastInfo(StringRes.device_add_detail_room_not_get, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    // The password may take at most 32 bytes in UTF-8
    private boolean checkPasswordLength()
    {
        int length;
        try
        {
            length = mView.get().getPassword().getBytes("utf-8").length;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return false;
        }
        // For example, 16 characters that each take three UTF-8 bytes make 48 bytes, which fails;
        // 32 ASCII characters pass.
        return length <= 32;
    }

    /**
     * Shows progress on the calling thread, then does the login and navigation on a ThreadPool
     * thread. Every caller here passes false, so the must-login check runs.
     */
    private void addDeviceLocal(final boolean skipMustLogin)
    {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        ThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                // The must-login check applies only to add way 102. When handleMustLogin takes
                // over, only the progress dialog is closed.
                if (!skipMustLogin && getLoginMode() == 102 && handleMustLogin())
                {
                    mView.get().hideProgressDialog();
                    return;
                }
                String name = mView.get().getName();
                String address;
                String port;
                // MODE_CODE_3 uses the upper-cased serial number as the address, with the fixed
                // port 37777. Other modes use the IP and the serial field as the port. Locale.US
                // keeps the upper-casing free of locale-specific letter mappings.
                if (getAddType() == DeviceAddManager.MODE_CODE_3)
                {
                    address = mView.get().getServer().toUpperCase(Locale.US);
                    port = "37777";
                }
                else
                {
                    address = mView.get().getAddress().toUpperCase(Locale.US);
                    port = mView.get().getSerial();
                }
                LogHelper.d("blue", "port = " + port, null);
                String username = mView.get().getUser();
                String password = mView.get().getPassword();
                String info = mView.get().getToken();
                Device device = model.createDevice(name, address, port, username, password, info);
                String deviceId = String.valueOf(device.getId());
                // The add-info key is the serial number for mode 3 and the new device id for other
                // modes. The same key is removed right after getLoginHandle, so the flag is set
                // only during that login.
                if (getAddType() != DeviceAddManager.MODE_CODE_3)
                {
                    address = deviceId;
                }
                DeviceAddInfoCache.newInstance().setDevicAddInfo(address, true);
                LogHelper.d("blue", "start add device local", null);
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device, true);
                LogHelper.d("blue", "device local get handle over", null);
                DeviceAddInfoCache.newInstance().removeDeviceAddInfo(address);
                // A zero handle means login failed. The error code and remaining attempts go to
                // showRange, and no screen opens.
                if (loginHandle.handle == 0L)
                {
                    mView.get().hideProgressDialog();
                    mView.get().showRange(loginHandle.errorCode, loginHandle.leftLogTimes);
                    return;
                }
                if (loginHandle.dvrType == 60)
                {
                    device.setPreviewType(0);
                }
                mView.get().showDevice(device);
                // Device kind picks the login call and the screen. Kind 1 opens restore5, kinds 2
                // and 3 (alarm box) open save3, kind 4 opens save, and any other kind opens
                // restore4 with the channel list.
                if (1 == DeviceAddManager.getSession().getDeviceKind())
                {
                    int id = model.getLoginState(device);
                    updateLoginMode(id, device.getType());
                    Bundle bundle = new Bundle();
                    bundle.putInt("gIds", id);
                    bundle.putBoolean("play_show_settings", false);
                    bundle.putBoolean("play_show_none", true);
                    // Both branches open restore5. Only the new preview adds seria_param 5.
                    if (AppContext.getPreferenceProvider().isNewPreview())
                    {
                        bundle.putSerializable("seria_param", 5);
                        mView.get().restore5(bundle);
                    }
                    else
                    {
                        mView.get().restore5(bundle);
                    }
                }
                else if (2 != DeviceAddManager.getSession().getDeviceKind() && 3 != DeviceAddManager.getSession().getDeviceKind())
                {
                    if (4 == DeviceAddManager.getSession().getDeviceKind())
                    {
                        // Kind 4 passes the Device itself in the bundle, next to the login id.
                        int id = model.loginDevice(device, context, loginHandle);
                        updateLoginMode(id, device.getType());
                        Bundle bundle = new Bundle();
                        bundle.putInt("gIds", id);
                        bundle.putSerializable(AppConstant.DEVICE, device);
                        mView.get().save(bundle);
                    }
                    else
                    {
                        // updateLoginMode runs before updateZeroChannel, and both use the id
                        // returned by the secure login.
                        int id = model.loginDeviceSecure(device, context, loginHandle);
                        updateLoginMode(id, device.getType());
                        LogHelper.d("blue", "update zero channel", null);
                        // Must follow loginDeviceSecure, because updateZeroChannel looks
                        // the device up in the database by id.
                        updateZeroChannel(loginHandle);
                        ArrayList<Integer> list = model.getChannelIds(id);
                        Bundle bundle = new Bundle();
                        // With two or more channels the single-window key is left out rather than
                        // set to false, unlike the cloud path.
                        if (list.size() <= 1)
                        {
                            bundle.putBoolean("play_with_single_window", true);
                        }
                        bundle.putIntegerArrayList("gIds", list);
                        bundle.putBoolean("play_show_settings", false);
                        bundle.putBoolean("play_show_none", true);
                        if (AppContext.getPreferenceProvider().isNewPreview())
                        {
                            bundle.putSerializable("seria_param", 0);
                            mView.get().restore4(bundle);
                        }
                        else
                        {
                            mView.get().restore4(bundle);
                        }
                    }
                }
                else
                {
                    // For kinds 2 and 3, createDevice must have returned an AlarmBoxDevice, or the
                    // cast in the parts query fails.
                    int id = model.checkDeviceAccess(device);
                    updateLoginMode(id, device.getType());
                    ArrayList<AlarmPart> list = AlarmBoxHelper.queryAlarmParts(context, loginHandle, (AlarmBoxDevice) device);
                    // A null or empty parts list leaves AlarmPartStore untouched.
                    if (list != null && list.size() > 0)
                    {
                        AlarmPartStore.getInstance().saveAlarmParts(list);
                    }
                    // The local task reuses the login handle, and its messages reach p2pHandler.
                    localAddTask.start(loginHandle);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmBoxInfo", device);
                    bundle.putBoolean("play_show_settings", false);
                    bundle.putBoolean("play_show_none", true);
                    // Both branches open save3. The new preview also passes the device id as
                    // box_id and seria_param 6.
                    if (AppContext.getPreferenceProvider().isNewPreview())
                    {
                        bundle.putInt("box_id", device.getId());
                        bundle.putSerializable("seria_param", 6);
                        mView.get().save3(bundle);
                    }
                    else
                    {
                        mView.get().save3(bundle);
                    }
                }
                // Progress is hidden only after the screen call. The add_local_tips toast appears
                // only for logged-in users.
                mView.get().hideProgressDialog();
                if (!TextUtils.isEmpty(AppContext.getUserProvider().getToken()))
                {
                    mView.get().showToastInfo(StringRes.add_local_tips, AppDefine.TOAST_COMPLETE_CODE);
                }
            }
        });
    }


    /**
     * Register mode, which save() derives from the add way. MODE_CODE_0 to MODE_CODE_3 pick the
     * address kind and the checks used.
     */
    public int getAddType()
    {
        return DeviceAddManager.getSession().getRegisterMode();
    }

    /**
     * Returns the session IP. setEnabled shows it in item 1 for MODE_CODE_0.
     */
    public String getDeviceSNOrIp()
    {
        return DeviceAddManager.getSession().getIp();
    }

    public boolean isSafeModeEnabled()
    {
        return DeviceAddManager.getSession().isSafeMode();
    }

    /**
     * Never returns null, so showPair always gets a string.
     */
    public String getPassword()
    {
        return TextUtils.isEmpty(DeviceAddManager.getSession().getDevicePassword()) ? "" : DeviceAddManager.getSession().getDevicePassword();
    }

    /**
     * Falls back to "admin" when the session has no user name. isEnabled also uses this value for
     * the TCM bind.
     */
    public String getUsername2()
    {
        return TextUtils.isEmpty(DeviceAddManager.getSession().getUsername()) ? "admin" : DeviceAddManager.getSession().getUsername();
    }

    /**
     * The title is the session room id.
     */
    @Override
    public String getTitle()
    {
        return DeviceAddManager.getSession().getRoomId();
    }

    /**
     * Add way: 100, 101 and 102 drive the branching in finish, save, setEnabled, next and
     * addDeviceLocal.
     */
    public int getLoginMode()
    {
        return DeviceAddManager.getSession().getAddWay();
    }

    /**
     * Rebuilds the cloud preview bundle from the "deviceEntity" extra. Routing matches the 801
     * case, except that every catalog other than Doorbell, VTO or DB goes to restore3, with no ARC
     * or VTH branches.
     */
    @Override
    public void restore(Bundle paramBundle)
    {
        DeviceEntity deviceEntity = (DeviceEntity)paramBundle.getSerializable("deviceEntity");
        Bundle localBundle = new Bundle();
        localBundle.putString("previewType", "cloud");
        localBundle.putString("deviceSN", this.mView.get().getServer());
        localBundle.putBoolean("play_show_settings", false);
        localBundle.putBoolean("play_show_none", true);
        if (deviceEntity.getChannelCount() <= 1) {
            localBundle.putBoolean("play_with_single_window", true);
        } else {
            localBundle.putBoolean("play_with_single_window", false);
        }

        String catalog = this.cloudAddTask.getDeviceInfo().getCatalog();
        if ((catalog.contains("Doorbell")) || (catalog.contains("VTO")) || (catalog.equalsIgnoreCase("DB")))
        {
            if (AppContext.getPreferenceProvider().isNewPreview())
            {
                this.mView.get().restore(localBundle);
            }
            else
            {
                this.pendingType = 3;
                this.pendingBundle = localBundle;
                this.mView.get().restore(this.pendingBundle);
            }
        }
        else {
            this.mView.get().restore3(localBundle);
        }
    }


    /**
     * Returns the session serial number, which setEnabled shows in item 0 for MODE_CODE_3.
     */
    public String getDeviceId()
    {
        return DeviceAddManager.getSession().getDeviceSn();
    }


    /**
     * Chooses cloud or local add. For example, a logged-in user with stored country "US", force
     * mode 0, add way 101 and cloud support goes to goCloudAdd. A logged-out user always ends in
     * goLocalAdd, because both outer tests need a token.
     */
    @Override
    public void finish()
    {
        LogHelper.d("dmssopt", "DeviceDetailPresenter.savePreview, savePreview begin...", null);

        String service = AppContext.getUserProvider().getToken();
        // An empty default matches neither "CA" nor "US", so a country that was never chosen takes
        // the second branch.
        String isFirstSelectCountry = context.getSharedPreferences("is_first_select_country", Context.MODE_PRIVATE).getString("isFirstSelectCountry", "");
        DeviceAddManager.getSession().getDeviceType();
        if ((!TextUtils.isEmpty(service)) && ((isFirstSelectCountry.equals("CA")) || (isFirstSelectCountry.equals("US"))))
        {

            int FORCE_CLOUD = DeviceAddManager.getSession().getForceMode();
            LogHelper.d("blue", "forceMode = " + FORCE_CLOUD, null);
            // Forced cloud or add way 102 goes to cloud only for register mode 3, kind not 3, and
            // no existing cloud or P2P bind. Platform 100 with kind 2 still adds locally.
            if ((FORCE_CLOUD == 1) || (getLoginMode() == 102))
            {
                if ((!TextUtils.isEmpty(service)) && (getAddType() == DeviceAddManager.MODE_CODE_3) && (DeviceAddManager.getSession().getDeviceKind() != 3) && (!isCloudMode()) && (!isP2PMode()))
                {
                    if ((AppContext.getAppProvider().getPlatformType() == 100) && (DeviceAddManager.getSession().getDeviceKind() == 2))
                    {
                        goLocalAdd();
                    }
                    else
                    {
                        goCloudAdd();
                    }
                }
                else
                {
                    LogHelper.d("blue", "but way or type no", null);
                    goLocalAdd();
                }
            }
            else if (DeviceAddManager.getSession().isCloudSupported())
            {
                goCloudAdd();
            }
            else
            {
                goLocalAdd();
            }
        }
        else if ((!TextUtils.isEmpty(service)) && (getAddType() == DeviceAddManager.MODE_CODE_3) && (DeviceAddManager.getSession().getDeviceKind() != 3) && (!isCloudMode()) && (!isP2PMode()))
        {
            if ((AppContext.getAppProvider().getPlatformType() == 100) && (DeviceAddManager.getSession().getDeviceKind() == 2))
            {
                goLocalAdd();
            }
            else
            {
                goCloudAdd();
            }
        }
        else
        {
            goLocalAdd();
        }
    }


    /**
     * Null-safe device type: "" makes every contains test in setEnabled and save false.
     */
    public String getLoginTypes() {
        return DeviceAddManager.getSession().getDeviceType() == null ? "" : DeviceAddManager.getSession().getDeviceType();
    }
    /**
     * Despite the name, returns the session device kind, and the checks use it as the kind.
     */
    @Override
    public int getStep() {
        return DeviceAddManager.getSession().getDeviceKind();
    }

    /**
     * Hides the extra fields for login mode 100, for mode 102 with kind 2 or 3, for the listed
     * types, and for mode 101 with kind 1. That last case also shows index MODE_CODE_4. Passing
     * false prefills the credentials, with "admin" as the default username.
     */
    @Override
    public void setEnabled(boolean paramBoolean)
    {
        if ((getLoginMode() == 100) || ((getLoginMode() == 102) && ((getStep() == 2) || (getStep() == 3))) || (getLoginTypes().contains(DeviceAddManager.CATEGORY_DOORBELL)) || (getLoginTypes().contains(DeviceAddManager.MODEL_L26)) || (getLoginTypes().contains(DeviceAddManager.MODEL_W452AD)) || (getLoginTypes().contains(DeviceAddManager.MODEL_C26)) || (getLoginTypes().contains(DeviceAddManager.CATEGORY_BELL_RING)) || (getLoginTypes().contains(DeviceAddManager.MODEL_VTH)) || (getLoginTypes().contains(DeviceAddManager.TYPE_ASC)) || (getLoginTypes().contains(DeviceAddManager.MODEL_HY_SAV849HA)) || ((getLoginMode() == 101) && (getStep() == 1))) {
            ((SetupView)this.mView.get()).setVisible(false);
        } else {
            ((SetupView)this.mView.get()).setVisible(true);
        }
        if ((getLoginMode() == 101) && (getStep() == 1)) {
            ((SetupView)this.mView.get()).showIndex(DeviceAddManager.MODE_CODE_4);
        } else {
            ((SetupView)this.mView.get()).showIndex(getAddType());
        }
        // Item index follows register mode: 0 shows the serial number, 1 the IP, and 2 an empty
        // field for modes 1 and 2. Other modes show no item.
        if (getAddType() == DeviceAddManager.MODE_CODE_3) {
            ((SetupView)this.mView.get()).showItem(0, getDeviceId() != null ? getDeviceId() : "");
        } else if (getAddType() == DeviceAddManager.MODE_CODE_0) {
            ((SetupView)this.mView.get()).showItem(1, getDeviceSNOrIp() != null ? getDeviceSNOrIp() : "");
        } else if ((getAddType() == DeviceAddManager.MODE_CODE_1) || (getAddType() == DeviceAddManager.MODE_CODE_2)) {
            ((SetupView)this.mView.get()).showItem(2, "");
        }
        // After the optional prefill, the cloud row is visible only in cloud mode, and the check
        // state mirrors isP2PMode.
        if (!paramBoolean) {
            ((SetupView)this.mView.get()).showPair(getUsername2(), getPassword());
        }
        ((SetupView)this.mView.get()).showMode2(isCloudMode() ? View.VISIBLE : View.GONE);
        ((SetupView)this.mView.get()).setChecked(isP2PMode());
        // getLoginTypes never returns null, so the null test always passes and only the category
        // test decides.
        if ((getLoginTypes() != null) && (getLoginTypes().contains(DeviceAddManager.CATEGORY_ALARM_HOST))) {
            ((SetupView)this.mView.get()).showState(8);
        }
        // The version view is shown only on platform 101, with the session option enabled, for
        // NVR-category types.
        if ((AppContext.getAppProvider().getPlatformType() == 101) && (DeviceAddManager.getSession().isOptionEnabled()) && (getLoginTypes() != null) && (getLoginTypes().contains(DeviceAddManager.CATEGORY_NVR_DEVICES))) {
            ((SetupView)this.mView.get()).showVersion(0);
        }
        ((SetupView)this.mView.get()).showCount(((isSafeModeEnabled()) || (getLoginTypes().contains(DeviceAddManager.CATEGORY_ALARM_HOST))) && (getLoginMode() == 100) ? View.VISIBLE : View.GONE);
        ((SetupView)this.mView.get()).setEnabled(DeviceAddManager.getSession().isEditable());
    }

    @Override
    public boolean isEnabled()
    {
        // Returns true when the TCM bind flow took over: logged in and in TCM mode. Otherwise it
        // does nothing and returns false.
        LogHelper.d("blue", "handleTCM", null);
        if ((!TextUtils.isEmpty(AppContext.getUserProvider().getToken())) && (DeviceAddManager.getSession().isTcmMode()))
        {
            ((SetupView)this.mView.get()).showEmpty();
            // Without a stored device password no bind starts; only the timer is shown with 1000L.
            if (TextUtils.isEmpty(DeviceAddManager.getSession().getDevicePassword()))
            {
                ((SetupView)this.mView.get()).showTime(1000L);
                return true;
            }
            // The bind uses session values, not form fields: serial number, default-filled user
            // name, password, and the device name as the last text.
            String sn = DeviceAddManager.getSession().getDeviceSn();
            String name = getUsername2();
            String pwd = DeviceAddManager.getSession().getDevicePassword();
            String token2 = DeviceAddManager.getSession().getDeviceName();
            this.cloudAddTask.startBind(sn, name, pwd, token2, 1, 1);
            this.cloudAddTask.checkDevice(sn);
            return true;

        }
        return false;
    }

    /**
     * P2P mode and cloud mode differ only in bind type, 1 against 0. Both are false when the bind
     * key is empty.
     */
    public boolean isP2PMode() {
        return (!TextUtils.isEmpty(DeviceAddManager.getSession().getBindKey())) && (DeviceAddManager.getSession().getBindType() == 1);
    }

    public boolean isCloudMode() {
        return (!TextUtils.isEmpty(DeviceAddManager.getSession().getBindKey())) && (DeviceAddManager.getSession().getBindType() == 0);
    }

    @Override
    public void next() {

        // Add way 100 shows progress stage 1 without a server region and 2 with one; every other
        // add way shows 0.
        if (getLoginMode() == 100) {
            ((SetupView)this.mView.get()).showProgress(TextUtils.isEmpty(DeviceAddManager.getSession().getServerRegion()) ? 1 : 2);
        } else {
            ((SetupView)this.mView.get()).showProgress(0);
        }
    }

    @Override
    public void save()
    {
        // Maps add way to register mode: 100 to MODE_CODE_3, 101 to MODE_CODE_0, and any other way
        // leaves it unchanged.
        if (getLoginMode() == 100) {
            DeviceAddManager.getSession().setRegisterMode(DeviceAddManager.MODE_CODE_3);
        } else if (getLoginMode() == 101) {
            DeviceAddManager.getSession().setRegisterMode(DeviceAddManager.MODE_CODE_0);
        } else if (getLoginMode() == 102) {
            // Add way 102 with kind 2, 3 or 4, or one of the listed types, needs a serial number
            // (MODE_CODE_3). For example, kind 1 with a VTH type gives MODE_CODE_3, and kind 1
            // with none of the listed types gives MODE_CODE_0.
            if ((getStep() == 2) || (getStep() == 3) || (getStep() == 4) || (getLoginTypes().contains(DeviceAddManager.CATEGORY_DOORBELL)) || (getLoginTypes().contains(DeviceAddManager.MODEL_VTH)) || (getLoginTypes().contains(DeviceAddManager.TYPE_ASC)) || (getLoginTypes().contains(DeviceAddManager.MODEL_L26)) || (getLoginTypes().contains(DeviceAddManager.MODEL_W452AD)) || (getLoginTypes().contains(DeviceAddManager.MODEL_C26)) || (getLoginTypes().contains(DeviceAddManager.MODEL_C26)) || (getLoginTypes().contains(DeviceAddManager.MODEL_HY_SAV849HA)) || (getLoginTypes().contains(DeviceAddManager.CATEGORY_BELL_RING))) {
                DeviceAddManager.getSession().setRegisterMode(DeviceAddManager.MODE_CODE_3);
            } else {
                DeviceAddManager.getSession().setRegisterMode(DeviceAddManager.MODE_CODE_0);
            }
        }
    }



    @Override
    public void showHelp() {
        // Only in cloud mode: shows step 2 and starts p2pTask, whose result later sets step -1 or
        // 1 through loginModeHandler.
        if (isCloudMode()) {
            ((SetupView)this.mView.get()).showStep(2);
            this.p2pTask.start();
        }
    }

    /**
     * Each request code is tested in its own block rather than in an else chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 156 continues only with RESULT_OK, non-null data, and the timeZonePreview flag
        // set.
        if (requestCode == 156 && resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("timeZonePreview", false))
        {
            DeviceEntity deviceEntity = (DeviceEntity) data.getSerializableExtra("deviceEntity");
            if (deviceEntity != null)
            {
                // The real password is copied into the password field before the entity is turned
                // into a Device for the view.
                deviceEntity.setPassWord(deviceEntity.getRealPwd());
                mView.get().showDevice(deviceEntity.toDevice());
            }
            Bundle localBundle = new Bundle();
            localBundle.putString("previewType", "cloud");
            localBundle.putString("deviceSN", mView.get().getServer());
            localBundle.putBoolean("play_show_settings", false);
            localBundle.putBoolean("play_show_none", true);
            // A missing entity is treated as a single-window device.
            if (deviceEntity == null || deviceEntity.getChannelCount() <= 1)
            {
                localBundle.putBoolean("play_with_single_window", true);
            }
            else
            {
                localBundle.putBoolean("play_with_single_window", false);
            }
            // Same catalog routing as the 801 case, plus a BSC branch that opens save with the
            // converted device.
            String catalog = cloudAddTask.getDeviceInfo().getCatalog();
            if (!catalog.contains("Doorbell") && !catalog.contains("VTO") && !catalog.equalsIgnoreCase("DB"))
            {
                if (catalog.contains("ARC"))
                {
                    DeviceEntity device = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                            .getDeviceBySN(mView.get().getServer());
                    localBundle.putSerializable(AppConstant.DEVICE, device);
                    mView.get().save2(localBundle);
                }
                else if (catalog.contains("BSC"))
                {
                    localBundle.putSerializable(AppConstant.DEVICE, deviceEntity != null ? deviceEntity.toDevice() : null);
                    mView.get().save(localBundle);
                }
                else if (catalog.contains("VTH"))
                {
                    localBundle.putSerializable(AppConstant.DEVICE, deviceEntity != null ? deviceEntity.toDevice() : null);
                    mView.get().restore2(localBundle);
                }
                else
                {
                    mView.get().restore3(localBundle);
                }
            }
            else if (AppContext.getPreferenceProvider().isNewPreview())
            {
                mView.get().restore(localBundle);
            }
            else
            {
                pendingType = 3;
                pendingBundle = localBundle;
                mView.get().restore(pendingBundle);
            }
        }
        if (requestCode == 306)
        {
            if (pendingType == 0)
            {
                mView.get().restore4(pendingBundle);
            }
            if (pendingType == 2)
            {
                mView.get().restore5(pendingBundle);
            }
            if (pendingType == 3)
            {
                mView.get().restore(pendingBundle);
            }
            if (pendingType == 4)
            {
                mView.get().save3(pendingBundle);
            }
            if (pendingType == 5)
            {
                mView.get().save(pendingBundle);
            }
        }
        // Request 165 is handled only in TCM mode. The return on null data skips nothing, since
        // the later blocks need other request codes.
        if (requestCode == 165 && DeviceAddManager.getSession().isTcmMode())
        {
            if (data == null)
            {
                return;
            }
            // POP_SCAN pops the scan screen, but only when the view is a DeviceDetailFragment. Any
            // other type retries the TCM bind through isEnabled.
            if ("POP_SCAN".equalsIgnoreCase(data.getStringExtra("type")))
            {
                if (mView.get() instanceof DeviceDetailFragment)
                {
                    Fragment fragment = (DeviceDetailFragment) mView.get();
                    if (fragment != null)
                    {
                        AddDeviceNavigator.popScanFragment(fragment.getFragmentManager());
                    }
                }
            }
            else
            {
                isEnabled();
            }
        }
        // Requests 166 and 167 mark DDNS/UPnP setup as done in the returned bundle, then open
        // restore4 or restore3 respectively.
        if (requestCode == 166)
        {
            if (data == null)
            {
                return;
            }
            if (data.hasExtra("bundle_key"))
            {
                // The returned "bundle_key" extra is reused as the next screen's bundle after the
                // flag is added.
                Bundle bundle = (Bundle) data.getExtras().get("bundle_key");
                bundle.putBoolean("is_ddns_upnp_setting_over", true);
                mView.get().restore4(bundle);
            }
        }
        if (requestCode == 167)
        {
            if (data == null)
            {
                return;
            }
            if (data.hasExtra("bundle_key"))
            {
                Bundle bundle = (Bundle) data.getExtras().get("bundle_key");
                bundle.putBoolean("is_ddns_upnp_setting_over", true);
                mView.get().restore3(bundle);
            }
        }
    }


}
