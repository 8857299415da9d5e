/*
 * Shows the public cloud records of one channel, using the base record page for loading and
 * selection and adding the title bar, the day arrows and the edit actions. readArguments fixes the
 * event and record types before the page loads. The edit button starts disabled, and
 * onPublicEmptyChanged enables it once public records exist and the user has management rights.
 * Toggling edit mode shows the bottom bar of delete, share and download. Share and download both
 * find a record's local video through RecordFileUtil.buildRecordPaths with channel "C", so a
 * shared file is one a download wrote.
 */
package com.mm.android.phone.storage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.download.DownloadRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.playback3.RecordDownloader;
import image.ImageSaver;
import media.RecordFileUtil;
import playback.VideoPlaybackAdapter;
import resources.StringRes;
import sdk.AppContext;

/**
 * The cloud records of one channel (arguments DEVICE_SNCODE, CHANNEL_INDEX, optional TYPE, the
 * record event type, alarm records by default): a day's records in a grid under hour headers, the
 * day chosen with the arrows or the calendar. "Edit" selects public cloud records to download, share
 * (when downloaded) or delete.
 */
public class CloudRecordQueryFragment extends BaseRecordQueryFragment {
    private TextView editButton;

    @Override
    protected void readArguments() {
        // The base reads its arguments first, so only the record kinds are set here.
        super.readArguments();
        Bundle bundle = getArguments();
        // A missing bundle or TYPE falls back to alarm messages. Only the record type is forced to
        // public cloud.
        RecordInfo.RecordEventType type = bundle == null ? null
                : (RecordInfo.RecordEventType) bundle.getSerializable("TYPE");
        eventType = type != null ? type : RecordInfo.RecordEventType.CloudAlarmMsg;
        recordType = RecordInfo.RecordType.PublicCloud;
    }

