package com.mm.android.phone.storage;

import android.content.Context;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.player.provider.DownloadTaskProvider;
import media.RecordFileUtil;

/**
 * The download tasks of records: a record has one when its video is in the download folder
 * (named as RecordFileUtil builds it, channel "C" as the record list marks downloaded records).
 * The record list asks before deleting records, to warn about the downloaded ones.
 */
public class RecordDownloadTaskProvider implements DownloadTaskProvider {

    @Override
    public void init(Context context) {
    }

    @Override
    public List<DownloadTask> getDownloadTasks(List<RecordInfo> recordInfoList) {
        List<DownloadTask> tasks = new ArrayList<>();
        if (recordInfoList == null) {
            return tasks;
        }
        for (RecordInfo record : recordInfoList) {
            String path = RecordFileUtil.buildRecordPaths(record.getDeviceSnCode(), "C", record.getStartTime())[0];
            if (new File(path).exists()) {
                DownloadTask task = new DownloadTask();
                task.setmFileName(RecordFileUtil.getFileName(path));
                task.setmRecordId(String.valueOf(record.getId()));
                tasks.add(task);
            }
        }
        return tasks;
    }
}
