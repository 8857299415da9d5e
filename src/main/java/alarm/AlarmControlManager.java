package alarm;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmLightOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.util.ArrayList;

/**
 * A device's alarm outputs through the device SDK: their on/off states (I/O type 2) and their
 * trigger modes (I/O type 3), read and written in the background. Results (0 or the SDK error)
 * go to the one registered listener on the main thread.
 */
public class AlarmControlManager {

    private static final int IO_ALARM_OUTPUT = 2;
    private static final int IO_TRIGGER_MODE = 3;
    private static final int WAIT_TIME = 5000;

    public interface AlarmControlListener {
        void onAlarmStatesQueried(int errorCode, ALARM_CONTROL[] alarmControls);

        void onAlarmStatesSet(int errorCode, ALARM_CONTROL[] alarmControls);

        void onTriggerModesQueried(int errorCode, TRIGGER_MODE_CONTROL[] triggerModes);

        void onTriggerModesSet(int errorCode, TRIGGER_MODE_CONTROL[] triggerModes);

        void onAlarmboxAlarmOutQueried(int errorCode, ArrayList<AlarmboxAlarmOutInfo> alarmOutInfos);

        void onAlarmHornsQueried(int errorCode, ArrayList<AlarmLightOutInfo> horns);
    }

    private static AlarmControlManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile AlarmControlListener listener;

    public static synchronized AlarmControlManager getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmControlManager();
        }
        return sInstance;
    }

    public void setListener(AlarmControlListener listener) {
        this.listener = listener;
    }

    /** Reads the state of each alarm output the device reported at login. */
    public void queryAlarmStates(final Device device) {
        run(device, new ReadJob<ALARM_CONTROL>(IO_ALARM_OUTPUT) {
            @Override
            ALARM_CONTROL[] entries(int count) {
                ALARM_CONTROL[] states = new ALARM_CONTROL[count];
                for (int i = 0; i < count; i++) {
                    states[i] = new ALARM_CONTROL();
                    states[i].index = (short) i;
                }
                return states;
            }

            @Override
            void done(int errorCode, ALARM_CONTROL[] states) {
                AlarmControlListener l = listener;
                if (l != null) {
                    l.onAlarmStatesQueried(errorCode, states);
                }
            }
        });
    }

    /** Writes all the states; the listener gets them back with the result. */
    public void setAlarmStates(final Device device, final ALARM_CONTROL[] states) {
        run(device, new WriteJob(IO_ALARM_OUTPUT, states) {
            @Override
            public void failed(int errorCode) {
                AlarmControlListener l = listener;
                if (l != null) {
                    l.onAlarmStatesSet(errorCode, states);
                }
            }
        });
    }

    /** Reads the trigger mode of each alarm output. */
    public void queryTriggerModes(final Device device) {
        run(device, new ReadJob<TRIGGER_MODE_CONTROL>(IO_TRIGGER_MODE) {
            @Override
            TRIGGER_MODE_CONTROL[] entries(int count) {
                TRIGGER_MODE_CONTROL[] modes = new TRIGGER_MODE_CONTROL[count];
                for (int i = 0; i < count; i++) {
                    modes[i] = new TRIGGER_MODE_CONTROL();
                    modes[i].index = (short) i;
                }
                return modes;
            }

            @Override
            void done(int errorCode, TRIGGER_MODE_CONTROL[] modes) {
                AlarmControlListener l = listener;
                if (l != null) {
                    l.onTriggerModesQueried(errorCode, modes);
                }
            }
        });
    }

    /** Writes all the trigger modes; the listener gets them back with the result. */
    public void setTriggerModes(final Device device, final TRIGGER_MODE_CONTROL[] modes) {
        run(device, new WriteJob(IO_TRIGGER_MODE, modes) {
            @Override
            public void failed(int errorCode) {
                AlarmControlListener l = listener;
                if (l != null) {
                    l.onTriggerModesSet(errorCode, modes);
                }
            }
        });
    }

    /** Work done with the device's login; failed (on the main thread) gets the login's error. */
    private interface Job {
        void run(LoginHandle handle);

        void failed(int errorCode);
    }

    /** Reads one I/O type for each alarm output; done (on the main thread) gets 0 and the entries, or the error and none. */
    private abstract class ReadJob<T> implements Job {
        private final int ioType;

        ReadJob(int ioType) {
            this.ioType = ioType;
        }

        /** count new entries, each with its output's index. */
        abstract T[] entries(int count);

        abstract void done(int errorCode, T[] entries);

        @Override
        public void run(LoginHandle handle) {
            int count = handle.deviceInfo == null ? 0 : handle.deviceInfo.nAlarmOutPortNum;
            final T[] entries = entries(count);
            final int code = INetSDK.QueryIOControlState(handle.handle, ioType, entries, count, WAIT_TIME)
                    ? 0 : INetSDK.GetLastError();
            post(new Runnable() {
                @Override
                public void run() {
                    done(code, code == 0 ? entries : entries(0));
                }
            });
        }

        @Override
        public void failed(int errorCode) {
            done(errorCode, entries(0));
        }
    }

    /** Writes the values of one I/O type; failed (on the main thread) gets 0 or the SDK error. */
    private abstract class WriteJob implements Job {
        private final int ioType;
        private final Object[] values;

        WriteJob(int ioType, Object[] values) {
            this.ioType = ioType;
            this.values = values;
        }

        @Override
        public void run(LoginHandle handle) {
            final int code = INetSDK.IOControl(handle.handle, ioType, values, WAIT_TIME)
                    ? 0 : INetSDK.GetLastError();
            post(new Runnable() {
                @Override
                public void run() {
                    failed(code);
                }
            });
        }
    }

    private void run(final Device device, final Job job) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                if (handle.handle == 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            job.failed(handle.errorCode);
                        }
                    });
                    return;
                }
                job.run(handle);
            }
        }).start();
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
