// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.Time;

import java.util.HashMap;
import java.util.Map;

/**
 * One window of a PlayWindow: a dark area with its state as text, the open, refresh and replay
 * buttons, a wait progress, a row of toolbar images and the app's overlay on top. It also keeps
 * the window's play state, which PlayWindow drives.
 */
public class CellWindow extends FrameLayout {
    final int index;
    final WindowChannelInfo info;
    final Map<Object, Object> flags = new HashMap<>();

    int status = PlayWindow.STATUS_STOPPED;
    boolean streamPlayed;
    int playGeneration;
    String stateLabel = "";
    long beginTime;
    long endTime;
    long playTime;
    double position;
    float speed = 1f;
    boolean recording;
    String recordPath;
    /** The play time at which the running record began. */
    long recordBegin;
    int recordType;
    boolean audioOpen;
    int enhanceMode;
    int decodeEngine;
    boolean ptzEnabled;
    boolean eZoomEnabled;
    boolean fishEyeEnabled;
    boolean resumeFlag;
    int format;
    String encryptKey;
    int proportionWidth;
    int proportionHeight;
    long loginHandle;
    long channelHandle;

    private final TextView stateView;
    private final ImageView openView;
    private final ImageView refreshView;
    private final ImageView replayView;
    private final ProgressBar waitProgress;
    private final LinearLayout toolbar;
    private final Map<Integer, ImageView> toolbarImages = new HashMap<>();
    private CustomBaseView customView;

    CellWindow(Context context, int index) {
        super(context);
        this.index = index;
        this.info = new WindowChannelInfo(index);
        stateView = new TextView(context);
        stateView.setBackgroundColor(Color.rgb(24, 24, 24));
        stateView.setTextColor(Color.LTGRAY);
        stateView.setTextSize(11);
        stateView.setGravity(Gravity.CENTER);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        openView = button(context, android.R.drawable.ic_input_add, PlayWindow.CONTROL_OPEN);
        refreshView = button(context, android.R.drawable.ic_popup_sync, PlayWindow.CONTROL_REFRESH);
        replayView = button(context, android.R.drawable.ic_media_play, PlayWindow.CONTROL_REPLAY);
        waitProgress = new ProgressBar(context);
        waitProgress.setVisibility(GONE);
        addView(waitProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        toolbar = new LinearLayout(context);
        addView(toolbar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        openView.setVisibility(VISIBLE);
        refreshState();
    }

    private ImageView button(Context context, int drawable, final int control) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawable);
        view.setContentDescription(control == PlayWindow.CONTROL_OPEN ? "Open"
                : control == PlayWindow.CONTROL_REFRESH ? "Refresh" : "Replay");
        view.setVisibility(GONE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof PlayWindow) {
                    ((PlayWindow) getParent()).onControlClick(index, control);
                }
            }
        });
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    public ImageView getRefreshView() {
        return refreshView;
    }

    public ImageView getOpenView() {
        return openView;
    }

    public void showWaitProgress() {
        waitProgress.setVisibility(VISIBLE);
    }

    public void hideWaitProgress() {
        waitProgress.setVisibility(GONE);
    }

    public void showRefreshBtn() {
        refreshView.setVisibility(VISIBLE);
    }

    public void hideRefreshBtn() {
        refreshView.setVisibility(GONE);
    }

    public void showReplayBtn() {
        replayView.setVisibility(VISIBLE);
    }

    public void hideReplayBtn() {
        replayView.setVisibility(GONE);
    }

    public void showOpenBtn() {
        openView.setVisibility(VISIBLE);
    }

    public void hideOpenBtn() {
        openView.setVisibility(GONE);
    }

    void setRenderVisible(boolean visible) {
        stateView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    void setBorder(int width, boolean selected) {
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.BLACK);
        border.setStroke(width, selected ? Color.rgb(0, 150, 255) : Color.rgb(60, 60, 60));
        setBackground(border);
        setPadding(width, width, width, width);
    }

    /** Shows the window number, the camera kind (and the stream a live camera asks for), the state and the play time. */
    void refreshState() {
        StringBuilder text = new StringBuilder();
        text.append(index + 1);
        if (info.cameraParam != null) {
            text.append(' ').append(info.cameraParam.getClass().getSimpleName()).append(streamName(info.cameraParam.getCameraParam()));
        }
        if (stateLabel.length() > 0) {
            text.append('\n').append(stateLabel);
        }
        if (status == PlayWindow.STATUS_PLAYING || status == PlayWindow.STATUS_PAUSE) {
            text.append('\n').append(new Time(playTime).toShortString());
            if (speed != 1f) {
                text.append("  x").append(speed);
            }
        }
        if (recording) {
            text.append("\nREC");
        }
        if (audioOpen) {
            text.append("\nsound on");
        }
        stateView.setText(text);
    }

    /**
     * The live stream a camera asks for: a device login's stream 1 is the main stream and 0 the sub
     * stream (other values are combined views); a cloud stream's 1 is the main, 2 the third and any
     * other the sub stream. Empty for recordings and files.
     */
    private static String streamName(CameraParam param) {
        int type;
        if (param instanceof DirectRTCameraParam) {
            type = ((DirectRTCameraParam) param).getStreamType();
            return type == 1 ? " main stream" : type == 0 ? " sub stream" : "";
        } else if (param instanceof RTSPRTCameraParam) {
            type = ((RTSPRTCameraParam) param).getRtspExtInfo().getStreamType();
        } else if (param instanceof HttpRTCameraParam) {
            type = ((HttpRTCameraParam) param).getHttpExtInfo().getStreamType();
        } else {
            return "";
        }
        return type == 1 ? " main stream" : type == 2 ? " extra stream" : " sub stream";
    }

    void showToolbarImage(int btn, int drawable) {
        ImageView view = toolbarImages.get(btn);
        if (view == null) {
            view = new ImageView(getContext());
            toolbarImages.put(btn, view);
            toolbar.addView(view);
        }
        view.setImageResource(drawable);
        view.setVisibility(VISIBLE);
    }

    void setToolbarImageVisible(int btn, int visibility) {
        ImageView view = toolbarImages.get(btn);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    void flashToolbarImage(int btn, boolean flash) {
        ImageView view = toolbarImages.get(btn);
        if (view == null) {
            return;
        }
        if (flash) {
            AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(500);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            view.startAnimation(blink);
        } else {
            view.clearAnimation();
        }
    }

    void setCustomView(CustomBaseView view) {
        releaseCustomView();
        customView = view;
        if (view != null) {
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    CustomBaseView getCustomView() {
        return customView;
    }

    void releaseCustomView() {
        if (customView != null) {
            removeView(customView);
            customView = null;
        }
    }
}
