/*
 * Lets the user pick a doorbell ringtone for one device. Its PlaybackPresenter methods are
 * repurposed: play previews a bundled sound locally, pause loads the ring list, and seekTo saves
 * the chosen ring through the rings API. Results come back to two Handlers, which dismiss the
 * waiting dialog and update the view. devSN has to be set through dispatchBundleData or
 * dispatchIntentData before pause or seekTo.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import app.contract.PlaybackPresenter;
import app.contract.RingSoundConfigView;
import app.res2.RawRes;
import app.res2.StringRes;
import app.device.task.DoorbellRingTasks;
import app.device.task.DoorbellRingsApi;

import java.util.ArrayList;

public class RingSoundConfigPresenter2<T extends RingSoundConfigView, F extends DoorbellRingsApi> extends BasePresenter<T> implements PlaybackPresenter {
    private String devSN;
    private ArrayList<RingsInfo> ringsList;
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread that builds the
     * presenter. A what of 20000 means the ring list arrived in msg.obj, and that list is kept in
     * ringsList.
     */
    Handler loadHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                ringsList = (ArrayList<RingsInfo>) msg.obj;
                mView.get().showRingtones(ringsList);
            }else {
                mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);

            }
        }
    };
    Handler saveHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // A save counts as successful only when what is 20000 and the Boolean in obj is true;
            // on success the view is closed.
            if (msg.what == 20000 && (Boolean)msg.obj) {
                mView.get().showToastInfo(StringRes.common_msg_save_cfg_success, 20000);
                mView.get().close();
            }else {
                mView.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);

            }
        }
    };
    private F configManager;
    private MediaPlayer mediaPlayer;

    public RingSoundConfigPresenter2(T view) {
        super(view);
        configManager = (F) new DoorbellRingTasks();
        // One player is reused by every preview, so each play resets it.
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void play(int position) {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, path:" + position, (StackTraceElement)null);
            // reset puts the player back in the idle state, which setDataSource requires after an
            // earlier preview.
            mediaPlayer.reset();
            int resId = 0;
            // Positions 0, 1 and 2 pick the three bundled raw sounds.
            if (position==0) {
                resId = RawRes.call_phone_ring_1;
            }else if (1==position) {
                resId = RawRes.call_smartphone_ringtone_2;
            }else if (2==position) {
                resId = RawRes.call_dingdong_3;
            }
            // Builds an android.resource URI from the package name and the numeric resource id, in
            // the form package/raw/id.
            Uri url = Uri.parse("android.resource://" + mView.get().getContextInfo().getPackageName() + "/raw/" + resId);
            mediaPlayer.setDataSource(mView.get().getContextInfo(), url);
            // prepare blocks until the sound is ready. If it fails, or anything before it fails,
            // the exception is logged and the method returns without starting playback.
            mediaPlayer.prepare();
        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, exception...", (StackTraceElement)null);
            e.printStackTrace();
            return;
        }

        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        // Loads the device's ring list, passing 6 as the first argument. The dialog shown above is
        // hidden in loadHandler.
        configManager.queryRings(6,devSN,loadHandler);
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null){
            // Both dispatch methods set devSN, so whichever one runs last decides the serial used.
            devSN = data.getString("devSN");
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null){
            devSN = data.getStringExtra("devSN");
        }
    }

    @Override
    public void seekTo(int position) {
        mView.get().showProgressDialog(StringRes.common_msg_wait,false);
        // Saves the ring at the given position for devSN, passing 6 as the first argument.
        // saveHandler closes the view when the save succeeds.
        configManager.setRing(6,devSN,position,saveHandler);
    }
}
