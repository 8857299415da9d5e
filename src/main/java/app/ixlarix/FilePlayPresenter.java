/*
 * Plays either a single local video file or a list of device recordings in window 0. setFileUrl
 * detects the container from the path and starts file playback after lastTickTime. For device
 * recordings, dispatchBundleData copies the list from WeakDataHolder and reads the start index,
 * channel and playback type; playCurrentRecord builds playback parameters for the file at
 * recordIndex, and previousRecord/nextRecord step through the list. uninit clears the shared list.
 */
package app.ixlarix;

import android.os.Bundle;
import android.text.TextUtils;

import app.common.CameraHolder;
import app.contract3.RecordView;
import app.playback.PlaybackState;
import app.playback3.PlaybackModel;
import app.playback3.RecordDownloader;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.base.PlaybackParams;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 带本地录像的Presenter
 */
public abstract class FilePlayPresenter<T extends RecordView, M extends PlaybackModel> extends PlaybackPresenterBase<T, M> {
    protected String fileUrl = "";
    protected int videoType = PlayHelper.VideoType.mp4.ordinal();
    private boolean northAmericaDevice;
    private boolean paasDevice;
    private int channelId;
    /**
     * Index into recordInfos; stepping is bounded only by the view, which playCurrentRecord
     * enables or disables from this index.
     */
    private int recordIndex = 0;
    private List<NET_RECORDFILE_INFO> recordInfos;
    private PBRecordType recordType;
    private int playbackType;
    public FilePlayPresenter(T view) {
        super(view);
        setPlayMode(PlayHelper.PlayMode.file);
        model = (M) new RecordDownloader();
    }

    @Override
    public boolean isNorthAmericaDevice(int index) {
        return northAmericaDevice;
    }

    public void setSeekStatus(boolean value) {
        // Stored as a window flag on window 0.
        windowState.addFlag(0, "status_seek", value);
    }

