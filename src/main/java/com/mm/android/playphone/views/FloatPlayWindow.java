/*
 * A PlayWindow fills the layout, with a close key at the top right and an add key at the top left;
 * a PlayController drives the window. setChannelIds keeps its own copy of the list and loads only
 * the first entry. pausePlay and resumePlay stop and restart that window through the shared paused
 * flag, so a list set while paused is loaded but not played until resumePlay. The keys only post
 * events for other code to handle. Detaching stops playback and releases the play manager.
 */
package com.mm.android.playphone.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.ArrayList;
import java.util.List;

import app.common.CameraHolder;
import app.play.ui.PlayController;
import event.PlayEvent;

/**
 * The picture-in-picture live window of playback: it plays the live view of the first channel
 * being played back in a small window over the corner of the playback window. Its keys add
 * channels to playback (multi-open) and close it.
 */
public class FloatPlayWindow extends RelativeLayout implements View.OnClickListener {
    public static final int WIDTH_DP = 160;
    public static final int HEIGHT_DP = 90;
    public static final int PAD_WIDTH_DP = 320;
    public static final int PAD_HEIGHT_DP = 180;

    private final PlayWindow playWindow;
    private final PlayController playController;
    private final ImageView closeButton;
    private final ImageView addButton;
    /**
     * Filled by addAll, so later changes to the caller's list do not reach it.
     */
    private final List<Integer> channelIds = new ArrayList<>();
    /**
     * Set only by pausePlay and cleared only by resumePlay; setChannelIds reads it to decide
     * whether to start playing.
     */
    private boolean paused;

    public FloatPlayWindow(Context context) {
        super(context);
        playWindow = new PlayWindow(context);
        addView(playWindow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playController = new PlayController(context, playWindow);
        playController.initPlayManager(1, 1);

        closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(this);
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_TOP);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, closeParams);

        addButton = new ImageView(context);
        addButton.setImageResource(android.R.drawable.ic_menu_add);
        addButton.setOnClickListener(this);
        LayoutParams addParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addParams.addRule(ALIGN_PARENT_TOP);
        addParams.addRule(ALIGN_PARENT_LEFT);
        addView(addButton, addParams);
    }

    /** The channels being played back; the first one is shown live here. */
    public void setChannelIds(List<Integer> ids) {
        channelIds.clear();
        if (ids != null) {
            channelIds.addAll(ids);
        }
        // Stops the old playback before the new list applies, so the previous channel ends even
        // when the new list is null or empty.
        playController.stopAll();
        if (channelIds.isEmpty()) {
            return;
        }
        // Only the first channel is built; for example, ids [5, 8, 9] play channel 5 live.
        List<Integer> first = new ArrayList<>();
        first.add(channelIds.get(0));
        CameraHolder holder = PlayHelper.buildPlayParams(getContext(), 0, playController, first);
        // If no camera can be built, the method returns with nothing playing, though channelIds
        // stays filled.
        if (holder == null || holder.getCameras() == null || holder.getCameras().isEmpty()) {
            return;
        }
        playController.addCameras(holder.getCameras());
        if (holder.getChannelExtras() != null) {
            playController.addExtendAttributes(holder.getChannelExtras());
        }
        // While paused, the cameras are added but playback waits for resumePlay.
        if (!paused) {
            playController.playSingleWindow(0);
        }
    }

    public void setPlayWindowVisibility(int visibility) {
        playWindow.setVisibility(visibility);
    }

    /** The page went to the background: the live stream stops. */
    public void pausePlay() {
        paused = true;
        playController.stopAll();
    }

    public void resumePlay() {
        paused = false;
        // An empty list gives nothing to start; otherwise it replays window 0 with the cameras
        // setChannelIds added.
        if (!channelIds.isEmpty()) {
            playController.playSingleWindow(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Playback is stopped before the play manager is released.
        playController.stopAll();
        playController.releasePlayManager();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            PlayHelper.sendEvent(PlayEvent.CODE_CLOSE_FLOAT_WINDOW);
        } else if (v == addButton) {
            PlayHelper.sendEvent(PlayEvent.CODE_OPEN_MULTI);
        }
    }
}