    @Override
    public View initContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.cloud_record_query_fragment, container, false);
        view.findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's back arrow goes through handleBack, as the host activity's back key
                // does.
                handleBack();
            }
        });
        editButton = view.findViewById(R.id.title_right);
        // Stays disabled until onPublicEmptyChanged reports public records and the user may manage
        // them.
        UIUtils.setEnabledEX(false, editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the negation of isLocalMode(), so each tap flips the mode that onKeyDown
                // and onPublicEmptyChanged also test.
                setEditMode(!isLocalMode());
            }
        });
        return view;
    }

    @Override
    public VideoPlaybackAdapter createAdapter() {
        return new VideoPlaybackAdapter(getActivity(), deviceSn);
    }

    @Override
    protected void enableLoadMore(boolean enable) {
        // BOTH adds pulling up to load more records. PULL_FROM_START leaves only refresh from the
        // top.
        refreshLayout.setMode(enable ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_last_day) {
            // Works on a clone, so the current calendar is not changed before setSelectedDate
            // takes the new day.
            Calendar day = (Calendar) getCalendar().clone();
            day.add(Calendar.DAY_OF_MONTH, -1);
            setSelectedDate(day);
        } else if (id == R.id.tv_next_day) {
            // Moves forward only while the selected day is before today, so no future day can be
            // chosen.
            if (TimeUtils.isBeforeToday(getCalendar())) {
                Calendar day = (Calendar) getCalendar().clone();
                day.add(Calendar.DAY_OF_MONTH, 1);
                setSelectedDate(day);
            }
        } else if (id == R.id.tv_choose_date || id == R.id.rll_date_select_title) {
            showCalendarFragment();
        } else if (id == R.id.ll_video_record_delete) {
            deleteSelectedRecords();
        } else if (id == R.id.ll_video_record_social_share) {
            shareSelectedRecord();
        } else if (id == R.id.ll_video_record_down_load) {
            downloadSelectedRecords();
        }
    }

    /**
     * Downloads each selected record through the record downloader (the open SDK's download of a
     * cloud record, as its playback camera names it) into the download folder, under the name the
     * record list marks as downloaded, its cover beside it (removed when the download does not start).
     */
    private void downloadSelectedRecords() {
        // Runs on the main looper, so its toasts happen on the UI thread whatever thread the
        // downloader reports from.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Counts as started only for message 1 carrying a DownloadRecord with status 0.
                // Any other DownloadRecord message is a failure.
                boolean started = msg.what == 1 && msg.obj instanceof DownloadRecord && ((DownloadRecord) msg.obj).getStatus() == 0;
                if (!started && msg.obj instanceof DownloadRecord) {
                    String video = ((DownloadRecord) msg.obj).getPath();
                    // Deletes the cover written before the download by swapping the video's
                    // extension, so ".../a.mp4" removes ".../a.jpg".
                    PlayHelper.deleteFileIfExists(video.substring(0, video.lastIndexOf(".")) + ".jpg");
                }
                toast(started ? StringRes.pb_start_download_record : StringRes.local_file_clould_download_failed);
            }
        };
        for (RecordInfo record : getSelectedRecords()) {
            // Looks the device up in the account's device table by the record's serial. A record
            // whose device is not found gets a failure toast, and the loop moves on to the next
            // one.
            DeviceEntity device = DeviceDao.getInstance(getActivity(), AppContext.getAccountProvider().getUsername(3))
                    .getDeviceBySN(record.getDeviceSnCode());
            if (device == null) {
                toast(StringRes.local_file_clould_download_failed);
                continue;
            }
            WindowChannelInfo channelInfo = new WindowChannelInfo(0);
            // Uses the first camera of the cloud playback parameters built for this record as the
            // download window's camera.
            channelInfo.cameraParam = PlayHelper.buildCloudPlaybackParams(getActivity(), record, record.getDeviceSnCode(), 1).getCameras().get(0);
            WindowInfo window = PlayHelper.toWindowInfo(channelInfo);
            window.setDevice(device.toDevice());
            window.setDeviceId(String.valueOf(window.getDevice().getId()));
            // paths[0] is the video the download writes. paths[1] is the cover written next to it.
            String[] paths = RecordFileUtil.buildRecordPaths(record.getDeviceSnCode(), "C", record.getStartTime());
            String path = paths[0];
            // the local files list a recording by its .jpg cover: the channel's last picture, else a blank frame
            Bitmap cover = BitmapFactory.decodeFile(PlayHelper.getCapturePath(window.getDevice().getIp(),
                    Integer.parseInt(record.getChannelIndex()), true, record.getDeviceSnCode(), window.getDevice().getPort()));
            // A blank 320 by 180 frame stands in when no capture of the channel can be decoded.
            ImageSaver.save(cover != null ? cover : Bitmap.createBitmap(320, 180, Bitmap.Config.RGB_565), paths[1]);
            // Asks for the span from the record's start to its end time, converted to the device
            // time form, written to path. The handler hears the result.
            new RecordDownloader().downloadRecord(window, 0, TimeUtils.Date2NetTime(new Date(record.getStartTime())),
                    TimeUtils.Date2NetTime(new Date(record.getEndTime())), path, null, handler);
        }
    }

    /** Shares the downloaded file of the one selected record. */
    private void shareSelectedRecord() {
        ArrayList<RecordInfo> records = getSelectedRecords();
        // Sharing needs exactly one selected record and an attached activity. Otherwise the tap
        // does nothing.
        if (records.size() != 1 || getActivity() == null) {
            return;
        }
        RecordInfo record = records.get(0);
        File file = new File(RecordFileUtil.buildRecordPaths(record.getDeviceSnCode(), "C", record.getStartTime())[0]);
        // A record that has not been downloaded has no file to share, so the user is told instead.
        if (!file.exists()) {
            toast(R.string.cloud_record_not_downloaded);
            return;
        }
        // The file goes out as a content URI under the package's file provider, and the flag below
        // lets the receiving app read it.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, getString(R.string.cloud_record_share)));
    }

    @Override
    public void onEditModeChanged(boolean isEdit) {
        // The bottom action bar exists only in edit mode. The button's label switches between edit
        // and cancel.
        bottomBarLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        editButton.setText(isEdit ? R.string.cloud_record_cancel : R.string.cloud_record_edit);
        if (isEdit) {
            // On entering edit mode, the selection count shown starts from zero.
            onSelectedCountChanged(0);
        }
    }

    @Override
    public void onPublicEmptyChanged(boolean isPublicEmpty) {
        // Only public cloud records can be selected.
        UIUtils.setEnabledEX(!isPublicEmpty && hasCloudManageAuthority, editButton);
        // When the last public record goes, edit mode is left because nothing remains to select.
        if (isPublicEmpty && isLocalMode()) {
            setEditMode(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves the edit mode first.
        if (keyCode == KeyEvent.KEYCODE_BACK && isLocalMode()) {
            // Consumes the key, so the back press does not reach the base page or the activity.
            setEditMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