    /**
     * 设置当前视频文件路径
     *
     * @param path 文件路径
     */
    public void setFileUrl(String path) {
        fileUrl = path;
        // An empty path only clears fileUrl; any path not ending in ".mp4" is played as dav.
        if (!TextUtils.isEmpty(path)) {
            if (fileUrl.endsWith(".mp4")) {
                videoType = PlayHelper.VideoType.mp4.ordinal();
            } else {
                videoType = PlayHelper.VideoType.dav.ordinal();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPlayFile();
                }
            }, lastTickTime);
        }
    }

    public int getVideoType() {
        return videoType;
    }

    /**
     * 获取当前播放的文件名，无文件播放时则返回空字符串
     */
    public String getFileName() {
        String fileName;
        if (!TextUtils.isEmpty(fileUrl)) {
            // Takes the text between the last "/" and the last ".", e.g. "/rec/door_01.mp4" gives
            // "door_01".
            fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.lastIndexOf("."));
        } else {
            fileName = "";
        }
        return fileName;
    }

    public boolean isPaasDevice() {
        return paasDevice;
    }

    /**
     * 启动录像文件播放
     */
    public void startPlayFile() {
        mView.get().setRecordRunning(false);
        // Window 0 receives the parameters built from the current path and the video type detected
        // by setFileUrl.
        setCallback(0, PlayHelper.buildFilePlaybackParams(fileUrl, videoType));
    }

    public void previousRecord() {
        recordIndex--;
        playCurrentRecord();
    }

    public void nextRecord() {
        recordIndex++;
        playCurrentRecord();
    }

    public void playCurrentRecord() {
        // With no records nothing is closed or played.
        if (recordInfos == null || recordInfos.size() == 0) {
            return;
        }
        closeWindow(0);
        mView.get().setRecordRunning(true);
        // Previous is enabled only past the first record, next only before the last, e.g. index 0
        // of 3 enables next but not previous.
        mView.get().setRecordEnabled(recordIndex > 0);
        mView.get().setRecordMode(recordIndex < recordInfos.size() - 1);

        NET_TIME startTime = recordInfos.get(recordIndex).starttime;
        NET_TIME endTime = recordInfos.get(recordIndex).endtime;

        // Start and end are swapped if reversed, so the range passed on below always runs forward.
        if (TimeUtils.compareNetTime(startTime, endTime) > 0) {
            NET_TIME time = startTime;
            startTime = endTime;
            endTime = time;
        }

        List<Integer> channels = new ArrayList<>();
        channels.add(channelId);

        // NET_TIME values are converted to second counts and narrowed to int for the parameters
        // and the view.
        int stamp1 = (int) TimeUtils.NetTimeToSecode(startTime);
        int stamp2 = (int) TimeUtils.NetTimeToSecode(endTime);

        NET_RECORDFILE_INFO info = recordInfos.get(recordIndex);
        String pos = "";
        if (info.filename != null) {
            pos = String.valueOf(info.filename);
        }
        // Playback is limited to the single selected file, not the whole list.
        List<NET_RECORDFILE_INFO> persons = new ArrayList<>();
        persons.add(info);

        PlaybackParams params = new PlaybackParams();
        params.context = context;
        params.windowIndex = 0;
        params.channelIds = channels;
        params.startTime = stamp1;
        params.endTime = stamp2;
        params.fileName = pos;
        params.recordFileType = info.nRecordFileType;
        params.playbackType = playbackType;
        params.extra = "";
        params.flags = 0;
        params.recordFiles = persons;
        CameraHolder cameraHolder = PlayHelper.getPlaybackParams(params);

        PlaybackState playbackState = new PlaybackState();
        playbackState.setStartTime(TimeUtils.NetTimeToDataEXComplete(startTime));
        playbackState.setRecordFiles(persons);
        LogUtil.d("FilePlayFragment", "playOnline --starttime:" + TimeUtils.NetTimeToSecode(persons.get(0).starttime) + "--" + startTime.toString());
        // The PlaybackState is kept on window 0 under "winCell" with the start time and file list.
        windowState.addFlag(0, "winCell", playbackState);
        // The camera, extras and callback are installed only if parameters could be built; the
        // view still gets the time range.
        if (cameraHolder != null) {
            windowState.addCamera(0, cameraHolder.getCameras().get(0));
            windowState.addExtendAttributes(cameraHolder.getChannelExtras());
            setCallback(0, cameraHolder);
        }
        mView.get().onFileTime(0, stamp1, stamp2);

    }

    /**
     * 关闭窗口
     *
     * @param window 关闭的窗口号
     */
    public void closeWindow(int window) {
        if (!windowState.isWindowValid(window)) {
            return;
        }
        // A window whose "startTime" flag is under 1000 ms old is left open.
        if (windowState.getFlag(window, "startTime") != null) {
            long startTime = (long) windowState.getFlag(window, "startTime");
            long currentTime = System.currentTimeMillis();
            if (currentTime - startTime < 1000) {
                return;
            }
        }
        windowState.releaseWindow(window);
        if (getWindowView(window) != null) {
            getWindowView(window).reset();
        }
        // Status 2001 is reported after the window is released and its view reset.
        onRecordStatus(2001);
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {
            northAmericaDevice = data.getBoolean("is_northAmerica_device");
            paasDevice = data.getBoolean("is_paas");
            // channelId defaults to -1 when absent; recordIndex comes from "pos".
            channelId = data.getInt("channelId", -1);
            recordIndex = data.getInt("pos");
            playbackType = data.getInt("playbackType");
            recordType = (PBRecordType)data.getSerializable("type");
            boolean hasFisheye = data.getBoolean("hide_fisheye", false);

            recordInfos = new ArrayList<>();
            // The record list is copied from WeakDataHolder so this presenter keeps its own list.
            List objList = (List)WeakDataHolder.getInstance()
                    .getData("PLAYBACK_RECORD_INFOS_PLAY");
            if (objList != null) {
                recordInfos.addAll(objList);
            }

            videoType = PlayHelper.VideoType.online_dav.ordinal();
            // recordInfos was just created, so playback is always scheduled; an empty list makes
            // playCurrentRecord return early.
            if (recordInfos != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playCurrentRecord();
                    }
                }, lastTickTime);
            }
            
            if(hasFisheye) {
                mView.get().clearRecord();
            }

            mView.get().setPlaybackSpeed(0);
        }

    }

    @Override
    public void uninit() {
        super.uninit();
        // Removing the shared list on teardown keeps the next screen from using a stale list.
        WeakDataHolder.getInstance().clearData("PLAYBACK_RECORD_INFOS_PLAY");
    }
}
