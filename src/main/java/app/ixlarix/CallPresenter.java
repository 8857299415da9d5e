/*
 * Runs an incoming door-call screen: dispatchBundleData parses the call message, resolves either a
 * cloud device entity or a local door device, then starts preview or audio-only playback after a
 * short delay and shows the caller name. The constructor marks the presenter as talking, selects
 * calling mode and starts a timeout task at once. Ringtone configuration and quick replies run as
 * background tasks whose results come back through handlers that drop them if the view is gone.
 * onIgnoreInvite closes the screen when the matching device cancels the invitation, unless a talk
 * is in progress.
 */
package app.ixlarix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.contract3.RingtonePresenter;
import event.PlayEvent;
import app.playback3.WindowControlModel;
import resources.StringRes;
import sdk.AppContext;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.Timer;

public class CallPresenter<T extends RingtonePresenter, M extends WindowControlModel> extends DoorPreviewPresenter<T, M> {

    String callId;
    private int deviceId;
    String dateTime;
    private String deviceName;
    /**
     * Stays -1 unless the call message carries a tenth field.
     */
    private int callType2 = -1;
    private DeviceEntity deviceEntity;
    DoorDevice doorDevice;
    Bundle callBundle;

    public CallPresenter(T view) {
        super(view);
        talking = true;
        setPlayMode(PlayHelper.PlayMode.calling);
        // The timeout task is scheduled as soon as the presenter is built, before any call data
        // arrives.
        timer2 = new Timer();
        timerTask = new CallTimeoutTask();
        startTimer();
    }

    @Override
    protected void onRecordStopped(int windowIndex) {

    }

    public void saveCallTime() {
        // Only local devices (ids below 1000000) with a parsed call id and a resolved door device
        // have their call time stored; cloud calls are skipped.
        if (!TextUtils.isEmpty(callId) && deviceId < 1000000 && doorDevice != null) {
            LogHelper.d("blue", "uid = " + doorDevice.getUid() + ", mStrDateTime = " + dateTime, null);
            AppContext.getDeviceService().setCallTime(doorDevice.getUid(), dateTime);
            // Clears the play windows once the call time is recorded.
            AppContext.getPlayProvider().clearWindows();
        }
    }

