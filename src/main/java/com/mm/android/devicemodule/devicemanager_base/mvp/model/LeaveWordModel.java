/*
 * Finds recorded leave-word messages for one device over a range of whole days and delivers them
 * to an Android Handler. sendPtzCommand picks the path by device id: ids of 1000000 or more go
 * through the cloud device service, and other ids use a NetSDK login handle with FindFileEx
 * followed by paged FindNextFileEx reads. Results arrive as a Message with what=1 and a Bundle
 * holding the entry lists and a find handle, while failures arrive as what=2. queryChannelStatus
 * reads from a find handle returned earlier, and queryDeviceStreams closes that handle with
 * FindRecordClose, so the handle stays open between these calls. Each public method does its work
 * inside a BaseRxOnSubscribe task started through RxThread, so messages reach the Handler from
 * that task rather than from the caller.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_OUT_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.GetVideoMessageInfo;
import com.mm.android.mobilecommon.entity.GetVideoMessageInfoWrap;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import app.device.task.DeviceCommandApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import sdk.AppContext;

public class LeaveWordModel implements DeviceCommandApi {

    /**
     * Used only by the cloud branch, to open ChannelDao.
     */
    private Context context;

    /**
     * Number of output structs handed to each FindNextFileEx call, and the page bound the read
     * loops test against.
     */
    private final int pageSize = 20;


    public LeaveWordModel(Context context) {
        this.context = context;
    }


    /**
     * Numbers are not zero-padded, so month 3 and day 9 come out as "-3-9" rather than "-03-09".
     */
    private String formatTime(long year, long month, long day, String time) {
        return year + "-" + month + "-" + day + " " + time;
    }

    /**
     * Both paths are made canonical first, which resolves ".." segments, so "base/../x" counts as
     * outside. Requiring the separator after the base stops "/a/bc" from matching base "/a/b". An
     * IOException returns false, and the caller then leaves the local path unset.
     */
    private static boolean isWithinFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Local path: logs in through LoginModule, opens a NetSDK file search for the day range, reads
     * one page of results and posts them. The find handle it sends back stays open for
     * queryChannelStatus and queryDeviceStreams.
     */
    private void queryLeaveWordRecords(Device device, Handler handler, long beginNetYear, long beginNetMonth, long beginNetDay, long endNetYear, long endNetMonth, long endNetDay) {

        long handle = LoginModule.instance().getLoginHandle(device).handle;

        LogUtil.d("LeaveWord", "getLeaveWordRecords handle:" + handle);

        // A zero login handle means there is no usable session. The SDK's last error goes out as
        // the obj of a what=2 message.
        if (handle == 0) {
            if (handler != null) {
                handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                return;
            }
            return;
        }

        // The range covers whole days, from 00:00:00 on the begin day to 23:59:59 on the end day.
        NET_IN_MEDIA_QUERY_FILE stuParam = new NET_IN_MEDIA_QUERY_FILE();
        stuParam.stuStartTime.dwYear = beginNetYear;
        stuParam.stuStartTime.dwMonth = beginNetMonth;
        stuParam.stuStartTime.dwDay = beginNetDay;
        stuParam.stuStartTime.dwHour = 0;
        stuParam.stuStartTime.dwMinute = 0;
        stuParam.stuStartTime.dwSecond = 0;

        stuParam.stuEndTime.dwYear = endNetYear;
        stuParam.stuEndTime.dwMonth = endNetMonth;
        stuParam.stuEndTime.dwDay = endNetDay;
        stuParam.stuEndTime.dwHour = 23;
        stuParam.stuEndTime.dwMinute = 59;
        stuParam.stuEndTime.dwSecond = 59;
        // The remaining query fields are the same on every call; only the dates vary.
        stuParam.szDirs = "";
        stuParam.nMediaType = 2;
        stuParam.nChannelID = 0;
        stuParam.byVideoStream = 1;
        stuParam.nFalgCount = 1;
        stuParam.emFalgLists[0] = 6;

        // A zero file handle means the search did not open, and this is reported like a login
        // failure.
        long fileHandle = INetSDK.FindFileEx(handle, 4, stuParam, 30000);
        if (fileHandle == 0) {
            LogUtil.d("LeaveWord", "FindFileEx Failed!");
            if (handler != null) {
                handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                return;
            }
            return;
        }

        ArrayList<LeaveWordInfo> tempList = new ArrayList<LeaveWordInfo>();
        ArrayList<NET_RECORDFILE_INFO> videoInfoList = new ArrayList<NET_RECORDFILE_INFO>();
        int nRetCount;
        // The structs are created up front so the SDK can fill them in place; the same array is
        // reused for every page.
        NET_OUT_MEDIA_QUERY_FILE[] recFileArray = new NET_OUT_MEDIA_QUERY_FILE[pageSize];
        for (int i = 0; i < pageSize; i++) {
            recFileArray[i] = new NET_OUT_MEDIA_QUERY_FILE();
        }
        do {
            nRetCount = INetSDK.FindNextFileEx(fileHandle, 4, recFileArray, 10000);
            // A count of zero or less ends the loop, but a what=1 message is still posted, with
            // whatever lists were built, possibly empty.
            if (nRetCount <= 0) {
                LogUtil.d("LeaveWord", "FindNextFileEx Failed!,LastError:" + INetSDK.GetLastError() + "--nRetCount:" + nRetCount);
                break;
            }
            for (int i = 0; i < nRetCount; i++) {
                LeaveWordInfo leaveWordInfo = new LeaveWordInfo();
                // The SDK returns fixed-size char arrays; trim removes the padding around the
                // text.
                String filePath = new String(recFileArray[i].szFilePath).trim();
                leaveWordInfo.setFilePath(filePath);
                leaveWordInfo.setStartTime(recFileArray[i].stuStartTime.toString());
                leaveWordInfo.setEndTime(recFileArray[i].stuEndTime.toString());
                // Length is the end stamp minus the start stamp, in whatever unit
                // changeTimeStrToStamp returns. For example, start 10:00:00 and end 10:00:30
                // differ by 30 seconds' worth.
                leaveWordInfo.setLength(TimeUtils.changeTimeStrToStamp(recFileArray[i].stuEndTime.toString(), "yyyy-MM-dd HH:mm:ss") - TimeUtils.changeTimeStrToStamp(recFileArray[i].stuStartTime.toString(), "yyyy-MM-dd HH:mm:ss"));

                String onlinePath = new String(recFileArray[i].szThumbnail).trim();
                leaveWordInfo.setThumbnailPath(onlinePath);

                if (onlinePath != null && SDCardUtil.hasSDCardExist()) {
                    // local copy lives under a folder named after the MD5 of the device IP
                    String locaPath = AppContext.getPreferenceProvider().getLeaveWordPath() + MD5Helper.encode(device.getIp());
                    String relativePath = "";
                    // The local path mirrors the part of the thumbnail path after "LeaveMsg". For
                    // example, ".../LeaveMsg/a/b.jpg" adds "/a/b.jpg" to the folder. With no
                    // marker the suffix is empty and the local path is the folder itself, which
                    // isWithinFolder still accepts.
                    if (onlinePath.contains("LeaveMsg")) {
                        String[] relativePaths = onlinePath.split("LeaveMsg");
                        if (relativePaths != null && relativePaths.length > 1) {
                            relativePath = relativePaths[1];
                        }
                    }

                    String finalLocaPath = locaPath + relativePath;

                    LogUtil.d("LeaveWord", "finalLocaPath:" + finalLocaPath);
                    // A suffix such as "/../.." would resolve outside the device folder; in that
                    // case the entry keeps no local path.
                    if (isWithinFolder(locaPath, finalLocaPath)) {
                        leaveWordInfo.setLocalPath(finalLocaPath);
                    }
                }
                tempList.add(leaveWordInfo);

                // videoInfoList runs parallel to tempList, so entry i of each describes the same
                // file. Assigning the fields shares the SDK output objects by reference.
                NET_RECORDFILE_INFO videoInfo = new NET_RECORDFILE_INFO();
                videoInfo.starttime = recFileArray[i].stuStartTime;
                videoInfo.endtime = recFileArray[i].stuEndTime;
                videoInfo.filename = recFileArray[i].szFilePath;
                videoInfo.bRecType = recFileArray[i].byVideoStream;
                videoInfoList.add(videoInfo);
            }
            // The loop ends after any page that returns pageSize entries or fewer.
            if (nRetCount <= pageSize) {
                break;
            }
        } while (nRetCount > 0);

        // Receivers read "leaveWordInfos", "recordfile_infos" and "findHandle"; the handle is
        // passed back so the caller can continue or close the search.
        Message msg = null;
        msg = new Message();
        msg.what = 1;
        Bundle data = new Bundle();
        data.putParcelableArrayList("leaveWordInfos", tempList);
        data.putSerializable("recordfile_infos", videoInfoList);
        data.putLong("findHandle", fileHandle);
        msg.setData(data);

        if (handler != null) {
            handler.sendMessage(msg);
        }


    }

    /**
     * Cloud path: asks the device service for video messages on one channel and reshapes them into
     * NET_RECORDFILE_INFO, so consumers get the same record type as on the local path.
     */
    private void queryCloudLeaveWordRecords(Device device, int channelNo, Handler handler, long beginNetYear, long beginNetMonth, long beginNetDay, long endNetYear, long endNetMonth, long endNetDay) throws BusinessException {

        // A missing device or cloud entity gives what=2 with no obj, unlike the SDK failures,
        // which attach the last error.
        if (device == null || device.getCloudDevice() == null) {
            if (handler != null) {
                handler.obtainMessage(2).sendToTarget();
            }
            return;
        }


        DeviceEntity deviceEntity = device.getCloudDevice();

        String startTime = formatTime(beginNetYear, beginNetMonth, beginNetDay, "00:00:00");
        String endTime = formatTime(endNetYear, endNetMonth, endNetDay, "23:59:59");

        // The call runs synchronously inside the background task.
        GetVideoMessageInfoWrap wrap = AppContext.getDeviceService().queryVideoMessages(deviceEntity, channelNo, startTime, endTime, 15000);


        if (wrap.getFound() > 0) {
            ArrayList<GetVideoMessageInfo> mGetVideoMessageInfos = wrap.getVideoMessageInfos();
            ArrayList<NET_RECORDFILE_INFO> recordfile_infos = new ArrayList<NET_RECORDFILE_INFO>();
            // The loop is driven by getFound and indexes the returned list, so that list must hold
            // at least getFound entries.
            for (int i = 0; i < wrap.getFound(); i++) {
                GetVideoMessageInfo messageInfo = mGetVideoMessageInfos.get(i);
                NET_RECORDFILE_INFO file_info = new NET_RECORDFILE_INFO();
                // Both time strings are parsed with the same pattern the local path uses to format
                // stamps.
                file_info.starttime = TimeUtils.String2NetTime(messageInfo.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                file_info.endtime = TimeUtils.String2NetTime(messageInfo.getEndTime(), "yyyy-MM-dd HH:mm:ss");
                file_info.filename = messageInfo.getFilePath().toCharArray();
                recordfile_infos.add(file_info);
            }
            Message msg = null;
            msg = new Message();
            msg.what = 1;
            Bundle data = new Bundle();
            // This bundle uses the key "videoMessageInfos" instead of "leaveWordInfos", and
            // findHandle is 0 because no SDK search is open.
            data.putSerializable("videoMessageInfos", wrap.getVideoMessageInfos());
            data.putSerializable("recordfile_infos", recordfile_infos);
            data.putLong("findHandle", 0l);
            msg.setData(data);
            if (handler != null) {
                handler.sendMessage(msg);
            }

        } else {
            // Finding nothing is reported as what=2.
            handler.obtainMessage(2).sendToTarget();
        }
    }





    /**
     * Starts the leave-word record query for deviceId over the given day range. The device and
     * handler are resolved inside the task.
     */
    @Override
    public void sendPtzCommand(long beginNetYear, long beginNetMonth, long beginNetDay, long endNetYear, long endNetMonth, long endNetDay, int deviceId, final int channelId, Handler handler) {


        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                Device device = DeviceManager.instance().getDeviceByID(deviceId);

                // An unknown id is reported as what=2 with the SDK's last error attached.
                if (device == null) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }

                // ids from 1000000 upwards belong to cloud devices and channels
                if (deviceId >= 1000000) {

                    // The cloud channel id carries the same 1000000 offset, so channelId 1000003
                    // looks up channel entity 3, and that entity's getNum is the channel number
                    // sent to the service.
                    int channelNo = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getChannelEntityById(channelId - 1000000).getNum();

                    queryCloudLeaveWordRecords(device, channelNo, handler, beginNetYear, beginNetMonth, beginNetDay, endNetYear, endNetMonth, endNetDay);


                } else {
                    // Local devices go through the NetSDK search, which does not use channelId.
                    queryLeaveWordRecords(device, handler, beginNetYear, beginNetMonth, beginNetDay, endNetYear, endNetMonth, endNetDay);
                }
            }
        };

        new RxThread().createThread(task);
    }

    /**
     * Reads further results from a find handle that queryLeaveWordRecords returned. It repeats
     * that method's login check and page loop, but opens no new search.
     */
    @Override
    public void queryChannelStatus(int deviceId, Handler handler, long findHandle) {

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                Device device = DeviceManager.instance().getDeviceByID(deviceId);

                if (device == null) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }
                long handle = LoginModule.instance().getLoginHandle(device).handle;
                LogUtil.d("LeaveWord", "getLeaveWordRecords handle:" + handle);

                if (handle == 0) {
                    if (handler != null) {
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                        return;
                    }
                    return;
                }

                ArrayList<LeaveWordInfo> tempList = new ArrayList<LeaveWordInfo>();
                ArrayList<NET_RECORDFILE_INFO> videoInfoList = new ArrayList<NET_RECORDFILE_INFO>();
                int nRetCount;
                NET_OUT_MEDIA_QUERY_FILE[] recFileArray = new NET_OUT_MEDIA_QUERY_FILE[pageSize];
                for (int i = 0; i < pageSize; i++) {
                    recFileArray[i] = new NET_OUT_MEDIA_QUERY_FILE();
                }
                do {
                    // This is the caller's handle, so a handle already closed by
                    // queryDeviceStreams or a cloud handle of 0 goes to the SDK unchanged.
                    nRetCount = INetSDK.FindNextFileEx(findHandle, 4, recFileArray, 10000);
                    if (nRetCount <= 0) {
                        LogUtil.d("LeaveWord", "FindNextFileEx Failed!,LastError:" + INetSDK.GetLastError());
                        break;
                    }
                    for (int i = 0; i < nRetCount; i++) {
                        LeaveWordInfo leaveWordInfo = new LeaveWordInfo();
                        String filePath = new String(recFileArray[i].szFilePath).trim();
                        leaveWordInfo.setFilePath(filePath);
                        leaveWordInfo.setStartTime(recFileArray[i].stuStartTime.toString());
                        leaveWordInfo.setEndTime(recFileArray[i].stuEndTime.toString());
                        leaveWordInfo.setLength(TimeUtils.changeTimeStrToStamp(recFileArray[i].stuEndTime.toString(), "yyyy-MM-dd HH:mm:ss") - TimeUtils.changeTimeStrToStamp(recFileArray[i].stuStartTime.toString(), "yyyy-MM-dd HH:mm:ss"));
                        String onlinePath = new String(recFileArray[i].szThumbnail).trim();
                        leaveWordInfo.setThumbnailPath(onlinePath);

                        if (onlinePath != null && SDCardUtil.hasSDCardExist()) {
                            String locaPath = AppContext.getPreferenceProvider().getLeaveWordPath() + MD5Helper.encode(device.getIp());

                            String relativePath = "";
                            if (onlinePath.contains("LeaveMsg")) {
                                String[] relativePaths = onlinePath.split("LeaveMsg");
                                if (relativePaths != null && relativePaths.length > 1) {
                                    relativePath = relativePaths[1];
                                }
                            }

                            String finalLocaPath = locaPath + relativePath;

                            LogUtil.d("LeaveWord", "finalLocaPath:" + finalLocaPath);
                            if (isWithinFolder(locaPath, finalLocaPath)) {
                                leaveWordInfo.setLocalPath(finalLocaPath);
                            }
                        }
                        tempList.add(leaveWordInfo);

                        NET_RECORDFILE_INFO videoInfo = new NET_RECORDFILE_INFO();
                        videoInfo.starttime = recFileArray[i].stuStartTime;
                        videoInfo.endtime = recFileArray[i].stuEndTime;
                        videoInfo.filename = recFileArray[i].szFilePath;
                        videoInfo.bRecType = recFileArray[i].byVideoStream;
                        videoInfoList.add(videoInfo);
                    }
                    if (nRetCount <= pageSize) {
                        break;
                    }
                } while (nRetCount > 0);
                Message msg = null;
                msg = new Message();
                msg.what = 1;
                Bundle data = new Bundle();
                data.putParcelableArrayList("leaveWordInfos", tempList);
                data.putSerializable("recordfile_infos", videoInfoList);
                // The same handle is echoed back so the caller can keep paging or close it.
                data.putLong("findHandle", findHandle);
                msg.setData(data);

                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };

        new RxThread().createThread(task);
    }

    /**
     * Ends an SDK search begun by queryLeaveWordRecords.
     */
    @Override
    public void queryDeviceStreams(long findHandle, Handler handler) {

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                // Nothing is posted to the handler after the close, whatever the result.
                INetSDK.FindRecordClose(findHandle);

            }
        };

        new RxThread().createThread(task);
    }
}
