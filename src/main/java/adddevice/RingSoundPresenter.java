/*
 * Loads a device's ring list and previews ring tones for a RingsView. dispatchIntentData has to
 * supply the DeviceEntity before start, which asks the DeviceOperator for the device info and
 * shows the returned list through a Handler. play previews one of three bundled sounds on a single
 * shared MediaPlayer, and stop releases that player.
 */
package adddevice;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import app.contract2.RingsView;
import app.contract2.ScreenPresenter;
import app.data.DeviceAddManager;
import app.data.DeviceOperator;
import app.res.RawResourceIds;
import app.res.StringRes;

public class RingSoundPresenter<T extends RingsView, F extends DeviceOperator> extends BasePresenter<T> implements ScreenPresenter {
    /**
     * ringModel is a plain DeviceAddManager, cast to F in the constructor.
     */
    private F ringModel;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private DeviceEntity device;
    private ArrayList<String> aboutedRingList;

    public RingSoundPresenter(T ringsView) {
        super(ringsView);
        ringModel = (F) new DeviceAddManager();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            aboutedRingList = intent.getStringArrayListExtra("aboutedRingList");
        }
    }

    /**
     * Index 0, 1 or 2 selects one of three raw sounds, and any other index leaves resId at 0. The
     * sound is addressed as an android.resource URI built from this package and the raw id, then
     * prepared synchronously. It starts only if no step threw, and calling reset first lets the
     * one player be reused for repeated previews.
     */
    public void play(int path) {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, path:" + path, null);
            mediaPlayer.reset();
            int resId = 0;
            if (path == 0) {
                resId = RawResourceIds.call_phone_ring_1;
            } else if (1 == path) {
                resId = RawResourceIds.call_smartphone_ringtone_2;
            } else if (2 == path) {
                resId = RawResourceIds.call_dingdong_3;
            }
            Uri uri = Uri.parse("android.resource://" + mView.get().getContextInfo().getPackageName() + "/raw/" + resId);
            mediaPlayer.setDataSource(mView.get().getContextInfo(), uri);
            mediaPlayer.prepare();
        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, exception...", null);
            e.printStackTrace();
            return;
        }
        mediaPlayer.start();
    }

    @Override
    public void start() {
        // new Handler() binds to the calling thread's looper, so start has to run on a looper
        // thread. Message what 20000 carries the ring list in obj, and any other value shows a
        // failure toast.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 20000) {
                    List ringBellList = (List) msg.obj;
                    mView.get().showRings(ringBellList);
                } else {
                    mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        ringModel.requestDeviceInfo(device.getSN(), handler);
    }

    @Override
    public void stop() {
        // A released MediaPlayer cannot be used again, so play must not follow stop on this
        // presenter.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
