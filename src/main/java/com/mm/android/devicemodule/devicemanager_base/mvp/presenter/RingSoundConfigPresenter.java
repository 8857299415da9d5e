/*
 * Lets the user preview and save a device's ring sound. Either dispatch method stores the device
 * serial and the ring list. play(which) plays one of three bundled rings through a single shared
 * MediaPlayer. saveRingSound(which) sends the choice to the model and reports only failure, and
 * start() stops and releases the player.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.contract.EmptyView;
import app.contract.StartPresenter;
import app.device.task.AboutedRingModel;
import app.device.task.AboutedRingModelImpl;
import app.res2.RawRes;
import app.res2.StringRes;

import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;

public class RingSoundConfigPresenter<V extends EmptyView, M extends AboutedRingModel> extends BasePresenter<V> implements StartPresenter {
    /**
     * One player serves every play call; it is reset before each new source.
     */
    private MediaPlayer player = new MediaPlayer();
    private M model = (M) new AboutedRingModelImpl();
    private ArrayList<String> aboutedRings;
    private String devSn;

    public RingSoundConfigPresenter(V mView) {
        super(mView);
    }

    public void saveRingSound(int which) {
        // With a null or empty ring list nothing happens: no dialog and no model call.
        if (null != aboutedRings && aboutedRings.size() > 0) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // on a thread that has one, such as the UI thread.
            Handler ringHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    mView.get().hideProgressDialog();
                    // Only 20000 counts as success, which shows nothing; any other code shows a
                    // save-failed toast.
                    if (msg.what != 20000) {
                        mView.get().showToastInfo(StringRes.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setRingSound(devSn, which, aboutedRings, ringHandler);
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            devSn = bundle.getString("devSN");
            aboutedRings = bundle.getStringArrayList("aboutedRingList");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // Overwrites whatever the bundle set; whichever dispatch runs last wins.
            devSn = intent.getStringExtra("devSN");
            aboutedRings = intent.getStringArrayListExtra("aboutedRingList");
        }
    }

    public void play(int which) {
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, path:" + which, null);
            player.reset();
            int index = 0;
            // Any which other than 0, 1 or 2 leaves index at 0.
            if (which == 0) {
                index = RawRes.call_phone_ring_1;
            }else if (1 == which) {
                index = RawRes.call_smartphone_ringtone_2;
            }else if(2 == which) {
                index = RawRes.call_dingdong_3;
            }
            // Builds an android.resource URI from the package name and the numeric raw resource
            // id.
            Uri uri = Uri.parse("android.resource://" + mView.get().getContextInfo()
                    .getPackageName() + "/raw/" + index);
            player.setDataSource(mView.get().getContextInfo(), uri);
            player.prepare();
        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, exception...", null);
            e.printStackTrace();
            return;
        }
        player.start();
    }

    // 停止并释放播放器
    @Override
    public void start() {
        if (null != player) {
            // stop is called only while playing; release then frees the player in any state.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }
}
