/*
 * Plays back a single cloud recording: dispatchBundleData reads the RecordInfo from the bundle,
 * picks a playback password, and after lastTickTime schedules playRecord. playRecord hands the
 * built cloud parameters to window 0 and reports the record's time range to the view. If the
 * password is rejected, openPasswordInput sends an event with the device serial and window, and a
 * new playRecord call with the typed password replaces the stored one.
 */
package app.ixlarix;

import android.os.Bundle;
import android.text.TextUtils;

import app.contract3.PlayExtPresenter;
import app.contract3.PlaybackTimeView;
import event.PlayEvent;
import app.playback3.PlaybackModel;
import app.playback3.RecordDownloader;
import sdk.AppContext;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.Date;

/**
 * 云录像回放Presenter
 */
public class CloudPlayPresenter<T extends PlaybackTimeView, M extends PlaybackModel>
        extends PlaybackPresenterBase<T, M>
        implements PlayExtPresenter
{


    long startTime;
    String password;
    RecordInfo recordInfo;
    /**
     * Set once a non-empty password is passed to playRecord and sent with the password-input
     * event.
     */
    boolean hasInputPassword = false;

    public CloudPlayPresenter(T view) {
        super(view);
        setPlayMode(PlayHelper.PlayMode.cloud_playback);
        model = (M) new RecordDownloader();
    }

    @Override
    protected void onRecordStopped(int windowIndex) {

    }

    @Override
    protected void onWindowClosed(int index) {
    }

    @Override
    protected void playRecordByTime(int index, Date date, PBRecordType type, boolean restart, boolean forceRefresh) {

    }


    @Override
    public void checkEncryptionPassword() {
        // The password check runs only while the selected window is recording.
        if(!isWindowRecording(windowState.getSelectedWindowIndex())) {
            return;
        }
        super.checkEncryptionPassword();
    }

    public long getStartTime() {
        return startTime;
    }

    public void openPasswordInput(int window) {
        Bundle bundle = new Bundle();
        bundle.putString("devSN", recordInfo.getDeviceSnCode());
        bundle.putBoolean("hasInputPwd", hasInputPassword);
        bundle.putBoolean("needDeleteForgetPwd", false);
        bundle.putInt("integer_param", window);
        PlayHelper.sendEventWithBundle(PlayEvent.PASSWORD_INPUT, bundle);
    }

    /**
     * An empty argument keeps the stored password; a non-empty one overrides it and marks the
     * password as user-entered.
     */
    public void playRecord(String inputPassword) {
        String playPassword = password;
        if (!TextUtils.isEmpty(inputPassword)) {
            playPassword = inputPassword;
            hasInputPassword = true;
        }
        // Parameters are installed only when a session id exists, but the time range below is
        // updated either way.
        if (!TextUtils.isEmpty(AppContext.getUserProvider().getSessionId())) {
            setCallback(0, PlayHelper.buildCloudPlaybackParams(context, recordInfo, playPassword, 1));
        }
        // Stored in seconds: a start of 90000 ms gives 90.
        startTime = recordInfo.getStartTime() / 1000;
        mView.get().setTimeRange(recordInfo.getStartTime(), recordInfo.getEndTime());
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data == null) {
            return;
        }
        recordInfo = (RecordInfo) data.getSerializable("record_param");
        // The device serial number is the default password; for encrypted records a non-empty
        // cloud password from the device record replaces it.
        password = recordInfo.getDeviceSnCode();
        if (recordInfo.getEncryptMode() != 0) {
            DeviceEntity dev = ((PlaybackModel) model).getDeviceBySN2(recordInfo.getDeviceSnCode());
            if (!TextUtils.isEmpty(dev.getCloudFreePwd())) {
                password = dev.getCloudFreePwd();
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // An empty string keeps the password chosen above.
                playRecord("");
            }
        }, lastTickTime);
    }

    @Override
    public void setDeviceName(String deviceName) {
        // The given name overwrites the playback password.
        password = deviceName;
    }
}
