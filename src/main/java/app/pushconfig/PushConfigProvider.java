/*
 * Implements the alarm push provider. Subscribe, unsubscribe and alarm calls each build a fresh
 * PushAlarmManager and pass the id on, the activity getters return fixed screen classes, and the
 * push config is kept as one object in shared preferences. Two loaders read the message key pair
 * from the app provider and fetch remote data inside a BusinessRunnable, posting results to the
 * handler as message 1 or an error as message 2. cancelAlarmBoxPush picks a channel map and
 * subscription type and hands them to PushIdHelper.subscribe.
 */
package app.pushconfig;

import android.os.Handler;

import com.mm.android.messagemodule.phone.PushCloudEnableConfigActivity;
import com.mm.android.messagemodule.phone.PushConfigActivity;
import com.mm.android.messagemodule.phone.PushDoorAccessConfigActivity;
import com.mm.android.messagemodule.phone.PushDoorConfigActivity;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

import alarm.cache.AlarmQueryType;
import app.provider.AlarmPushProvider;
import push.PushIdHelper;
import app.pushtask.PushAlarmManager;
import sdk.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushConfigProvider extends BaseProvider implements AlarmPushProvider{
    /**
     * Date pattern and placeholder are passed unchanged to setDeviceChannelList in
     * loadAlarmConfig.
     */
    String dateFormat = "yyyy-MM-dd HH:mm:ss";
    String placeholder = "";

    @Override
    public void subscribeAlarmPush(int id) {
        new PushAlarmManager().enable(id);
    }

    @Override
    public void loadAlarmConfig(final int channelId, final String deviceKey, final Handler handler) {
        // A null key array aborts before any remote work, posting message 2 with 60005 in both
        // arguments; otherwise the array must hold at least two entries, key then secret.
        String[] keys = AppContext.getAppProvider().getMessageKey();
        if (keys == null) {
            if(handler != null) handler.obtainMessage(2, 60005, 60005).sendToTarget();
            return;
        }
        final String key = keys[0];
        final String secret = keys[1];
        final String region = AppContext.getAppProvider().getRegion();
        // Region and time offset are read on the calling thread and captured for the background
        // call.
        final int timeOffset = TimeUtils.getTimeOffset();
        // The single device key is sent as a one-entry list.
        final List<String> keyList = new ArrayList<>();
        keyList.add(deviceKey);
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean state = AppContext.getDeviceService().setDeviceChannelList(key, secret, region, dateFormat, placeholder, channelId, timeOffset, keyList, AlarmQueryType.DEFAULT);
                if (handler != null) {
                    handler.obtainMessage(1, state).sendToTarget();
                }
            }
        };
    }

    @Override
    public void unsubscribeAlarmPush(int id) {
        new PushAlarmManager().disable(id, null);
    }

    @Override
    public void setPushAlarm(int id, IN_PushAlarm inPushAlarm, String schedule) {
        new PushAlarmManager().setAlarm(id,inPushAlarm, schedule);
    }

    @Override
    public Class getDoorAlarmActivity() {
        return PushDoorConfigActivity.class;
    }

    @Override
    public void unsubscribeDoorPush(int chnId, IN_PushAlarm pushParam) {
        new PushAlarmManager().pushAlarm(chnId,pushParam);
    }

    @Override
    public void subscribeAccessPush(int id) {
        // Delegates to PushAlarmManager.remove for this id; unsubscribeAccessPush uses cancel
        // instead.
        new PushAlarmManager().remove(id);
    }

    @Override
    public Class getLocalAlarmActivity() {
        return PushConfigActivity.class;
    }

    @Override
    public void subscribeCloudDoorPush(int id, boolean isOpen) {
        new PushAlarmManager().setEnabled(id, isOpen);
    }

    @Override
    public void unsubscribeAccessPush(int id) {
        new PushAlarmManager().cancel(id);
    }

    public UniPushConfigInfo getPushConfig() {

        // Returns null when nothing was stored under the key, since null is passed as the default;
        // the cast fails if a different type was saved there.
        return (UniPushConfigInfo) PreferencesHelper.getInstance(AppContext.getAppProvider().getAppContext()).getObject("push_config_data", null);
    }

    public void savePushConfig(UniPushConfigInfo uniPushConfigInfo) {
        // Overwrites the single stored config; getPushConfig reads the same key.
        PreferencesHelper.getInstance(AppContext.getAppProvider().getAppContext()).setObject("push_config_data", uniPushConfigInfo);
    }

    @Override
    public Class getAccessAlarmActivity() {
        return PushDoorAccessConfigActivity.class;
    }

    @Override
    public void setAlarmSound(boolean status) {
        // Read-modify-write: other fields of a stored config are kept, and a new empty config is
        // used when none exists yet.
        UniPushConfigInfo config = getPushConfig();
        if (config == null) {
            config = new UniPushConfigInfo();
        }
        // Sound on is stored as status 1, off as 0.
        config.setStatus(status ? 1 : 0);
        savePushConfig(config);
    }

    @Override
    public Class getCloudAlarmActivity() {
        return PushCloudEnableConfigActivity.class;
    }

    @Override
    public void loadPushState(final Handler handler) {
        LogUtil.d("PushConfigProvider","getClientPushConfig getMessageKey start");
        // Same key pair source as loadAlarmConfig; a null array here posts message 2 with 23029 in
        // both arguments.
        String[] keys = AppContext.getAppProvider().getMessageKey();
        LogUtil.d("PushConfigProvider","getClientPushConfig getMessageKey end");
        if (keys == null) {
            if (handler != null) {
                handler.obtainMessage(2, 23029, 23029).sendToTarget();
            }
            return;
        }
        final String key = keys[0];
        final String secret = keys[1];
        new BusinessRunnable(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The fetched config is posted as message 1 without being saved locally;
                // savePushConfig is separate.
                UniPushConfigInfo pushConfig = AppContext.getDeviceService().getPushConfig(key, secret, AlarmQueryType.DEFAULT);
                if (handler != null) {
                    handler.obtainMessage(1, pushConfig).sendToTarget();
                }
            }
        };
    }

    @Override
    public String getRegisterId() {
        // Push id comes from PushIdHelper using the application context.
        return PushIdHelper.getInstance().getPushId(AppContext.getAppProvider().getAppContext());
    }

    /**
     * Despite its name, this subscribes the login handle with a channel map and returns whatever
     * PushIdHelper.subscribe returns.
     */
    @Override
    public boolean cancelAlarmBoxPush(long loginHandle, String registerId, String appName, long period, int channelType, String uid, String deviceName, String channelKey) {
        HashMap<String, ArrayList<Integer>> channelMap;
        int type;
        // channelType picks the channel set: 1 uses the channels for channelKey, 2 all push
        // channels, 4 the channel provider's map, and any other value an empty map, which leaves
        // the device with no pushed channel. Only 4 subscribes with type 2; all others use type 1.
        if (channelType == 1) {
            type = 1;
            channelMap = PushIdHelper.getInstance().getChannelsByType(channelKey);
        } else if (channelType == 2) {
            type = 1;
            channelMap = PushIdHelper.getInstance().getAllChannels();
        } else if (channelType == 4) {
            type = 2;
            channelMap = AppContext.getDeviceService().getChannelMap();
        } else {
            type = 1;
            channelMap = new HashMap<>();
        }

        return PushIdHelper.getInstance().subscribe(loginHandle, registerId, appName, period, channelMap, uid, deviceName, type);
    }
}
