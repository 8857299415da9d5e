/*
 * Shows one alarm message in a dialog: it fetches the message's video or picture, then plays or
 * displays it, and lets the user copy it to the gallery. The message fields arrive through
 * newInstance or the saved-state bundle. onViewCreated binds the views and then either plays a
 * local file that is already known or asks for storage permission. A granted permission posts
 * snapStatusTask, which checks the upload status, takes the first URL from the JSON array and
 * starts a video or picture download; its callbacks update the loading view, show the result and
 * repost the task on failure while retries remain. An event-bus update for the same event id
 * reloads the message, and onDestroyView sets the destroyed flag, cancels the download and drops
 * pending posts.
 */
package com.mm.android.playphone.message;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import kotlin.jvm.functions.Function1;

import com.mm.android.mobilecommon.base.ThreadPool;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.utils.DownloadFileManager;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PathUtil;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import kotlin.Unit;

import okhttp3.Call;

import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;
import resources.StringRes;
import resources.StyleRes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * PIR告警视频/图片播放弹窗
 */
public class MessagePlayVideoDialog extends DialogFragment implements View.OnClickListener {

    private String deviceName = "";
    private String eventId = "";
    private String channelName = "";
    private String fromName = "";
    private String areaName = "";
    /**
     * onCreate restores this with the same -1 default when the key is absent.
     */
    private long timeMillis = -1;
    private String fileExtType = "";//01：视频 02:图片
    /**
     * JSON array text; only its first element is used, as the media URL.
     */
    private String srcImageArray = "";
    /**
     * snapStatusTask treats "00" and the empty string as an upload still in progress and stops
     * there; onCreate falls back to the same "00".
     */
    private String snapUploadStatus = "00";

    /**
     * Shared by both failure callbacks and never reset, even when an event triggers a reload.
     * Starting at 3: a failure at 3 reposts and drops it to 2, a failure at 2 reposts and drops it
     * to 1, and a failure at 1 shows the error. That gives three download attempts in all.
     */
    private int retryCount = 3;
    /**
     * Set in onDestroyView; the failure callbacks check it so they schedule no retry once the view
     * is gone.
     */
    private boolean destroyed = false;

    /**
     * Work posted through this runs on the main thread, where snapStatusTask and the save toast
     * touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private TextView titleText;
    private VideoView videoView;
    private ImageView replayImage;
    private TextView fromText;
    private TextView areaText;
    private TextView timeText;
    private ImageView msgImage;
    private ImageView closeImage;
    private FrameLayout playContainer;
    private LinearLayout loadingView;
    private TextView loadingText;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private ImageView downloadImage;

    /**
     * Kept so cancelDownload can abort the running request; each run of snapStatusTask replaces
     * it.
     */
    private Call downloadCall;
    /**
     * downloadUrl and fileName are set by snapStatusTask. savePath is set by a successful download
     * or by findLocalFile, and initData, the replay button and the download button all read it.
     */
    private String downloadUrl, fileName, savePath;

