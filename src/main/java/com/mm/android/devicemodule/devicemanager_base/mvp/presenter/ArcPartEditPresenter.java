/*
 * Edits the settings of one part attached to a hub device and keeps an in-memory ArcPartInfo in
 * step with what the device accepted. Either dispatchBundleData or dispatchIntentData supplies the
 * hub entity, the part entity and the part info. Each remote operation first checks that the hub
 * is present. The setting changes then pass the hub serial, user name, password and part serial to
 * the model together with a DHBaseHandler. Those handlers hide the progress dialog; on message
 * code 1 with a true result they update arcPartInfo, often post a DeviceManagerCommonEvent
 * carrying the new value under "bool_param", and call a view callback, otherwise they show a
 * toast. Methods that take a value without contacting the device, such as updateDuration or
 * updateBeep, change only the in-memory objects, and getBundle packs the three objects for the
 * next screen.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.contract.ArcPartView2;
import app.device.task.CloudDeviceApi;
import app.device.task.DeviceSettingsTaskImpl;
import app.res2.StringRes;
import sdk.AppContext;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * T is the view contract that every callback goes to. M is the model type, but the constructor
 * always supplies a DeviceSettingsTaskImpl, so M has to be a type that instance can be cast to.
 */
public class ArcPartEditPresenter<T extends ArcPartView2, M extends CloudDeviceApi> extends BasePresenter<T> {

    /**
     * Receives every setting change and the delete request. Each call is given a handler whose
     * handleBusiness reads either a Boolean result under code 1 or a BusinessException under any
     * other code.
     */
    protected M model;
    /**
     * Public, mutable copy of the part's current settings. The success paths write accepted values
     * into it, and getBundle forwards it so the next screen starts from them. It is null until a
     * dispatch method supplies it, and several methods dereference it without a check.
     */
    public ArcPartInfo arcPartInfo;
    /**
     * Used only to turn a BusinessException into readable text through UniBusinessErrorTip.
     */
    private Context context;

    /**
     * Part being edited; its serial is the part argument of every device call. It stays null when
     * the launch data has no "device_part" entry.
     */
    private AlarmPartEntity alarmPart;
    /**
     * Supplies the serial, user name and real password sent with every device call. While it is
     * null, the remote operations return without doing anything.
     */
    private DeviceEntity device;

    /**
     * The cast to M is not checked at run time because of generic erasure.
     */
    public ArcPartEditPresenter(T view, Context context) {
        super(view);
        model = (M) new DeviceSettingsTaskImpl();
        this.context = context;
    }

    /**
     * Sends the delete request for the part through the model's pushDevice call. On code 1 with
     * true, the view is given the hub's toDevice() form to display. On code 1 with false, the
     * delete-failed text is toasted.
     */
    public void deletePart() {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            // This dialog is hidden only inside the handler, so it stays up until a message
            // reaches it.
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    // Code 1 carries a Boolean result. Any other code is treated as an error whose
                    // obj must be a BusinessException, or the cast below fails.
                    if (msg.what == 1) {
                        boolean succeed = (boolean) msg.obj;
                        LogUtil.d("ArcPartEditPresenter", "deleteArcPart result:" + msg.obj);
                        // The device field is read again at callback time. A dispatch that ran in
                        // between with no "device" entry would have cleared it, and in that case
                        // the failure toast is shown instead.
                        if (succeed && device != null) {
                            mView.get().showDevice(device.toDevice());
                        } else {
                            mView.get().showToastInfo(StringRes.play_module_delete_failed);
                        }

                    } else {
                        // The stored context is needed here to build the tip text, which is shown
                        // as a short toast.
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            // alarmPart must be non-null at this point, because only device is checked above.
            model.pushDevice(sn, userName, password, alarmPart.getSn(), handler);
        }
    }

