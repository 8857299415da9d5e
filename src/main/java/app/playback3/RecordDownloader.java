/*
 * Runs record jobs for playback windows on a background thread and reports to the caller's
 * Handler, where what 1 carries the result and what 2 an error code. Downloads split on device id.
 * High ids build a JSON job for the open SDK from the window's rtsp, http or cloud camera settings
 * and register a listener that turns progress into PlayEvents. Lower ids log in and download by
 * time through INetSDK. Other jobs check backup rights and fetch monthly record flags from the
 * device or the cloud service. stopRequested is shared by queryRecordCount, which sets it and
 * waits, and setPlaybackMode, which clears it.
 */
package app.playback3;

import android.os.Bundle;
import android.os.Handler;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_RECORD_STATUS;
import com.company.NetSDK.NET_TIME;
import com.lechange.opensdk.LCOpenSDK_Download;
import com.lechange.opensdk.LCOpenSDK_DownloadListener;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseLoginTask;
import com.mm.android.playmodule.dipatcher.DownloadCallback;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.download.DownloadManager;
import com.mm.android.playmodule.manager.download.DownloadRecord;
import event.PlayEvent;
import sdk.AppContext;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordDownloader extends PreviewModelImpl implements PlaybackModel {

    public static final String TAG2;

    static {
        // Log tag used only for the INetSDK download handle.
        TAG2 = "h";
    }

    /**
     * Volatile so that a write made by setPlaybackMode on one thread is seen by the waiting loop
     * in queryRecordCount, which runs on the rx thread.
     */
    volatile boolean stopRequested = false;

    /**
     * Returns at once; all work happens in doTask and results arrive later as handler messages.
     * postion is used only on the INetSDK path, and recordFiles only on the rtsp and http paths.
     */
    @Override
    public void downloadRecord(final WindowInfo window, final int postion, final NET_TIME start, final NET_TIME end, final String path, final List<NET_RECORDFILE_INFO> recordFiles, final Handler handler) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                Device device = PlayHelper.getWindowDevice(window);
                // With no device for the window the task ends with what 2 and code -1, before any
                // download record is created.
                if (device == null) {
                    handler.obtainMessage(2, Integer.valueOf(-1)).sendToTarget();
                    return;
                }
                // If the camera type is neither rtsp, http nor cloud, js stays empty and is still
                // handed to the open SDK.
                JSONObject js;
                // Devices with ids from 1000000 upward are downloaded through the open SDK
                if(device.getId() >= 1000000) {
                    // The record is created before the JSON is built because its task id names the
                    // SDK job. The progress listener looks records up again by its first argument.
                    DownloadRecord DownloadRecord = DownloadManager.Companion.getInstance().createRecord();
                    DownloadRecord.setPath(path);
                    js = new JSONObject();
                    try {
                        if(window.getCameraType() == WindowInfo.CameraType.rtsp){
                            RTSPPBCamera rtspCamera = (RTSPPBCamera)window.getWindowChannelInfo().cameraParam;
                            RTSPPBCameraParam rtspRtspPBCameraParam = rtspCamera.getCameraParam();
                            // The top level holds the download class name, and that same name keys
                            // the object with its settings, e.g. className RTSPDownload with the
                            // settings under RTSPDownload.
                            js.put("className", "RTSPDownload");
                            {
                                JSONObject downloadJs = new JSONObject();
                                downloadJs.put("isEncrypt", true);
                                downloadJs.put("psk", rtspRtspPBCameraParam.getPsk());
                                downloadJs.put("encryptType", rtspRtspPBCameraParam.getEncryptType());
                                downloadJs.put("filePath",path);
                                downloadJs.put("fileType", 0);
                                downloadJs.put("userName", device.getUserName());
                                downloadJs.put("pwd", device.getPassWord());
                                // Begin and end go out as timestamps parsed from the NET_TIME text
                                // with the yyyy-MM-dd HH:mm:ss pattern. The outer settings and the
                                // ext object each carry their own copy.
                                downloadJs.put("needBeginTime",TimeUtils.getStampTime(start.toString(),"yyyy-MM-dd HH:mm:ss"));
                                downloadJs.put("needEndTime",TimeUtils.getStampTime(end.toString(),"yyyy-MM-dd HH:mm:ss"));
                                {
                                    JSONObject extJs = new JSONObject();
                                    // getCloudDevice must not be null here; the serial number is
                                    // taken from it, not from the camera param.
                                    extJs.put("deviceSN",device.getCloudDevice().getSN());
                                    extJs.put("channelId",window.getChannelId());
                                    extJs.put("beginTime",TimeUtils.getStampTime(start.toString(),"yyyy-MM-dd HH:mm:ss"));
                                    extJs.put("endTime",TimeUtils.getStampTime(end.toString(),"yyyy-MM-dd HH:mm:ss"));
                                    extJs.put("isForceMts",true);
                                    RtspExtInfo rtspExtInfo = rtspRtspPBCameraParam.getRtspExtInfo();
                                    // The token is added only when both the ext info and its open
                                    // user info exist; otherwise openUserInfo is left out of the
                                    // ext object.
                                    if(rtspExtInfo!=null && rtspExtInfo.getOpenUserInfo() != null){
                                        JSONObject openUserJs = new JSONObject();
                                        openUserJs.put("token",rtspExtInfo.getOpenUserInfo().getToken());
                                        extJs.put("openUserInfo",openUserJs);
                                    }
                                    downloadJs.put("rtspExtInfo",extJs);
                                }
                                // A null list leaves recordFileList out entirely, while an empty
                                // list sends an empty array.
                                if(recordFiles !=null){
                                    JSONArray rfs = new JSONArray();
                                    for(NET_RECORDFILE_INFO e:recordFiles){
                                        JSONObject jsRfs = new JSONObject();
                                        // The filename array becomes the string without the null
                                        // padding after the name.
                                        jsRfs.put("fileName",new String(e.filename).trim());
                                        // Each file's own start and end times are converted the
                                        // same way as the requested range.
                                        jsRfs.put("beginTime",TimeUtils.getStampTime(e.starttime.toString(),"yyyy-MM-dd HH:mm:ss"));
                                        jsRfs.put("endTime",TimeUtils.getStampTime(e.endtime.toString(),"yyyy-MM-dd HH:mm:ss"));
                                        rfs.put(jsRfs);
                                    }
                                    downloadJs.put("recordFileList",rfs);
                                }

                                js.put("RTSPDownload",downloadJs);
                            }

                        }else if(window.getCameraType() == WindowInfo.CameraType.http){
                            // Same layout as the rtsp branch, but named HttpDownload, with the ext
                            // fields under httpExtInfo and the token read from the http ext info.
                            HttpPBCamera httpPBCamera = (HttpPBCamera)window.getWindowChannelInfo().cameraParam;
                            HttpPBCameraParam httpPBCameraParam = httpPBCamera.getCameraParam();
                            js.put("className","HttpDownload");
                            {
                                JSONObject downloadJs = new JSONObject();
                                downloadJs.put("isEncrypt", true);
                                downloadJs.put("psk",httpPBCameraParam.getPsk());
                                downloadJs.put("encryptType",httpPBCameraParam.getEncryptType());
                                downloadJs.put("filePath",path);
                                downloadJs.put("fileType", 0);
                                downloadJs.put("userName", device.getUserName());
                                downloadJs.put("pwd", device.getPassWord());
                                downloadJs.put("needBeginTime",TimeUtils.getStampTime(start.toString(),"yyyy-MM-dd HH:mm:ss"));
                                downloadJs.put("needEndTime",TimeUtils.getStampTime(end.toString(),"yyyy-MM-dd HH:mm:ss"));
                                {
                                    JSONObject extJs = new JSONObject();
                                    extJs.put("deviceSN",device.getCloudDevice().getSN());
                                    extJs.put("channelId",window.getChannelId());
                                    extJs.put("beginTime",TimeUtils.getStampTime(start.toString(),"yyyy-MM-dd HH:mm:ss"));
                                    extJs.put("endTime",TimeUtils.getStampTime(end.toString(),"yyyy-MM-dd HH:mm:ss"));
                                    extJs.put("isForceMts",true);
                                    HttpExtInfo httpExtInfo = httpPBCameraParam.getHttpExtInfo();
                                    if(httpExtInfo!=null && httpExtInfo.getOpenUserInfo() != null){
                                        JSONObject openUserJs = new JSONObject();
                                        openUserJs.put("token",httpExtInfo.getOpenUserInfo().getToken());
                                        extJs.put("openUserInfo",openUserJs);
                                    }
                                    downloadJs.put("httpExtInfo",extJs);
                                }
                                if(recordFiles !=null){
                                    JSONArray rfs = new JSONArray();
                                    for(NET_RECORDFILE_INFO e:recordFiles){
                                        JSONObject jsRfs = new JSONObject();
                                        jsRfs.put("fileName",new String(e.filename).trim());
                                        jsRfs.put("beginTime",TimeUtils.getStampTime(e.starttime.toString(),"yyyy-MM-dd HH:mm:ss"));
                                        jsRfs.put("endTime",TimeUtils.getStampTime(e.endtime.toString(),"yyyy-MM-dd HH:mm:ss"));
                                        rfs.put(jsRfs);
                                    }
                                    downloadJs.put("recordFileList",rfs);
                                }
                                js.put("HttpDownload",downloadJs);
                            }
                        }else if(window.getCameraType() == WindowInfo.CameraType.cloud){
                            // A cloud-storage record (the cloud record list's download key): the
                            // record is named by its id, device and channel.
                            CloudPBCameraParam cloudParam = ((CloudPBCamera)window.getWindowChannelInfo().cameraParam).getCameraParam();
                            // Unlike the other two types, serial and channel come from the M3u ext
                            // info, which must not be null, along with a record id. No user name,
                            // password, file list, needBeginTime, needEndTime or isForceMts is
                            // sent.
                            M3uExtInfo m3uExtInfo = cloudParam.getM3uExtInfo();
                            js.put("className","CloudDownload");
                            JSONObject downloadJs = new JSONObject();
                            downloadJs.put("isEncrypt", true);
                            downloadJs.put("psk", cloudParam.getPsk());
                            downloadJs.put("encryptType", cloudParam.getEncryptType());
                            downloadJs.put("filePath", path);
                            downloadJs.put("fileType", 0);
                            JSONObject extJs = new JSONObject();
                            extJs.put("deviceSN", m3uExtInfo.getDeviceSN());
                            extJs.put("channelId", m3uExtInfo.getChannelId());
                            extJs.put("recordId", m3uExtInfo.getRecordId());
                            extJs.put("beginTime",TimeUtils.getStampTime(start.toString(),"yyyy-MM-dd HH:mm:ss"));
                            extJs.put("endTime",TimeUtils.getStampTime(end.toString(),"yyyy-MM-dd HH:mm:ss"));
                            downloadJs.put("m3uExtInfo", extJs);
                            js.put("CloudDownload", downloadJs);
                        }
                        // Registered on every download, just before startDownloadWithJsonString is
                        // called.
                        LCOpenSDK_Download.setListener(new LCOpenSDK_DownloadListener() {
                            @Override
                            public void onDownloadProgress(int i, float v, int i1) {
                                super.onDownloadProgress(i, v, i1);
                                DownloadRecord DownloadRecord = DownloadManager.Companion.getInstance().getRecord(i);
                                // If no record matches the id, no event is sent, but the log line
                                // below still runs.
                                if (DownloadRecord != null) {
                                    String path = DownloadRecord.getPath();
                                    // The event name is the file name without its folder and
                                    // extension, e.g. /sdcard/rec/cam1.mp4 gives cam1. A path with
                                    // no dot after its last slash makes substring throw.
                                    String name = path.substring(path.lastIndexOf("/")+1, path.lastIndexOf("."));
                                    PlayEvent event = new PlayEvent(PlayEvent.DOWNLOAD_PROGRESS);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("name", name);
                                    // v times 100 is truncated, so 0.456 gives 45.
                                    bundle.putInt("percent", (int) (v *  100));
                                    event.setBundle(bundle);
                                    event.notifyEvent();
                                }
                                LogUtil.d("V1.99.300", "onDownloadProgress: i = " + i + ", v = " + v + ", i1 = " + i1);
                            }

                            @Override
                            public void onDownloadReceiveData(int i, int i1) {
                                super.onDownloadReceiveData(i, i1);
                            }

                            @Override
                            public void onDownloadState(int i, String s, int i1) {
                                super.onDownloadState(i, s, i1);
                                LogUtil.d("V1.99.300", "onDownloadState: i = " + i + ", s = " + s + ", i1 = " + i1);
                            }
                        });
                        LogUtil.d("V1.99.300", "json className = " + js.optString("className"));
                        // The SDK's return value is stored as the record's status. Then the record
                        // is saved and sent to the handler under what 1, so the caller gets the
                        // record itself, not a bare code.
                        int ret = LCOpenSDK_Download.startDownloadWithJsonString(DownloadRecord.getTaskId(), js.toString());
                        LogUtil.d("V1.99.300","ret = "+ret);
                        DownloadRecord.setStatus(ret);
                        DownloadManager.Companion.getInstance().saveRecord(DownloadRecord);
                        handler.obtainMessage(1, DownloadRecord).sendToTarget();
                    }catch (JSONException e){
                        // A JSON error only prints its stack trace: the record is not saved and
                        // the handler gets no message.
                        e.printStackTrace();
                    }
                }else {
                    // Lower ids use the shared DownloadCallback instance and a login handle. A
                    // handle of 0 means the login failed, and the SDK's last error is reported
                    // under what 2.
                    DownloadCallback callback = DownloadCallback.getInstance();
                    long handle = getLoginHandle2(device);
                    if (handle == 0L) {
                        handler.obtainMessage(2, Integer.valueOf(INetSDK.GetLastError())).sendToTarget();
                        return;
                    }
                    // The same callback object is passed for both callback parameters, with -1 and
                    // null as the last two arguments.
                    long lDownload = INetSDK.DownloadByTimeEx2(handle, window.getChannelNum(), postion, start, end, path, callback, callback, -1, null);
                    LogUtil.d(RecordDownloader.TAG2, "lDownload: " + lDownload);
                    if (lDownload != 0L) {

                        // Only a nonzero download handle is mapped to the file's base name, which
                        // is cut from the path the same way as in the progress listener.
                        callback.getNames().put(lDownload, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
                        System.out.println(callback.getNames().toString());
                    }
                    // Sent even when lDownload is 0. The long handle is narrowed to int, so only
                    // its low 32 bits reach the caller.
                    handler.obtainMessage(1, Integer.valueOf((int) lDownload)).sendToTarget();
                }
            }
        };

        rxThread.createThread(rx);
    }

    /**
     * The flag is raised here, before the task starts, so the loop waits until some other caller
     * clears it through setPlaybackMode(false). The handler always gets what 1 with a Boolean.
     */
    @Override
    public void queryRecordCount(final Handler handler) {
        this.stopRequested = true;
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                // Waits up to ten seconds for the flag to be cleared
                int i = 0;
                // An interrupted sleep does not increment i, so repeated interrupts can keep the
                // loop running past ten seconds.
                while ((RecordDownloader.this.stopRequested) && (i < 10)) {
                    try {
                        Thread.sleep(1000L);
                        i++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // valid is false whenever all ten sleeps ran, even if the flag was cleared during
                // the last one. E.g. if it is cleared during the third sleep, i is 3 and the
                // result is true.
                boolean valid = i < 10;
                handler.obtainMessage(1, Boolean.valueOf(valid)).sendToTarget();
            }
        };
        this.rxThread.createThread(rx);
    }

    @Override
    public void setPlaybackMode(boolean mode) {
        // Writing false ends a pending queryRecordCount wait at its next check; writing true does
        // not end it.
        this.stopRequested = mode;
    }

    @Override
    public void playRecordFile(final WindowInfo window, final Handler handler) {
        BaseLoginTask rx = new BaseLoginTask(handler, window) {
            @Override
            public void doLoginTask(int state, long handle) {
                // The device is looked up again here; if there is none, what 2 with -1 is sent
                // without querying rights.
                Device device = PlayHelper.getWindowDevice(window);
                if (device == null) {
                    handler.obtainMessage(2, Integer.valueOf(-1)).sendToTarget();
                    return;
                }
                IN_QueryRights inParam = new IN_QueryRights();
                inParam.nUserName = device.getUserName();
                // Both backup rights are requested in one query for the device's user, over the
                // handle the login task supplies.
                inParam.rights = new String[]{"AuthBackup", "Backup"};
                OUT_QueryRights outParam = new OUT_QueryRights();
                boolean result = CommonConfigServer.instance().queryRightList(handle, inParam, outParam);
                // The error code is checked before the result, so -7777 gives 7003 even when the
                // query returned true. Otherwise false gives 7001 and true gives 7002, all under
                // what 1.
                if (outParam.nErrorCode == -7777) {
                    handler.obtainMessage(1, Integer.valueOf(7003)).sendToTarget();
                } else if (!result) {
                    handler.obtainMessage(1, Integer.valueOf(7001)).sendToTarget();
                } else {
                    handler.obtainMessage(1, Integer.valueOf(7002)).sendToTarget();
                }
            }
        };
        this.rxThread.createThread(rx);
    }

    public void queryMonthRecordStatus(final Device device, final int channelId, final int year, final int month, final int queryFlag, final Handler handler) {
        // A bare WindowInfo holding only the device lets BaseLoginTask log in to it without a real
        // playback window.
        WindowInfo windowInfo = new WindowInfo();
        windowInfo.setDevice(device);

        BaseLoginTask rx = new BaseLoginTask(handler, windowInfo) {
            @Override
            public void doLoginTask(int state, long handle)
                    throws BusinessException {
                // The query starts at 00:00:00 on day 1 of the given year and month.
                NET_TIME netTime = TimeUtils.toNetTime(year, month, 1, 0, 0, 0);
                NET_RECORD_STATUS status = new NET_RECORD_STATUS();
                if (INetSDK.QueryRecordStatus(handle, channelId, 0, netTime, null, status, 5000)) {
                    // Each SDK entry equal to 1 becomes true and any other value false, e.g. {0,
                    // 1, 2} gives {false, true, false}. The result has the same length as the
                    // SDK's array.
                    boolean[] flag = new boolean[status.flag.length];
                    for (int i = 0; i < status.flag.length; i++) {
                        flag[i] = (status.flag[i] == 1);
                    }
                    handler.obtainMessage(1, flag).sendToTarget();
                } else {
                    // A failed query reports the SDK's last error under what 2.
                    handler.obtainMessage(2, Integer.valueOf(INetSDK.GetLastError())).sendToTarget();
                }
            }
        };
        this.rxThread.createThread(rx);
    }

    public void queryCloudRecordStatus(final Device device, final int channelId, final int year, final int month, int queryFlag, final Handler handler) {
        BaseRxOnSubscribe rx = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The device's IP field and the channel as text identify the camera, and
                // SaasDeviceAll selects the event types. The flags are sent as returned under what
                // 1. A BusinessException leaves doTask before any message is sent.
                boolean[] flag = AppContext.getDeviceService().queryCloudRecordFlags(device.getIp(), String.valueOf(channelId), year, month, RecordInfo.RecordEventType.SaasDeviceAll, 15000);
                handler.obtainMessage(1, flag).sendToTarget();
            }
        };
        this.rxThread.createThread(rx);
    }
}