    /**
     * Always run through the main-thread handler, either from the permission callback or as a
     * delayed retry, so the view updates below happen on the UI thread.
     */
    private Runnable snapStatusTask = new Runnable() {
        @Override
        public void run() {
            LogHelper.d("blue", "snapUploadStatus = " + snapUploadStatus + " , eventId = " + eventId, null);
            if (TextUtils.isEmpty(snapUploadStatus) || snapUploadStatus.equalsIgnoreCase("00")) {
                loadingText.setText(StringRes.message_pircam_upload_ing_tip);
                loadingImage.setVisibility(View.GONE);
                return;
            } else if (snapUploadStatus.equalsIgnoreCase("02")) {
                loadingText.setText(StringRes.message_pircam_upload_failed_tip);
                loadingImage.setVisibility(View.GONE);
                return;
            } else if (snapUploadStatus.equalsIgnoreCase("01")) {
                loadingText.setText("");
                loadingImage.setVisibility(View.GONE);
            }
            // If the array text is empty or fails to parse, downloadUrl keeps its earlier value,
            // so a retry reuses the last URL. An empty array ends the run.
            if (!TextUtils.isEmpty(srcImageArray)) {
                try {

                    JSONArray jsonArray = new JSONArray(srcImageArray);
                    if (jsonArray.length() == 0) {
                        return;
                    }
                    downloadUrl = jsonArray.getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            LogHelper.d("blue", "downloadUrl = " + downloadUrl, null);

            // startsWith("http") accepts both http and https URLs.
            if (TextUtils.isEmpty(downloadUrl) || !downloadUrl.startsWith("http")) {
                return;
            }

            fileName = getFileNameFromUrl(downloadUrl);
            LogHelper.d("blue", "fileName = " + fileName + " , fileAddrExtensionType = " + fileExtType, null);
            // A fileExtType other than "01" or "02" starts no download and leaves the loading view
            // as it is.
            if (fileExtType.equalsIgnoreCase("01")) {
                playContainer.setVisibility(View.VISIBLE);
                downloadCall = DownloadFileManager.getInstance().downloadPRIVideoAsync(downloadUrl, fileName, new DownloadFileManager.OnDownloadListener() {
                    @Override
                    public void onStart() {
                        loadingImage.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingAnimation.start();
                    }

                    @Override
                    public void onProgress(int progress) {
                        // A progress of 40 shows "40%".
                        loadingText.setText(progress + "%");
                    }

                    @Override
                    public void onSuccess(String saveFilePath) {
                        LogHelper.i("blue", "saveFilePath = " + saveFilePath, null);
                        // Stored first so the replay and download buttons can reuse the local file
                        // without downloading again.
                        savePath = saveFilePath;
                        showVideo(saveFilePath);
                        // The frame is decoded and saved on the thread pool under the same file
                        // name, so playback is not delayed.
                        saveVideoFirstFrame(savePath, fileName);

                    }

                    @Override
                    public void onFailure() {
                        LogHelper.i("blue", "video download fail", null);
                        if (destroyed) {
                            return;
                        }
                        LogHelper.i("blue", "mCount == " + retryCount, null);
                        if (retryCount <= 1) {
                            loadingText.setText(StringRes.receive_msg_url_fail);
                            loadingImage.setVisibility(View.GONE);
                        } else {
                            // After 500 ms the whole task runs again, including the status check
                            // and the URL parse, not just the download call.
                            handler.postDelayed(snapStatusTask, 500);
                            retryCount -= 1;
                        }
                    }
                });
            } else if (fileExtType.equalsIgnoreCase("02")) {
                downloadCall = DownloadFileManager.getInstance().downloadPRIPictureAsync(downloadUrl, fileName, new DownloadFileManager.OnDownloadListener() {
                    @Override
                    public void onStart() {
                        loadingImage.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingAnimation.start();
                    }

                    @Override
                    public void onProgress(int progress) {
                        loadingText.setText(progress + "%");
                    }

                    @Override
                    public void onSuccess(String saveFilePath) {
                        LogHelper.i("blue", "saveFilePath = " + saveFilePath, null);
                        String url = "file://" + saveFilePath;
                        savePath = saveFilePath;
                        // Posting with zero delay makes the view swap and the Picasso load run on
                        // the main thread after this callback returns.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingAnimation.stop();
                                loadingView.setVisibility(View.INVISIBLE);
                                msgImage.setVisibility(View.VISIBLE);
                                playContainer.setVisibility(View.INVISIBLE);
                                downloadImage.setVisibility(View.VISIBLE);
                                // RGB_565 uses two bytes per pixel instead of the four of
                                // ARGB_8888; the placeholder and the error image are the same
                                // solid background.
                                Picasso.with(getActivity()).load(url).error(DrawableRes2.shape_solid_222530_bg)
                                        .placeholder(DrawableRes2.shape_solid_222530_bg).noFade().config(Bitmap.Config.RGB_565).into(msgImage);
                            }
                        }, 0);
                    }

                    @Override
                    public void onFailure() {
                        LogHelper.i("blue", "picture download fail", null);
                        if (destroyed) {
                            return;
                        }
                        LogHelper.i("blue", "mCount == " + retryCount, null);
                        if (retryCount <= 1) {
                            loadingText.setText(StringRes.receive_msg_url_fail);
                            loadingImage.setVisibility(View.GONE);
                        } else {
                            handler.postDelayed(snapStatusTask, 500);
                            retryCount -= 1;
                        }
                    }
                });
            }

        }
    };

    /**
     * Used only by newInstance. The fields are held directly, not in an arguments bundle, so
     * onSaveInstanceState and onCreate must carry them across recreation.
     */
    private MessagePlayVideoDialog(String deviceName, String eventId, String channelName, String fromName, String areaName, long timeMillis, String fileAddrExtensionType, String srcImageArray, String snapUploadStatus) {
        this.deviceName = deviceName;
        this.eventId = eventId;
        this.channelName = channelName;
        this.fromName = fromName;
        this.areaName = areaName;
        this.timeMillis = timeMillis;
        this.fileExtType = fileAddrExtensionType;
        this.srcImageArray = srcImageArray;
        this.snapUploadStatus = snapUploadStatus;
    }

    /**
     * The fragment manager makes the dialog again with this after a rotation or a restored
     * process; onCreate then takes the message back from the saved state.
     */
    public MessagePlayVideoDialog() {
    }

    /**
     * The defaults match the field initializers, so a key missing from the bundle leaves the same
     * value a new instance would have.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            deviceName = savedInstanceState.getString("deviceName", "");
            eventId = savedInstanceState.getString("eventId", "");
            channelName = savedInstanceState.getString("channelName", "");
            fromName = savedInstanceState.getString("fromName", "");
            areaName = savedInstanceState.getString("areaName", "");
            timeMillis = savedInstanceState.getLong("timeMillis", -1);
            fileExtType = savedInstanceState.getString("fileExtType", "");
            srcImageArray = savedInstanceState.getString("srcImageArray", "");
            snapUploadStatus = savedInstanceState.getString("snapUploadStatus", "00");
        }
    }

    /**
     * savePath, downloadUrl and retryCount are not saved. After recreation savePath is null, so
     * initData asks for permission and downloads again.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("deviceName", deviceName);
        outState.putString("eventId", eventId);
        outState.putString("channelName", channelName);
        outState.putString("fromName", fromName);
        outState.putString("areaName", areaName);
        outState.putLong("timeMillis", timeMillis);
        outState.putString("fileExtType", fileExtType);
        outState.putString("srcImageArray", srcImageArray);
        outState.putString("snapUploadStatus", snapUploadStatus);
    }

    /**
     * Shared by download success, initData and replay. Playback starts first; then the container
     * shows, the picture and loading view hide, and the download button appears.
     */
    private void showVideo(String saveFilePath) {

        setVideoSource(saveFilePath);
        loadingAnimation.stop();
        playContainer.setVisibility(View.VISIBLE);
        msgImage.setVisibility(View.GONE);
        loadingView.setVisibility(View.INVISIBLE);
        downloadImage.setVisibility(View.VISIBLE);
    }

    /**
     * Safe to call before any download has started, because downloadCall is null then.
     */
    private void cancelDownload() {
        if (downloadCall != null) {
            LogHelper.i("blue", "cancelDownloadTask", null);
            downloadCall.cancel();
        }
    }

    /**
     * With no media controller the user gets no playback controls; replay goes through replayImage
     * only.
     */
    private void setVideoSource(String path) {
        videoView.setVideoPath(path);
        videoView.setMediaController(null);
        seekAndPlay(0);
    }

    /**
     * MediaMetadataRetriever decoding blocks, so it runs on ThreadPool instead of the main thread.
     */
    private void saveVideoFirstFrame(String videoPath, String fileName) {
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap frameAtTime = extractFrame(videoPath);
                FileUtils.saveImageToLocalFile(frameAtTime, fileName, SDCardUtil.getVideoFirstPath());
            }
        });
    }

    /**
     * A URL with no '/' comes back whole, because lastIndexOf returns -1 and substring starts at
     * 0.
     */
    private String getFileNameFromUrl(String url) {
        //截取文件名
        int i = url.indexOf("?");
        if (i != -1) {//含?
            url = url.substring(0, i);//去除？及其后面参数
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Only the dialog's own fields hold these values; the fragment arguments stay empty.
     */
    public static MessagePlayVideoDialog newInstance(String deviceName, String eventId, String channelName, String fromName, String areaName, long timeMillis, String fileAddrExtensionType, String srcImageArray, String snapUploadStatus) {
        return new MessagePlayVideoDialog(deviceName, eventId, channelName, fromName, areaName, timeMillis, fileAddrExtensionType, srcImageArray, snapUploadStatus);
    }

    /**
     * When savePath was set beforehand, for example by findLocalFile, the video plays from disk
     * with no permission request and no network use.
     */
    private void initData() {
        titleText.setText(StringRes.msg_pir_alarm);
        fromText.setText(fromName);
        areaText.setText(areaName);
        timeText.setText(TimeUtils.displayTime(requireContext(), timeMillis, "HH:mm:ss", "HH:mm:ss dd/MM/yyyy", "HH:mm:ss dd/MM/yyyy"));
        if (StringUtils.notNullNorEmpty(savePath)) {
            LogUtil.i("V1.99.000", "mSavePath: " + savePath);
            showVideo(savePath);
        } else {
            checkPermissionAndLoad();
        }
    }

    /**
     * Must run before initData, since snapStatusTask and showVideo use these views. The drawable
     * of loading_img has to be an AnimationDrawable, or the cast below throws ClassCastException.
     */
    private void initView(View parent) {
        titleText = parent.findViewById(IdRes2.msg_title_tv);
        replayImage = parent.findViewById(IdRes2.iv_guide_video_replay);
        videoView = parent.findViewById(IdRes2.play_video_content);
        // When playback ends, the replay icon appears; clicking it restarts from savePath and
        // hides the icon again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                replayImage.setVisibility(View.VISIBLE);
            }
        });
        replayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.notNullNorEmpty(savePath)) {
                    showVideo(savePath);
                    replayImage.setVisibility(View.GONE);
                }
            }
        });

        // Returning true marks the error as handled, so VideoView shows no error dialog and does
        // not call the completion listener, and the replay icon stays hidden.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.i("V1.99.000", "onError: vv play error");
                videoView.stopPlayback();
                return true;
            }
        });

        fromText = parent.findViewById(IdRes2.gate_msg_from_str);
        areaText = parent.findViewById(IdRes2.gate_msg_area_str);
        timeText = parent.findViewById(IdRes2.gate_msg_time_str);
        msgImage = parent.findViewById(IdRes2.msg_iv);
        closeImage = parent.findViewById(IdRes2.close_iv);
        playContainer = parent.findViewById(IdRes2.play_content_fl);
        loadingView = parent.findViewById(IdRes2.loading_view);
        loadingText = parent.findViewById(IdRes2.loading_txt);
        loadingImage = parent.findViewById(IdRes2.loading_img);
        downloadImage = parent.findViewById(IdRes2.img_download);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        closeImage.setOnClickListener(this);
        downloadImage.setOnClickListener(this);
    }

    /**
     * The no-argument getFrameAtTime returns a representative frame that the platform picks. Any
     * failure is logged and gives null, and the retriever is released on every path.
     */
    public static Bitmap extractFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // On newer API levels release() is declared to throw IOException, which is ignored
                // here.
                retriever.release();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Called from initData and from the event subscriber, so a status update starts the whole load
     * again. It returns silently when the fragment is detached.
     */
    private void checkPermissionAndLoad() {
        if (getActivity() == null) {
            return;
        }
        // The storage-permission tip is filled in with the app name.
        String rationale = String.format(getString(StringRes.permission_storage_tips), UIUtils.getAppName(getActivity()));
        PermissionExtKt.requestStoragePermission(getActivity(), rationale, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean granted) {
                if (granted) {
                    // Zero delay still posts the task to the main looper instead of running it
                    // inside the permission callback.
                    handler.postDelayed(snapStatusTask, 0);
                } else {
                    Toast.makeText(getActivity(), StringRes.permission_refused_tips, Toast.LENGTH_LONG).show();
                }
                return null;
            }
        });
    }


    private void seekAndPlay(int ms) {
        videoView.seekTo(ms);
        videoView.requestFocus();
        videoView.start();
    }


    /**
     * Acts only for video messages, and reads fileExtType, so that field must already be set. It
     * looks in the video directory for a file with the name taken from the first URL; a match sets
     * savePath, which initData then plays directly if this ran before the view was created.
     */
    public void findLocalFile(String srcImageArray) {
        if (TextUtils.isEmpty(srcImageArray)) {
            return;
        }
        if (fileExtType.equalsIgnoreCase("01")) {
            try {
                JSONArray jsonArray = new JSONArray(srcImageArray);
                if (jsonArray.length() == 0) {
                    return;
                }
                String url = jsonArray.getString(0);
                String localFileName = getFileNameFromUrl(url);
                String videoPath = SDCardUtil.getVideoPath();
                File fileUrlExist = DownloadFileManager.getInstance().fileExists(videoPath, localFileName);
                if (fileUrlExist != null) {
                    savePath = fileUrlExist.getAbsolutePath();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * ColorDrawable(0) is fully transparent, so only the inflated layout shows. The window is
     * centered, full width and as tall as its content.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == IdRes2.close_iv) {
            dismiss();
        } else if (v.getId() == IdRes2.img_download) {
            LogHelper.d("blue", "mUrl = " + downloadUrl + ", mFileName = " + fileName, null);
            // Nothing happens, and no message is shown, until a downloaded or found file exists.
            if (getActivity() == null || TextUtils.isEmpty(savePath)) {
                return;
            }

            File saveFile = new File(savePath);
            if (!saveFile.exists()) {
                return;
            }
            // The copy runs off the main thread. The destination is named from the current time in
            // milliseconds, so repeated saves do not overwrite each other; types other than "01"
            // and "02" copy nothing.
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    String extension = "";
                    if (fileExtType.equalsIgnoreCase("01")) {
                        extension = ".mp4";
                        String sDcardDCIMFile = PathUtil.getSDcardDCIMFile(extension, String.valueOf(System.currentTimeMillis()));
                        PathUtil.copyFile(saveFile.getAbsolutePath(), sDcardDCIMFile);
                    } else if (fileExtType.equalsIgnoreCase("02")) {
                        extension = ".png";
                        String sDcardDCIMFile = PathUtil.getSDcardDCIMFile(extension, String.valueOf(System.currentTimeMillis()));
                        PathUtil.copyFile(saveFile.getAbsolutePath(), sDcardDCIMFile);
                    }

                    //发送到主线程操作
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), StringRes.emap_save_success, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window animation is set before the layout is inflated.
        getDialog().getWindow().setWindowAnimations(StyleRes.animate_dialog);
        return inflater.inflate(LayoutRes.dialog_play_video, container, false);
    }

    /**
     * videoView is null only if the view was never created; suspend releases the player's media
     * resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.suspend();
        }
    }

    /**
     * The flag is set before the cancel, so any failure callback that arrives afterwards returns
     * without posting a retry; clearing the handler then drops pending task runs and toasts.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
        EventBus.getDefault().unregister(this);
        cancelDownload();
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Only a snap-upload-status event whose event id matches this dialog's id, ignoring case,
     * replaces the type, URL array and status. It then starts the permission and load flow again.
     */
    @Subscribe
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof MessageCenterEvent && "message_pircam_snap_upload_status".equalsIgnoreCase(event.getCode())) {
            Bundle bundle = ((MessageCenterEvent) event).getBundle();
            AppNotificationBean appNotificationBean = (AppNotificationBean) bundle.getSerializable("appNotificationBean");
            if (appNotificationBean != null) {
                LogHelper.i("blue", "MessagePlayVideoDialog eventId = " + appNotificationBean.getEventId() + " , currentEventId = " + eventId, null);
                if (appNotificationBean.getEventId().equalsIgnoreCase(eventId)) {
                    fileExtType = appNotificationBean.getFileAddrExtensionType();
                    srcImageArray = appNotificationBean.getSrcImageArray();
                    snapUploadStatus = appNotificationBean.getSnapUploadStatus();
                    checkPermissionAndLoad();
                }
            }

        }
    }

    /**
     * onStart can run many times, so the isRegistered check avoids registering twice;
     * onDestroyView unregisters. The back key and outside touches do not close the dialog, so the
     * close icon is the only way out.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * The views are bound first, because initData may start playback or a download right away.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }
}