    public void fetchRingtoneConfig() {
        ((RingtonePresenter)mView.get()).showProgressDialog(StringRes.common_msg_wait, false);
        // The handler re-checks the view reference because the network result may arrive after the
        // screen is closed.
        Handler handler = new LCBusinessHandler(this.context) {
            @Override
            public void handleBusiness(Message message) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                ((RingtonePresenter)mView.get()).hideProgressDialog();
                // what 1 carries a config with at least one entry; any other result falls back to
                // playing the ringtone.
                if (message.what == 1) {
                    RingstoneConfig ret = (RingstoneConfig) message.obj;
                    ((RingtonePresenter)mView.get()).applyRingtoneConfig(ret);
                } else {
                    ((RingtonePresenter)mView.get()).playRingtone();
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                if (deviceEntity != null) {
                    // Blocking query with a 15000 ms timeout, run on the RxThread worker, not the
                    // UI thread.
                    RingstoneConfig ret = AppContext.getDeviceService().getRingtoneConfig(deviceEntity.getSN(), "", Device.RelateType.reply.name(), 15 * 1000);
                    if (ret != null && ret.getList() != null && ret.getList().size() > 0) {
                        handler.obtainMessage(1, ret).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                }
            }
        };
        // Registering the subscription ties the task to the presenter's tracked subscriptions.
        addRxSubscription(new RxThread().createThread(task));
    }

    /**
     * Closes the call page when the device that sent the current call ignores or hangs up the
     * invitation; other devices are ignored.
     */
    public void onIgnoreInvite(String devSN, boolean isCloudDevice, String alarmType) {
        if (!TextUtils.isEmpty(devSN)) {
            if (isCloudDevice) {
                LogHelper.d("blue", "call fragment is cloud", null);
                // Cloud devices are looked up by serial number in the device table of the current
                // account, then converted to a Device to compare ids.
                DeviceDao deviceDao = DeviceDao.getInstance(AppContext.getAppProvider().getAppContext(), AppContext.getAccountProvider().getUsername(3));
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(devSN);
                if (deviceEntity != null) {
                    Device device = deviceEntity.toDevice();
                    if (device.getId() == deviceId) {
                        LogHelper.d("blue", "call fragment receive IgnoreInvite, alarmType = " + alarmType, null);
                        // A hang-up closes the page even mid-talk, whereas a transferred ignore
                        // closes it only when no talk channel is open (channel -1).
                        if (alarmType.equalsIgnoreCase("callhangup")) {
                            LogHelper.d("blue", "callhangup close anyway", null);
                            uninit();
                            mView.get().stopRingtone();
                        } else if (alarmType.equalsIgnoreCase("transfer_IgnoreInvite") && talkDispatcher.getTalkChannel() == -1) {
                            LogHelper.d("blue", "now is not talking", null);
                            uninit();
                            mView.get().stopRingtone();
                        }
                    }
                }
            } else {
                LogHelper.d("blue", "call fragment is local", null);
                // Local devices are looked up by UID and close the page only when no talk channel
                // is open.
                Device device = DeviceManager.instance().getDeviceByUID(devSN);
                if (device != null && device.getId() == deviceId) {
                    LogHelper.d("blue", "call fragment receive IgnoreInvite", null);
                    if (talkDispatcher.getTalkChannel() != -1) {
                        LogHelper.d("blue", "but now is talking, so not closePage()", null);
                    } else {
                        LogHelper.d("blue", "now is not talking, so closePage()", null);
                        uninit();
                        mView.get().stopRingtone();
                    }
                }
            }
        }
    }

    /**
     * Sends the quick-reply option type to the cloud device in the background, with a 15000 ms
     * timeout.
     */
    public void sendReply(final int type) {
        Handler handler = new LCBusinessHandler(this.context) {
            @Override
            public void handleBusiness(Message message) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                ((RingtonePresenter)mView.get()).hideProgressDialog();
                if (message.what == 1) {
                    ((RingtonePresenter)mView.get()).saveRingtone();
                } else {
                    // The failure branch switches on arg1: codes 17000 and 17001 go to
                    // setRingtoneVolume, every other code to loadRingtones.
                    int code = message.arg1;
                    if (code == 17000 || code == 17001) {
                        ((RingtonePresenter)mView.get()).setRingtoneVolume(message.arg1);
                    } else {
                        ((RingtonePresenter)mView.get()).loadRingtones();
                    }
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (handler == null) {
                    return;
                }
                if (deviceEntity != null) {
                    boolean ret = AppContext.getDeviceService().sendRingtoneReply(deviceEntity.getSN(), "", type, Device.RelateType.reply.name(), 15 * 1000);
                    if (ret) {
                        handler.obtainMessage(1).sendToTarget();
                    } else {
                        handler.obtainMessage(2).sendToTarget();
                    }
                }
            }
        };
        addRxSubscription(new RxThread().createThread(task));
    }

    public void showDeviceAbility() {
        // Acts only on platform type 101 with a known cloud device; device type 15 checks the OBOD
        // ability, type 17 has its own action, other types do nothing.
        if (deviceEntity != null && AppContext.getAppProvider().getPlatformType() == 101) {
            if (deviceEntity.getDeviceType() == 15) {
                boolean isOBOD = deviceEntity.hasAbility("OBOD");
                mView.get().setRingtoneEnabled(isOBOD);
            } else if (deviceEntity.getDeviceType() == 17) {
                mView.get().testRingtone();
            }
        }
    }

    public void hideDeviceAbility() {
        // Mirrors showDeviceAbility with the same platform and device-type checks but different
        // view calls.
        if (deviceEntity != null && AppContext.getAppProvider().getPlatformType() == 101) {
            if (deviceEntity.getDeviceType() == 15) {
                boolean isOBOD = deviceEntity.hasAbility("OBOD");
                mView.get().setRingtoneLoop(isOBOD);
            } else if (deviceEntity.getDeviceType() == 17) {
                mView.get().deleteRingtone();
            }
        }
    }

    public void stopCall() {
        if (model != null) {
            ((WindowControlModel) model).releaseAll();
        }
    }

    @Override
    public void stopTalk3() {
        mView.get().stopRingtone();
    }

    @Override
    public void dispatchBundleData(final Bundle data) {
        // The call-start event is published before the message is checked, so it fires even for an
        // empty bundle.
        new PlayEvent(PlayEvent.CALL_START).notifyEvent();
        String msg = data.getString("msg");
        // Without a msg string there is no call to show, so the ringtone stops and nothing else is
        // set up.
        if (msg == null) {
            doorDevice = null;
            mView.get().stopRingtone();
            return;
        } else {
            callBundle = data;
        }
        // The message is split on "::"; index 0 is the call id, 3 the device id, 6 the time, and 9
        // (when present) the channel passed to cloud playback, e.g. "c1::x::x::1000005::x::x::t"
        // gives cloud entity id 5.
        String[] fields = msg.split("::");
        callId = fields[0];
        dateTime = fields[6];
        deviceId = Integer.valueOf(fields[3]);
        if (fields.length > 9) {
            callType2 =  Integer.parseInt(fields[9]);
        }

        // Ids at or above 1000000 are cloud devices whose entity id is the value minus 1000000.
        if(deviceId >= 1000000) {//云设备
            deviceEntity = ((WindowControlModel) model).getDeviceEntityById(deviceId - 1000000);
            if(deviceEntity != null) {
                deviceName = deviceEntity.getDeviceName();
            }
        }else {//本地设备
            doorDevice = ((WindowControlModel) model).getDoorDevice(deviceId);
            // An unknown local door device ends the call setup with the ringtone stopped and no
            // playback scheduled.
            if (doorDevice == null) {
                mView.get().stopRingtone();
                return;
            }
            deviceName = doorDevice.getDeviceName();
        }


        // Playback is posted with a 10 ms delay instead of starting inside this call.
        handler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deviceId >= 1000000) {
                    playByDeviceIdAndChannel(deviceId, callType2);
                } else {
                    // A soundOnly value of 0 plays video by device id; any other value re-reads
                    // the door device, plays it without video and resets the window state to NONE.
                    if(doorDevice.getSoundOnly() == 0) {
                        playByDeviceId(deviceId);
                    }else {
                        DoorDevice d = ((WindowControlModel) model).getDoorDevice(deviceId);
                        if(d != null) {
                            playDoorDevice(d);
                            updateCallState();
                        }
                        windowState.setWindowState(PlayHelper.WinState.NONE, 0);
                    }

                }
            }
        }, 10L);

        // Marks the session as a door push so later play and talk calls treat it as such.
        setDeviceType(PlayHelper.PlayDeviceType.door_push);

        mView.get().showWarning(deviceName);
    }

    @Override
    public void startChannelTalk() {
        // Pending talk timers are cancelled and the window reset before the device talk starts, so
        // an earlier attempt cannot interfere.
        cancelTalkTimers();
        resetTalkWindow();
        //设备对讲
        talkDispatcher.startTalkOnPreview(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, false);
    }
}
