/*
 * Runs per-device setting and control requests, each as a BaseRxOnSubscribe task started on a
 * fresh RxThread. Most tasks forward the device id, credentials and serial number to one
 * device-service call and post its boolean result to the caller's Handler as message 1. Some also
 * mirror a successful change into AlarmPartStore, using the appContext captured at construction;
 * that write always comes after the service answers and before the reply is posted. One query
 * takes signing values instead, returns a status string and uses message 2 when that string is
 * empty.
 */
package app.device.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.arc.UpdateSmartDevReq;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import sdk.AppContext;
import store.AlarmPartStore;

public class DeviceSettingsTaskImpl implements CloudDeviceApi {

    /**
     * Application context taken once per instance from the app provider. It is handed to every
     * AlarmPartStore write in the tasks below.
     */
    Context appContext;

    public DeviceSettingsTaskImpl() {
    }

    {
        // An instance initializer runs before the body of any constructor, so appContext is
        // already set when any task method runs.
        appContext = AppContext.getAppProvider().getAppContext();
    }

    @Override
    public void bindDevice(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        // Each call builds its own RxThread and task object. No per-request state lives on the
        // instance; the tasks share only appContext.
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The identifying arguments and isSOS go to the service unchanged, with the same
                // fixed 15000 argument that every method in this class passes. The returned
                // boolean is the whole outcome.
                boolean isSuccess = AppContext.getDeviceService().bindDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                // A null handler is allowed: the service call still happens and only the reply is
                // skipped. When a handler is present, it receives message 1 with Boolean true or
                // false.
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    /**
     * Mirrors bindDevice with the same arguments and reply shape but calls unbindDevice.
     * AlarmPartStore is left unchanged even on success.
     */
    @Override
    public void unbindDevice(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().unbindDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void refreshDevice(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().refreshDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                // Only a successful refresh marks the part enabled in AlarmPartStore, passing
                // isSOS along. The store call returns before message 1 is posted, so the receiver
                // acts after the local write.
                if (isSuccess) {
                    AlarmPartStore.getInstance().setEnabled(appContext, sn, isSOS);
                }
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    /**
     * Forwards to syncDevice and reports the boolean; no local bookkeeping follows.
     */
    @Override
    public void syncDevice(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().syncDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    /**
     * Takes an int mode in place of isSOS. Nothing here checks its range, and the value is passed
     * straight to the service and never stored locally.
     */
    @Override
    public void setDeviceMode(String deviceId, String devUser, String devPassword, String sn, int nMode, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().setDeviceMode(deviceId, devUser, devPassword, sn, nMode, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void setRecordEnable(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The request is carried by the service's resetDevice call with the isSOS flag,
                // and only its boolean result is reported.
                boolean isSuccess = AppContext.getDeviceService().resetDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void setChime(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Carried by the service's pollDevice call; the result is reported as is, with no
                // store update.
                boolean isSuccess = AppContext.getDeviceService().pollDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void updateDeviceName(String deviceId, String devUser, String devPassword, String sn, String name, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().updateDeviceName(deviceId, devUser, devPassword, sn, name, 15000);
                // On success the new name is written to AlarmPartStore under sn, keeping the local
                // name in step with the device. On failure the previously stored name stays, and
                // the name is not checked for null or empty here.
                if (isSuccess) {
                    AlarmPartStore.getInstance().setName(appContext, sn, name);
                }
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void enableDevice(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // A successful enable does not touch AlarmPartStore, whereas a successful disable
                // does. In this class a local enabled mark comes only from refreshDevice.
                boolean isSuccess = AppContext.getDeviceService().enableDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void disableDevice(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().disableDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                // After a successful disable, the part is marked disabled in the store with the
                // isSOS flag before the handler is told.
                if (isSuccess) {
                    AlarmPartStore.getInstance().setDisabled(appContext, sn, isSOS);
                }
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void setDeviceLevel(String deviceId, String devUser, String devPassword, String sn, int level, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().setDeviceLevel(deviceId, devUser, devPassword, sn, level, 15000);
                // The level is stored locally only when the device accepts it. For example, if
                // level 3 is rejected, the previously stored level is left untouched and message 1
                // carries false.
                if (isSuccess) {
                    AlarmPartStore.getInstance().setLevel(appContext, sn, level);
                }
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void setSosEnable(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Routed through the service's checkDevice call. Although isSOS is passed, nothing
                // local records the new SOS state.
                boolean isSuccess = AppContext.getDeviceService().checkDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    /**
     * The only method here without device credentials: it sends status, random and sign values and
     * gets back a string instead of a success flag.
     */
    @Override
    public void queryDeviceState(String iStatus, int sRandom, String sSign, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String strStatus = AppContext.getDeviceService().queryDeviceState(iStatus, sRandom, sSign, 15000);
                if (resultHandler != null) {
                    // TextUtils.isEmpty treats null and "" alike, so both produce message 2 with
                    // no payload. Any non-empty string, even "0", arrives as message 1 with the
                    // string as obj.
                    if (!TextUtils.isEmpty(strStatus)) {
                        resultHandler.obtainMessage(1, strStatus)
                                .sendToTarget();
                    }
                    else {
                        resultHandler.obtainMessage(2).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(rx);
    }

    /**
     * The int rate is forwarded unchecked and never stored locally; only the success flag comes
     * back.
     */
    @Override
    public void setDeviceRate(String deviceId, String devUser, String devPassword, String sn, int rate, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().setDeviceRate(deviceId, devUser, devPassword, sn, rate, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    /**
     * lockDevice and unlockDevice share the same argument list and reply shape. Neither updates
     * AlarmPartStore, so the local lock state must come from a later query.
     */
    @Override
    public void lockDevice(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().lockDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void unlockDevice(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().unlockDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void openDevice(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Rather than passing loose arguments, this packs them into an UpdateSmartDevReq,
                // with isSOS as the smart-device-list SOS flag, and sends it through
                // updateSmartDevice.
                UpdateSmartDevReq updateRequest = new UpdateSmartDevReq();
                updateRequest.setDeviceId(deviceId);
                updateRequest.setDevUser(devUser);
                updateRequest.setDevPassword(devPassword);
                updateRequest.setSmartDevListSosEnable(isSOS);
                updateRequest.setSn(sn);

                boolean isSuccess = AppContext.getDeviceService().updateSmartDevice(updateRequest, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void closeDevice(String deviceId, String devUser, String devPassword, String sn, boolean isSOS, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Forwards to the service's closeDevice with the plain arguments; unlike
                // openDevice, no request object is built.
                boolean isSuccess = AppContext.getDeviceService().closeDevice(deviceId, devUser, devPassword, sn, isSOS, 15000);
                if (null != resultHandler) {
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }

    @Override
    public void pushDevice(String deviceId, String devUser, String devPassword, String sn, Handler resultHandler) {
        RxThread rxThread = new RxThread();
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().pushDevice(deviceId, devUser, devPassword, sn, 15000);
                // Success removes the part keyed by sn from AlarmPartStore, using the shared
                // appContext. This is the same call sequence AlarmPartTaskImpl.deleteAlarmPart
                // runs for its request.
                if (isSuccess){
                    AlarmPartStore.getInstance().removeAlarmPart(appContext, sn);
                }
                if (null != resultHandler){
                    resultHandler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(rx);
    }
}
