/*
 * Base for playback fragments: the first onStart runs the subclass's startPlayback once, and each
 * later start stops all recording on the presenter and resumes the floating window if one exists.
 * initView adds a speed-set view that starts hidden and is bound to the presenter, which must be a
 * PlaybackPresenterBase or the cast throws ClassCastException. Stopping hides the speed and volume
 * views, calls the presenter's resumePlay and pauses the floating window. A result for request 120
 * that carries extras reopens windows from the returned bundle.
 */
package com.mm.android.playmodule.playback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.views.FloatPlayWindow;

import java.util.Date;

import resources.IdRes2;

import app.contract3.PlayBundlePresenter;
import app.contract3.PlaybackView;

import app.ixlarix.PlaybackPresenterBase;

public abstract class BasePlaybackFragment<T extends PlayBundlePresenter> extends BasePlayFragment<T> implements PlaybackView{
    /**
     * True until the first onStart, which then clears it; this picks between starting playback and
     * resuming it.
     */
    private boolean           firstStart = true;
    protected FloatPlayWindow floatPlayWindow;

    @Override
    public void setPlaybackDate(Date date) {
    }

    private void initSpeedSetView(View rootView) {
        speedSetView = (PlaySpeedSetView) rootView.findViewById(IdRes2.speed_set_container);
        speedSetView.setVisibility(View.GONE);
        speedSetView.setPresenter((PlaybackPresenterBase)mPresenter);
    }

    @Override
    public void hidePlaybackBar() {
        // Volume view is hidden only when it exists; the speed view is hidden unconditionally.
        if(volumeSetView != null) {
            hideVolumeView();
        }
        hideSpeedView();
    }

    @Override
    protected void pauseOnStop() {
        hideSpeedView();
        hideVolumeView();
        mPresenter.resumePlay();
        if(floatPlayWindow != null){
            floatPlayWindow.pausePlay();
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        initSpeedSetView(rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 120 with no intent or no extras is ignored; otherwise the result code goes to
        // the presenter unchanged, with 1 as the last argument.
        if (requestCode == 120) {
            if (data == null) {
                return;
            }
            Bundle b = data.getExtras();
            if (b == null) {
                return;
            }
            mPresenter.openWindowBundle(b, resultCode, 1);
            // Window count is read only after openWindowBundle has run, then passed to
            // setPlaybackSpeed.
            setPlaybackSpeed(mPresenter.getWindowCount());
        }
    }

    protected abstract void startPlayback();

    @Override
    public void onStart() {
        super.onStart();
        if(firstStart){
            startPlayback();
            firstStart = false;
        } else {
            mPresenter.stopAllRecord();
            if(floatPlayWindow != null) {
                floatPlayWindow.resumePlay();
            }
        }
    }

}
