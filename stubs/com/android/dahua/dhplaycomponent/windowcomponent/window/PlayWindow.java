// Stand-in for the vendor's video play component (dhplaycomponent): it keeps state and reports play
// states, and decodes nothing.
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.PBCameraParam;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The play view: N cell windows shown 1, 4, 9 or 16 to a page, or one maximized. It keeps each
 * window's play state and reports it to the listeners, on the main thread.
 *
 * Playing a window reports eStreamStartRequest at once and, after a short connect delay,
 * onResolutionChanged (the blank frame's size), the time range of a file (onFileTime), eStreamPlayed
 * and then onPlayTime every second (playback also with onPlayerTimeAndStamp). A window
 * without a camera fails with ePlayFailed and ERROR_NO_CAMERA, a missing file with eBadFile and
 * ERROR_BAD_FILE, a direct camera whose device refuses its login with ePlayFailed and the SDK's
 * error. Playback and files report ePlayEnd when their time reaches the end of the range.
 * Nothing is decoded: each window is a dark area with its state as text.
 *
 * A long press on a window picks it up (onMoveWindowBegin); it then follows the finger
 * (onMovingWindow, screen coordinates) until let go (onMoveWindowEnd).
 */
public class PlayWindow extends ViewGroup {
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_STOPPED = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_REQUESTING = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_SEEKING = 5;

    public static final int ERROR_NO_CAMERA = -1;
    public static final int ERROR_BAD_FILE = -2;
    // The device SDK's login refusals (wrong password, no such user, locked).
    private static final int ERROR_LOGIN_PASSWORD = 0x80000064;
    private static final int ERROR_LOGIN_USER = 0x80000065;
    private static final int ERROR_LOGIN_LOCKED = 0x80000068;

    /** Size of the blank frame each window shows, also the size of snapshots. */
    public static final int FRAME_WIDTH = 320;
    public static final int FRAME_HEIGHT = 180;

    static final int CONTROL_OPEN = 0;
    static final int CONTROL_REFRESH = 1;
    static final int CONTROL_REPLAY = 2;

    private static final long CONNECT_DELAY_MS = 300;
    private static final long TICK_MS = 1000;
    private static final double FRAME_SECONDS = 0.04;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<CellWindow> cells = new ArrayList<>();
    private final Map<String, Integer> toolbarImages = new HashMap<>();
    private int split = 1;
    private int currentPage;
    private int selected;
    private int maximized = -1;
    /** The window a long press picked up and the finger now drags, -1 for none. */
    private int movingWindow = -1;
    private int borderWidth = 2;
    private boolean freeze;
    private int identity;
    private int sdkLogLevel;
    private long nextHandle = 1;
    private boolean ticking;
    private IMediaPlayListener mediaListener;
    private IOperationListener operationListener;
    private IPTZListener ptzListener;
    private final GestureDetector gestures;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public PlayWindow(Context context) {
        this(context, null);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        gestures = new GestureDetector(context, new Gestures());
    }

    // ---------------------------------------------------------------- windows and layout

    /** Creates count windows shown splitCount to a page; the first is selected. */
    public void initWindows(int count, int splitCount) {
        stopAllWindows();
        removeAllViews();
        cells.clear();
        for (int i = 0; i < count; i++) {
            CellWindow cell = new CellWindow(getContext(), i);
            cells.add(cell);
            addView(cell);
        }
        split = Math.max(1, splitCount);
        currentPage = 0;
        selected = 0;
        maximized = -1;
        relayout();
    }

    public int getWindowCount() {
        return cells.size();
    }

    public CellWindow getWindow(int winIndex) {
        return winIndex >= 0 && winIndex < cells.size() ? cells.get(winIndex) : null;
    }

    public WindowChannelInfo getWindowChannelInfo(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        return cell == null ? null : cell.info;
    }

    /** Windows keep their places, so a window's position is its index. */
    public int getWinPosition(int winIndex) {
        return getWindow(winIndex) == null ? -1 : winIndex;
    }

    public int getWindowIndexByPosition(int position) {
        return getWindow(position) == null ? -1 : position;
    }

    public int getSplit() {
        return split;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return Math.max(1, (cells.size() + split - 1) / split);
    }

    /** Shows splitCount windows to a page, on the page of the selected window. */
    public void setSplit(int splitCount) {
        if (splitCount < 1) {
            return;
        }
        final int old = split;
        split = splitCount;
        maximized = -1;
        currentPage = selected / split;
        relayout();
        if (old != splitCount) {
            final IOperationListener l = operationListener;
            final int page = currentPage;
            final int pages = getPageCount();
            if (l != null) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onSplitNumber(old, split, page, pages);
                    }
                });
            }
        }
    }

    public void maximize(int winIndex) {
        if (getWindow(winIndex) == null) {
            return;
        }
        maximized = winIndex;
        currentPage = winIndex / split;
        select(winIndex, false);
        relayout();
    }

    public void restore() {
        maximized = -1;
        relayout();
    }

    public boolean isWindowMaximized() {
        return maximized >= 0;
    }

    public boolean isWindowMax(int winIndex) {
        return maximized >= 0 && maximized == winIndex;
    }

    public int getSelectedWindowIndex() {
        return selected;
    }

    public void setCellWindowBorderWidth(int width) {
        borderWidth = width;
        refreshBorders();
    }

    public void setFreeze(boolean freeze) {
        this.freeze = freeze;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setPlaySDKLog(int type, int level) {
        sdkLogLevel = level;
    }

    /** The app selects window winIndex (no selection callback: it is no user tap). */
    public void setSelectedWindow(int winIndex) {
        select(winIndex, false);
    }

    private void select(int winIndex, boolean report) {
        if (getWindow(winIndex) == null) {
            return;
        }
        final int old = selected;
        selected = winIndex;
        refreshBorders();
        final IOperationListener l = operationListener;
        if (report && l != null) {
            if (old != winIndex) {
                l.onSelectWinIndexChange(old, winIndex);
            }
            l.onWindowSelected(winIndex);
        }
    }

    private void refreshBorders() {
        for (CellWindow cell : cells) {
            cell.setBorder(borderWidth, cell.index == selected);
        }
    }

    private void relayout() {
        for (CellWindow cell : cells) {
            boolean shown = maximized >= 0 ? cell.index == maximized : cell.index / split == currentPage;
            cell.setVisibility(shown ? VISIBLE : GONE);
        }
        refreshBorders();
        requestLayout();
    }

    private int columns() {
        int shown = maximized >= 0 ? 1 : split;
        return (int) Math.ceil(Math.sqrt(shown));
    }

    private int rows() {
        int shown = maximized >= 0 ? 1 : split;
        return (shown + columns() - 1) / columns();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? FRAME_WIDTH : MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width * 9 / 16;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
        int cellWidth = width / columns();
        int cellHeight = height / rows();
        for (CellWindow cell : cells) {
            if (cell.getVisibility() != GONE) {
                cell.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns();
        int cellWidth = (r - l) / cols;
        int cellHeight = (b - t) / rows();
        for (CellWindow cell : cells) {
            if (cell.getVisibility() == GONE) {
                continue;
            }
            int slot = maximized >= 0 ? 0 : cell.index % split;
            int x = (slot % cols) * cellWidth;
            int y = (slot / cols) * cellHeight;
            cell.layout(x, y, x + cellWidth, y + cellHeight);
        }
    }

    private CellWindow cellAt(float x, float y) {
        for (CellWindow cell : cells) {
            if (cell.getVisibility() == VISIBLE && x >= cell.getLeft() && x < cell.getRight()
                    && y >= cell.getTop() && y < cell.getBottom()) {
                return cell;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        if (movingWindow < 0) {
            return handled || super.onTouchEvent(event);
        }
        IOperationListener l = operationListener;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            if (l != null) {
                l.onMovingWindow(movingWindow, event.getRawX(), event.getRawY());
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // a drop the app does not take leaves the window where it was (windows keep their places)
            int win = movingWindow;
            movingWindow = -1;
            if (l != null) {
                l.onMoveWindowEnd(win, event.getRawX(), event.getRawY());
            }
        }
        return true;
    }

    void onControlClick(int winIndex, int control) {
        IOperationListener l = operationListener;
        if (l == null) {
            return;
        }
        IOperationListener.ControlType type = control == CONTROL_OPEN ? IOperationListener.ControlType.open
                : control == CONTROL_REFRESH ? IOperationListener.ControlType.refresh
                : IOperationListener.ControlType.replay;
        select(winIndex, true);
        l.onControlClick(winIndex, type);
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            CellWindow cell = cellAt(e.getX(), e.getY());
            if (cell != null) {
                select(cell.index, true);
            }
            return cell != null;
        }

        /** A long press on a window picks it up: it is selected and then follows the finger until let go. */
        @Override
        public void onLongPress(MotionEvent e) {
            CellWindow cell = cellAt(e.getX(), e.getY());
            if (cell == null || freeze || operationListener == null) {
                return;
            }
            select(cell.index, true);
            movingWindow = cell.index;
            operationListener.onMoveWindowBegin(cell.index);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            CellWindow cell = cellAt(e.getX(), e.getY());
            if (cell == null || freeze) {
                return false;
            }
            if (maximized >= 0) {
                restore();
            } else {
                maximize(cell.index);
            }
            if (operationListener != null) {
                operationListener.onWindowDBClick(cell.index, maximized >= 0 ? 1 : 0);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            CellWindow cell = e1 == null ? null : cellAt(e1.getX(), e1.getY());
            if (cell != null && cell.ptzEnabled && ptzListener != null) {
                final int win = cell.index;
                final Direction direction = Math.abs(velocityX) > Math.abs(velocityY)
                        ? (velocityX > 0 ? Direction.Right : Direction.Left)
                        : (velocityY > 0 ? Direction.Down : Direction.Up);
                final IPTZListener l = ptzListener;
                l.onPTZControl(win, direction, false);
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        l.onPTZControl(win, direction, true);
                    }
                }, 500);
                return true;
            }
            if (freeze || maximized >= 0 || getPageCount() < 2 || Math.abs(velocityX) <= Math.abs(velocityY)) {
                return false;
            }
            int old = currentPage;
            int page = velocityX < 0 ? Math.min(old + 1, getPageCount() - 1) : Math.max(old - 1, 0);
            if (page == old) {
                return false;
            }
            currentPage = page;
            select(page * split, true);
            relayout();
            if (operationListener != null) {
                operationListener.onPageChange(old, page, getPageCount());
            }
            return true;
        }
    }

    // ---------------------------------------------------------------- listeners

    public void setMediaPlayListener(IMediaPlayListener listener) {
        mediaListener = listener;
    }

    public void setOperationListener(IOperationListener listener) {
        operationListener = listener;
    }

    public void setPTZListener(IPTZListener listener) {
        ptzListener = listener;
    }

    private void reportStatus(final int winIndex, final PlayStatusType type, final int code) {
        final IMediaPlayListener l = mediaListener;
        if (l != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onPlayeStatusCallback(winIndex, type, code);
                }
            });
        }
    }

    private void reportPlayTime(final int winIndex, final long time) {
        final IMediaPlayListener l = mediaListener;
        CellWindow cell = getWindow(winIndex);
        final boolean playback = cell != null && isPlayback(cell.info.cameraParam);
        if (l != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    l.onPlayTime(winIndex, time);
                    if (playback) {
                        l.onPlayerTimeAndStamp(winIndex, time, time * 1000);
                    }
                }
            });
        }
    }

    /** A device or cloud recording (not a local file). */
    private static boolean isPlayback(Camera camera) {
        return camera != null && !(camera instanceof FileCamera) && camera.getCameraParam() instanceof PBCameraParam;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }

    private void showState(final CellWindow cell, final String label) {
        cell.stateLabel = label;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cell.refreshState();
            }
        });
    }

    // ---------------------------------------------------------------- cameras

    /** Puts a camera in a window; with stopFirst the window's current stream is stopped. */
    public void setCamera(int winIndex, Camera camera, boolean stopFirst) {
        CellWindow cell = getWindow(winIndex);
        if (cell == null) {
            return;
        }
        if (stopFirst) {
            stop(winIndex);
        }
        cell.info.cameraParam = camera;
        if (camera == null) {
            cell.info.clearExtandAttributes();
        }
        showState(cell, camera == null ? "" : cell.stateLabel);
    }

    // ---------------------------------------------------------------- playing

    public void play(int winIndex) {
        final CellWindow cell = getWindow(winIndex);
        if (cell == null) {
            return;
        }
        final int generation = ++cell.playGeneration;
        cell.streamPlayed = false;
        cell.status = STATUS_REQUESTING;
        showState(cell, "connecting");
        reportStatus(winIndex, PlayStatusType.eStreamStartRequest, 0);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect(cell, generation);
            }
        }, CONNECT_DELAY_MS);
    }

    private void connect(CellWindow cell, int generation) {
        if (cell.playGeneration != generation || cell.status != STATUS_REQUESTING) {
            return;
        }
        Camera camera = cell.info.cameraParam;
        if (camera == null) {
            fail(cell, PlayStatusType.ePlayFailed, ERROR_NO_CAMERA, "no camera");
            return;
        }
        int refused = loginRefusal(camera);
        if (refused != 0) {
            fail(cell, PlayStatusType.ePlayFailed, refused, "login refused");
            return;
        }
        if (camera instanceof FileCamera) {
            File file = new File(((FileCamera) camera).getCameraParam().getFilePath());
            if (!file.isFile()) {
                fail(cell, PlayStatusType.eBadFile, ERROR_BAD_FILE, "file not found");
                return;
            }
            long[] span = fileSpan(file);
            cell.beginTime = span[0];
            cell.endTime = span[1];
            cell.position = span[0];
        } else if (camera.getCameraParam() instanceof PBCameraParam) {
            setPlaybackRange(cell, camera, (PBCameraParam) camera.getCameraParam());
        } else {
            cell.beginTime = System.currentTimeMillis() / 1000;
            cell.endTime = 0;
            cell.position = cell.beginTime;
        }
        cell.playTime = (long) cell.position;
        if (camera instanceof DirectRTCamera || camera instanceof DirectPBCamera) {
            cell.loginHandle = nextHandle++;
            if (camera instanceof DirectRTCamera) {
                ((DirectRTCamera) camera).getCameraParam().setLoginHandle(cell.loginHandle);
            }
        }
        cell.channelHandle = nextHandle++;
        cell.status = STATUS_PLAYING;
        cell.streamPlayed = true;
        showState(cell, "playing");
        IMediaPlayListener l = mediaListener;
        if (l != null) {
            l.onResolutionChanged(cell.index, FRAME_WIDTH, FRAME_HEIGHT);
            if (camera instanceof FileCamera) {
                l.onFileTime(cell.index, cell.beginTime, cell.endTime);
            }
            l.onPlayeStatusCallback(cell.index, PlayStatusType.eStreamPlayed, 0);
            l.onPlayTime(cell.index, cell.playTime);
            if (isPlayback(camera)) {
                l.onPlayerTimeAndStamp(cell.index, cell.playTime, cell.playTime * 1000);
            }
        }
        startTicking();
    }

    /**
     * A direct camera logs in to its device through the device SDK (stand-in): the SDK's error when
     * a device it knows refuses the user or the password, or is locked; else 0. A device the SDK does
     * not know is not refused here.
     */
    private static int loginRefusal(Camera camera) {
        LoginExtInfo login = null;
        if (camera instanceof DirectRTCamera) {
            login = ((DirectRTCamera) camera).getCameraParam().getLoginExtInfo();
        } else if (camera instanceof DirectPBCamera) {
            login = ((DirectPBCamera) camera).getCameraParam().getLoginExtInfo();
        }
        if (login == null) {
            return 0;
        }
        for (String address : new String[] {login.getDeviceSN(), login.getIP()}) {
            if (address == null || address.isEmpty()) {
                continue;
            }
            long handle = INetSDK.LoginEx2(address, 0, camera.getCameraParam().getUserName(),
                    camera.getCameraParam().getPwd(), 0, null, new NET_DEVICEINFO_Ex());
            if (handle != 0) {
                INetSDK.Logout(handle);
                return 0;
            }
            int error = INetSDK.GetLastError();
            if (error == ERROR_LOGIN_PASSWORD || error == ERROR_LOGIN_USER || error == ERROR_LOGIN_LOCKED) {
                return error;
            }
        }
        return 0;
    }

    /** Range of a playback camera, from its times or else from its record files (seconds). */
    private void setPlaybackRange(CellWindow cell, Camera camera, PBCameraParam param) {
        long begin = 0;
        long end = 0;
        if (camera instanceof DirectPBCamera) {
            begin = ((DirectPBCamera) camera).getCameraParam().getStartTime();
            end = ((DirectPBCamera) camera).getCameraParam().getEndTime();
        } else if (camera instanceof RTSPPBCamera) {
            begin = ((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getBeginTime();
            end = ((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo().getEndTime();
        } else if (camera instanceof HttpPBCamera) {
            begin = ((HttpPBCamera) camera).getCameraParam().getHttpExtInfo().getBeginTime();
            end = ((HttpPBCamera) camera).getCameraParam().getHttpExtInfo().getEndTime();
        } else if (camera instanceof CloudPBCamera) {
            begin = ((CloudPBCamera) camera).getCameraParam().getStartTime();
        }
        if (end <= begin && !param.getRecordFiles().isEmpty()) {
            begin = Long.MAX_VALUE;
            for (RecordFileInfo file : param.getRecordFiles()) {
                begin = Math.min(begin, file.beginTime);
                end = Math.max(end, file.endTime);
            }
        }
        cell.beginTime = begin;
        cell.endTime = end;
        long start = param.getNeedBeginTime() > begin ? param.getNeedBeginTime() : begin + param.getOffsetTime();
        cell.position = start;
        cell.speed = param.getSpeed() > 0 ? param.getSpeed() : 1f;
    }

    private static final String SPAN_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The time span a local recording holds (seconds since 1970): a record file of this component or
     * a record download lists its parts as "name begin end" lines (times as yyyy-MM-dd HH:mm:ss); any
     * other file (an MP4) spans its duration up to its last change.
     */
    private long[] fileSpan(File file) {
        try {
            List<String> lines = java.nio.file.Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.UTF_8);
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(SPAN_FORMAT, java.util.Locale.US);
            String[] first = lines.get(0).trim().split(" ");
            String[] last = lines.get(lines.size() - 1).trim().split(" ");
            return new long[] {format.parse(first[1] + " " + first[2]).getTime() / 1000,
                    format.parse(last[3] + " " + last[4]).getTime() / 1000};
        } catch (IOException | RuntimeException | java.text.ParseException e) {
            long end = file.lastModified() / 1000;
            return new long[] {end - fileDurationSeconds(file), end};
        }
    }

    private long fileDurationSeconds(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    private void fail(CellWindow cell, PlayStatusType type, int code, String label) {
        cell.status = STATUS_FAILED;
        cell.streamPlayed = false;
        showState(cell, label);
        reportStatus(cell.index, type, code);
    }

    private boolean hasEnd(CellWindow cell) {
        Camera camera = cell.info.cameraParam;
        return camera instanceof FileCamera || (camera != null
                && camera.getCameraParam() instanceof PBCameraParam && cell.endTime > cell.beginTime);
    }

    private void startTicking() {
        if (!ticking) {
            ticking = true;
            main.postDelayed(ticker, TICK_MS);
        }
    }

    private void tick() {
        boolean anyPlaying = false;
        for (CellWindow cell : cells) {
            if (cell.status != STATUS_PLAYING) {
                continue;
            }
            Camera camera = cell.info.cameraParam;
            if (camera != null && !(camera instanceof FileCamera) && !(camera.getCameraParam() instanceof PBCameraParam)) {
                cell.position = System.currentTimeMillis() / 1000;
            } else {
                cell.position += cell.speed * TICK_MS / 1000.0;
            }
            if (hasEnd(cell) && cell.position >= cell.endTime) {
                cell.playTime = cell.endTime;
                cell.status = STATUS_STOPPED;
                cell.streamPlayed = false;
                cell.recording = false;
                showState(cell, "end");
                reportPlayTime(cell.index, cell.playTime);
                reportStatus(cell.index, PlayStatusType.ePlayEnd, 0);
                continue;
            }
            cell.playTime = (long) cell.position;
            cell.refreshState();
            reportPlayTime(cell.index, cell.playTime);
            anyPlaying = true;
        }
        ticking = anyPlaying;
        if (anyPlaying) {
            main.postDelayed(ticker, TICK_MS);
        }
    }

    public void stop(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell == null) {
            return;
        }
        cell.playGeneration++;
        cell.status = STATUS_STOPPED;
        cell.streamPlayed = false;
        cell.recording = false;
        cell.audioOpen = false;
        showState(cell, cell.info.cameraParam == null ? "" : "stopped");
    }

    public void stopAllWindows() {
        for (CellWindow cell : cells) {
            stop(cell.index);
        }
    }

    public void pause(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null && cell.status == STATUS_PLAYING) {
            cell.status = STATUS_PAUSE;
            showState(cell, "paused");
        }
    }

    public void resumeAsync(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null && cell.status == STATUS_PAUSE) {
            cell.status = STATUS_PLAYING;
            showState(cell, "playing");
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    startTicking();
                }
            });
        }
    }

    /** One frame forward; the window stays paused. */
    public void playNextFrame(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell == null || (cell.status != STATUS_PLAYING && cell.status != STATUS_PAUSE)) {
            return;
        }
        cell.status = STATUS_PAUSE;
        cell.position += FRAME_SECONDS;
        cell.playTime = (long) cell.position;
        showState(cell, "frame by frame");
        reportPlayTime(winIndex, cell.playTime);
    }

    /** Leaves frame-by-frame play. */
    public void playContinuousFrame(int winIndex) {
        resumeAsync(winIndex);
    }

    /**
     * Moves a playback or file window to offset seconds after the start of its range. A device
     * (direct) playback also acknowledges the seek with eStatusUnknow and code 0.
     */
    public void seek(int winIndex, long offset) {
        CellWindow cell = getWindow(winIndex);
        if (cell == null || cell.info.cameraParam == null || !(cell.info.cameraParam.getCameraParam() instanceof PBCameraParam)) {
            return;
        }
        cell.position = cell.beginTime + Math.max(0, offset);
        if (hasEnd(cell)) {
            cell.position = Math.min(cell.position, cell.endTime);
        }
        cell.playTime = (long) cell.position;
        showState(cell, cell.stateLabel);
        reportPlayTime(winIndex, cell.playTime);
        if (cell.info.cameraParam instanceof DirectPBCamera && cell.streamPlayed) {
            reportStatus(winIndex, PlayStatusType.eStatusUnknow, 0);
        }
    }

    public int getPlayerStatus(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        return cell == null ? STATUS_STOPPED : cell.status;
    }

    public boolean isStreamPlayed(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        return cell != null && cell.streamPlayed;
    }

    public void setStreamPlayed(int winIndex, boolean played) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.streamPlayed = played;
        }
    }

    public void setSpeed(int winIndex, float speed) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null && speed > 0) {
            cell.speed = speed;
            showState(cell, cell.stateLabel);
        }
    }

    public float getSpeed(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        return cell == null ? 1f : cell.speed;
    }

    /** Fills the channel (stream) and login handles of a playing window; 0 when none. */
    public void getHandles(int winIndex, long[] channelHandle, long[] loginHandle) {
        CellWindow cell = getWindow(winIndex);
        boolean played = cell != null && cell.streamPlayed;
        if (channelHandle != null && channelHandle.length > 0) {
            channelHandle[0] = played ? cell.channelHandle : 0;
        }
        if (loginHandle != null && loginHandle.length > 0) {
            loginHandle[0] = played ? cell.loginHandle : 0;
        }
    }

    /** Whether a playing HTTP live window already holds the session of this handle key. */
    public boolean isOptHandleOK(int winIndex, String key) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        for (CellWindow cell : cells) {
            if (cell.streamPlayed && cell.info.cameraParam instanceof HttpRTCamera
                    && key.equals(((HttpRTCamera) cell.info.cameraParam).getCameraParam().getHandleKey())) {
                return true;
            }
        }
        return false;
    }

    public long setRealPlayPolicy(int winIndex, int mask, int policy, int timeout) {
        addFlag(winIndex, "realPlayPolicy", policy);
        return 0;
    }

    public void setDecodeEngine(int winIndex, int decodeType) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.decodeEngine = decodeType;
        }
    }

    // ---------------------------------------------------------------- snapshot and recording

    /** Writes the window's (blank) frame to path, JPEG or PNG by the name. 0 on success. */
    public int snapshot(int winIndex, String path) {
        CellWindow cell = getWindow(winIndex);
        if (cell == null || !cell.streamPlayed || path == null) {
            return -1;
        }
        return writeFrame(path) ? 0 : -1;
    }

    private boolean writeFrame(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(24, 24, 24));
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            return frame.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            frame.recycle();
        }
    }

    /**
     * Starts recording a playing window: paths[0] is created as the record file, and paths[1],
     * when given, gets the first frame as a thumbnail. 0 on success.
     */
    public int startRecord(int winIndex, String[] paths, int recordType) {
        CellWindow cell = getWindow(winIndex);
        if (cell == null || !cell.streamPlayed || paths == null || paths.length == 0 || paths[0] == null) {
            return -1;
        }
        File file = new File(paths[0]);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return -1;
        }
        try {
            new FileOutputStream(file).close();
        } catch (IOException e) {
            return -1;
        }
        if (paths.length > 1 && paths[1] != null) {
            writeFrame(paths[1]);
        }
        cell.recording = true;
        cell.recordBegin = cell.playTime;
        cell.recordPath = paths[0];
        cell.recordType = recordType;
        showState(cell, cell.stateLabel);
        return 0;
    }

    public void stopRecord(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null && cell.recording) {
            cell.recording = false;
            // The record file holds the span recorded, as fileSpan reads it back.
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(SPAN_FORMAT, java.util.Locale.US);
            try (FileOutputStream out = new FileOutputStream(cell.recordPath)) {
                out.write((new File(cell.recordPath).getName() + " " + format.format(new java.util.Date(cell.recordBegin * 1000))
                        + " " + format.format(new java.util.Date(cell.playTime * 1000)) + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the empty file stays
            }
            showState(cell, cell.stateLabel);
        }
    }

    public boolean isRecording(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        return cell != null && cell.recording;
    }

    // ---------------------------------------------------------------- audio

    /** Opens the sound of a window that has a camera; other windows' sound is closed. */
    public boolean openAudio(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell == null || cell.info.cameraParam == null) {
            return false;
        }
        closeAllAudio();
        cell.audioOpen = true;
        showState(cell, cell.stateLabel);
        return true;
    }

    public boolean isAudioOpen(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        return cell != null && cell.audioOpen;
    }

    public void stopAudio(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null && cell.audioOpen) {
            cell.audioOpen = false;
            showState(cell, cell.stateLabel);
        }
    }

    public void closeAllAudio() {
        for (CellWindow cell : cells) {
            stopAudio(cell.index);
        }
    }

    public void setSEnhanceMode(int winIndex, int mode) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.enhanceMode = mode;
        }
    }

    // ---------------------------------------------------------------- window options

    public void setPtzEnabled(int winIndex, boolean enabled) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.ptzEnabled = enabled;
        }
    }

    public void notifyPTZEvent(int winIndex, Direction direction) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            showState(cell, "PTZ " + direction);
        }
    }

    public void enableEZoom(int winIndex) {
        setEZoom(winIndex, true);
    }

    public void setEZoom(int winIndex, boolean enabled) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.eZoomEnabled = enabled;
        }
    }

    /** No pinch zoom is done, so the scale stays 1. */
    public float getScale(int winIndex) {
        return 1f;
    }

    public void setFormat(int winIndex, int format) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.format = format;
        }
    }

    public void setEncryptKey(int winIndex, String key) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.encryptKey = key;
        }
    }

    public void setResumeFlag(int winIndex, boolean resume) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.resumeFlag = resume;
        }
    }

    public void setViewProportion(int winIndex, int width, int height) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.proportionWidth = width;
            cell.proportionHeight = height;
        }
    }

    public void addFlag(int winIndex, Object key, Object flag) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.flags.put(key, flag);
        }
    }

    public Object getFlag(int winIndex, Object key) {
        CellWindow cell = getWindow(winIndex);
        return cell == null ? null : cell.flags.get(key);
    }

    public void showPlayRander(final int winIndex) {
        setRender(winIndex, true);
    }

    public void hidePlayRander(final int winIndex) {
        setRender(winIndex, false);
    }

    private void setRender(int winIndex, final boolean visible) {
        final CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    cell.setRenderVisible(visible);
                }
            });
        }
    }

    // ---------------------------------------------------------------- toolbar

    /** Names a drawable for showToolbarImage. */
    public void setToolbarImage(String name, int drawable) {
        toolbarImages.put(name, drawable);
    }

    public void showToolbarImage(int winIndex, int btn, String name) {
        CellWindow cell = getWindow(winIndex);
        Integer drawable = toolbarImages.get(name);
        if (cell != null && drawable != null) {
            cell.showToolbarImage(btn, drawable);
        }
    }

    public void setToolbarImageVisible(int winIndex, int btn, int visibility) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setToolbarImageVisible(btn, visibility);
        }
    }

    public void startToolbarBtnFlash(int winIndex, int btn, FlashMode mode) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.flashToolbarImage(btn, true);
        }
    }

    public void stopToolbarBtnFlash(int winIndex, int btn, FlashMode mode) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.flashToolbarImage(btn, false);
        }
    }

    // ---------------------------------------------------------------- overlays

    public void setCustomView(int winIndex, CustomBaseView view) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setCustomView(view);
        }
    }

    public CustomBaseView getCustomView(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        return cell == null ? null : cell.getCustomView();
    }

    public void releaseCustomView(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.releaseCustomView();
        }
    }

    /** Stops every window and drops the listeners. */
    public void uninit() {
        stopAllWindows();
        main.removeCallbacks(ticker);
        ticking = false;
        mediaListener = null;
        operationListener = null;
        ptzListener = null;
    }
}