    /**
     * Queries the device service for upgrade information about the part on a thread from RxThread,
     * and shows the result when code 1 arrives. Unlike the setting changes, no progress dialog is
     * shown and only the hub serial and part serial are sent.
     */
    public void fetchArcPartUpgrade() {
        if (device != null) {
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    // Only code 1 is handled; any other message code is ignored without feedback
                    // to the view.
                    if (1 == msg.what) {
                        ArcPartUpgrade info = (ArcPartUpgrade) msg.obj;
                        mView.get().showUpgrade(info);
                    }
                }
            };
            // The subscription is bound to the same handler that doTask posts to.
            BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    // Runs inside doTask. The synchronous call's result is posted to the handler
                    // as code 1, so showUpgrade runs on the handler's thread. If a
                    // BusinessException is thrown, the post is skipped.
                    ArcPartUpgrade result = AppContext.getDeviceService().checkArcPartUpgrade(device.getSN(), alarmPart.getSn(), 30000);
                    handler.obtainMessage(1, result).sendToTarget();
                }
            };
            new RxThread().createThread(subscribe);
        }
    }

    /**
     * Writes the current hub, part and part info under the same keys dispatchBundleData reads, so
     * a bundle from here fed back to that method restores all three fields. Fields that are null
     * are stored as null.
     */
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("device_part", alarmPart);
        bundle.putSerializable("ArcPartInfo", arcPartInfo);
        // "alarmPartType" is added only when a part is present. With no part, the bundle holds
        // just the three serializable entries.
        if (alarmPart != null) {
            bundle.putString("alarmPartType", alarmPart.getType());
        }
        return bundle;
    }

    /** The hub the part belongs to (null until the launch bundle or intent is dispatched). */
    public DeviceEntity getDevice() {
        return device;
    }

    /**
     * Serial of the edited part, or an empty string when no part has been supplied, so callers
     * never receive null.
     */
    public String getPartSn() {
        if (alarmPart != null) {
            return alarmPart.getSn();
        } else {
            return "";
        }
    }

    /**
     * Sends the SOS-alarm flag through the model's setSosEnable. On success, the event
     * "device_arc_part_modify_sosalarm" is posted and the view's onFinish runs, and only then is
     * arcPartInfo updated.
     */
    public void updateSosAlarm(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    // Success here depends on code 1 alone, and obj is not read. The other setting
                    // handlers also require a true result.
                    if (msg.what == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("bool_param", enabled);
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_sosalarm", bundle));
                        mView.get().onFinish();
                        // arcPartInfo must be non-null at callback time. It is written after the
                        // event and onFinish, so anything they read from it synchronously still
                        // holds the previous flag.
                        arcPartInfo.setSosEnable(enabled);
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setSosEnable(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * With no part info supplied, the view is left untouched.
     */
    public void showArcPartInfo() {
        if (arcPartInfo != null) {
            mView.get().showPartInfo(arcPartInfo);
        }
    }

    /**
     * Passes the part's type and model to showAccount. It also parses the hub's caps JSON into
     * DeviceCaps with Gsoner and passes that to showCaps. Only the part is null-checked, so device
     * must also be set whenever a part is present.
     */
    public void loadDeviceCaps() {
        if (alarmPart != null) {
            mView.get().showAccount(alarmPart.getType(), alarmPart.getModel());
            mView.get().showCaps(Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class));
        }
    }

    /**
     * Stores the duration and shows it through showCount without contacting the device.
     * arcPartInfo must already be set.
     */
    public void updateDuration(int time) {
        arcPartInfo.setDuration(time);
        mView.get().showCount(time);
    }

    /**
     * Sends the alarm-status-indicator flag through the model's lockDevice call. On a true result,
     * the view's onStartUpload runs and arcPartInfo records the flag as alarm LED indication. A
     * false result toasts the function-control failure text.
     */
    public void setAlarmStatusIndicatorEnable(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            mView.get().onStartUpload();
                            arcPartInfo.setAlarmLedIndication(enabled);
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }

                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            // As elsewhere, alarmPart must be non-null here.
            model.lockDevice(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Sends the alarm-linkage-signal flag through the model's unbindDevice call. On a true result,
     * the event "device_arc_part_modify_alarmlinkagesingle" is posted, the bell setting is
     * replaced, and onClear runs.
     */
    public void setAlarmLinkageSignalEnable(boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_alarmlinkagesingle", bundle));
                            // The bell setting becomes a one-element list: [-1] when enabled and
                            // [-2] when disabled. Any earlier entries are dropped.
                            ArrayList<Integer> bellEnables = new ArrayList<>();
                            if (enabled) {
                                bellEnables.add(-1);
                            } else {
                                bellEnables.add(-2);
                            }
                            arcPartInfo.setBellEnable(bellEnables);
                            mView.get().onClear();
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.unbindDevice(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Writes the name into whichever of the part entity and part info exist, with no device call.
     */
    public void updateName(String name) {
        if (alarmPart != null) {
            alarmPart.setName(name);
        }
        if (arcPartInfo != null) {
            arcPartInfo.setName(name);
        }
        // Always runs, even when both objects are null, so the view shows the name regardless.
        mView.get().showMessage(name);
    }

    /**
     * Sends the arm-without-password flag through the model's closeDevice call. On a true result,
     * the view's setEnabled receives the flag and arcPartInfo stores it as armingWithoutPassword.
     * No event is posted for this setting.
     */
    public void setDefenceWithoutPswEnable(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            mView.get().setEnabled(enabled);
                            arcPartInfo.setArmingWithoutPassword(enabled);
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.closeDevice(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Sends the integer block state through the model's setDeviceRate call. On a true result,
     * onRestart runs and arcPartInfo stores the same state value.
     */
    public void setStopAlarm(final int state) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    // Unlike the other setting handlers, this one does not call setOnline(true)
                    // before hiding the dialog.
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            mView.get().onRestart();
                            arcPartInfo.setBlockState(state);
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }

                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setDeviceRate(sn, userName, password, alarmPart.getSn(), state, handler);
        }
    }

    /**
     * Sends the chime flag through the model's setChime. On a true result, setActive receives the
     * flag and arcPartInfo stores it. No event is posted.
     */
    public void updateChime(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            mView.get().setActive(enabled);
                            arcPartInfo.setChime(enabled);
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }

                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setChime(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Sends the full-day alarm flag through the model's disableDevice call. On a true result, the
     * event "device_arc_part_modify_defenceswitch24h" is posted, and then the view's onFailed
     * callback runs.
     */
    public void setDefenceEnable(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            // Only this event also carries the part serial, under "alarmPartSN",
                            // so subscribers can tell which part changed.
                            bundle.putString("alarmPartSN", alarmPart.getSn());
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_defenceswitch24h", bundle));
                            // This is the only handler here that null-checks arcPartInfo before
                            // writing. A missing part info therefore does not stop the view
                            // callback that follows.
                            if (arcPartInfo != null) {
                                arcPartInfo.setFullDayAlarm(enabled);
                            }
                            mView.get().onFailed();
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.disableDevice(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Stores both delays in arcPartInfo without a device call or a view update. arcPartInfo must
     * be set.
     */
    public void updateDelays(int disableDelay, int enableDelay) {
        arcPartInfo.setDisableDelay(disableDelay);
        arcPartInfo.setEnableDelay(enableDelay);
    }

    /**
     * Sends the external-detector-access flag through the model's bindDevice call. On a true
     * result, it posts "device_arc_part_modify_externaldetectoraccess", stores the flag as
     * extAlarmEnable, then calls onRemoved.
     */
    public void updateExtAlarm(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_externaldetectoraccess", bundle));
                            arcPartInfo.setExtAlarmEnable(enabled);
                            mView.get().onRemoved();
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.bindDevice(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Sends the external-power-check flag through the model's syncDevice call. On a true result,
     * onAdded runs and exPowerCheck is set from the flag. No event is posted.
     */
    public void setExternalPowerEnable(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            mView.get().onAdded();
                            // The boolean is stored as an integer: true gives 1 and false gives 0.
                            if (enabled) {
                                arcPartInfo.setExPowerCheck(1);
                            } else {
                                arcPartInfo.setExPowerCheck(0);
                            }
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.syncDevice(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Sends the home-mode start flag through the model's unlockDevice call. On a true result, it
     * posts "device_arc_part_modify_homemodestartswitch", stores the flag as delayEnable, then
     * calls onReady.
     */
    public void setModeHomeStartEnable(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_homemodestartswitch", bundle));
                            arcPartInfo.setDelayEnable(enabled);
                            mView.get().onReady();
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.unlockDevice(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Sends the home-mode flag through the model's refreshDevice call. On a true result, it posts
     * "device_arc_part_modify_homemodeswitch" and rewrites the arm profile before calling
     * onLoaded.
     */
    public void setHomeModeEnable(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_homemodeswitch", bundle));
                            // The arm profile becomes a single entry, "AtHome" when enabled and
                            // "Outdoor" when disabled, replacing any earlier list.
                            List<String> list = new ArrayList<>();
                            if (enabled) {
                                list.add("AtHome");
                            } else {
                                list.add("Outdoor");
                            }
                            arcPartInfo.setArmProfile(list);
                            mView.get().onLoaded();
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.refreshDevice(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Sends the flag through the model's enableDevice call. On a true result, it posts
     * "device_arc_part_modify_ledindication", calls onUpdated, then stores the flag as
     * ledIndication.
     */
    public void setDefenceSettingEnable(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_ledindication", bundle));
                            mView.get().onUpdated();
                            arcPartInfo.setLedIndication(enabled);
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.enableDevice(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Sends the LED indicator flag through the model's openDevice call. On a true result, it calls
     * onRetry and stores the flag as ledEnable, a different field from ledIndication. No event is
     * posted.
     */
    public void setLedIndicatorEnable(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            mView.get().onRetry();
                            arcPartInfo.setLedEnable(enabled);
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.openDevice(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Sends the alarm-linkage-video flag through the model's setRecordEnable. On a true result, it
     * posts "device_arc_part_modify_alarmlinkagevideo", stores the flag as recordEnable, and calls
     * onCancel.
     */
    public void setAlarmLinkageVideoEnable(final boolean enabled) {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBusiness(Message msg) {
                    mView.get().setOnline(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_alarmlinkagevideo", bundle));
                            arcPartInfo.setRecordEnable(enabled);
                            mView.get().onCancel();
                        } else {
                            mView.get().showToastInfo(StringRes.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setRecordEnable(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Stores the signal value and passes it to showIndex, with no device call. arcPartInfo must be
     * set.
     */
    public void updateRssi(int rssi) {
        arcPartInfo.setRssi(rssi);
        mView.get().showIndex(rssi);
    }

    /**
     * Stores the sensitivity without a range check, a view update or a device call. arcPartInfo
     * must be set.
     */
    public void updateSensitivity(int sensitivity) {
        arcPartInfo.setSensitivity(sensitivity);
    }

    /**
     * Replaces the sub-system list with a single index, so 2 becomes [2]. Does nothing when no
     * part info exists.
     */
    public void updateSubSystem(int subSystemIndex) {
        if (arcPartInfo != null) {
            List<Integer> list = new ArrayList<>();
            list.add(subSystemIndex);
            arcPartInfo.setSubSystems(list);
        }
    }

    /**
     * Replaces the sub-system list with the given one, and only when part info exists.
     */
    public void updateSubSystems(ArrayList<Integer> subSystems) {
        if (arcPartInfo != null) {
            arcPartInfo.setSubSystems(subSystems);
        }
    }

    /**
     * Stores railSpeaker as the volume and the boolean volume as beep indication, unconditionally.
     * The tone and beep volume are optional. arcPartInfo must be set.
     */
    public void updateBeep(int railSpeaker, boolean volume, String volumeType, int beepTime) {
        arcPartInfo.setVolume(railSpeaker);
        arcPartInfo.setBeepIndication(volume);
        // A null or empty tone leaves the stored alarm tone unchanged.
        if (!TextUtils.isEmpty(volumeType))
            arcPartInfo.setAlarmTone(volumeType);
        // -1 means leave the beep volume as it is. For example, updateBeep(3, true, "", -1)
        // changes only the volume and beep indication.
        if (beepTime != -1)
            arcPartInfo.setBeepVolume(beepTime);
    }

    /**
     * Reads the keys that getBundle writes. With a non-null bundle, all three fields are
     * overwritten, so a missing key sets that field to null.
     */
    @Override
    public void dispatchBundleData(Bundle bundleData) {
        super.dispatchBundleData(bundleData);
        if (bundleData != null) {
            device = (DeviceEntity) bundleData.getSerializable("device");
            alarmPart = (AlarmPartEntity) bundleData.getSerializable("device_part");
            arcPartInfo = (ArcPartInfo) bundleData.getSerializable("ArcPartInfo");
        }
    }

    /**
     * Works like dispatchBundleData but reads intent extras. Whichever dispatch runs last decides
     * the three fields.
     */
    @Override
    public void dispatchIntentData(Intent intentData) {
        super.dispatchIntentData(intentData);
        if (intentData != null) {
            device = (DeviceEntity) intentData.getSerializableExtra("device");
            alarmPart = (AlarmPartEntity) intentData.getSerializableExtra("device_part");
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--mDevice:" + device);
            arcPartInfo = (ArcPartInfo) intentData.getSerializableExtra("ArcPartInfo");
        }
    }
}
