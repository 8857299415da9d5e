/*
 * Builds the camera and talker parameter objects the play component runs on, for live view, device
 * playback, cloud recordings and local files, and answers ability, online and sharing questions
 * about the window a camera plays in. Channel and device ids at or above 1000000 are looked up in
 * the per-account cloud DAOs after subtracting that offset, while smaller ids come from the local
 * ChannelManager and DeviceManager. The live and playback builders return a CameraHolder whose
 * camera list is paired with a map from window index to an extras Hashtable. toWindowInfo later
 * reads those same extras keys back into a WindowInfo, so the key names written and read must stay
 * in step. Talkers are built either from scratch for a device or from the camera already playing
 * in a window, reusing its credentials, handle key and reuse flags.
 */
package com.mm.android.playmodule.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.OpenUserInfo;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.lechange.opensdk.LCOpenSDK_LoginManager;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.db.ddns.DDNSConfig;
import com.mm.android.mobilecommon.entity.wifi.DDNSConnectResult;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.base.PlaybackParams;
import com.mm.android.playmodule.dipatcher.StreamSwitcher;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.playmodule.talker.DHHttpTalker;
import com.mm.android.playmodule.talker.DHHttpTalkerParam;
import com.mm.android.playmodule.talker.DirectTalker;
import com.mm.android.playmodule.talker.DirectTalkerParam;
import com.mm.android.playmodule.talker.RTSPExtInfo;
import com.mm.android.playmodule.talker.RTSPTalker;
import com.mm.android.playmodule.talker.RTSPTalkerParam;
import com.mm.db.Messages;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import app.common.CameraHolder;
import app.common.PlayConfig;
import app.play.ui.PlayController;
import event.PlayEvent;
import app.playback3.PreviewModel;
import resources.StringRes;
import sdk.AppContext;

public class PlayHelper {

    public enum PageChangeType {
        page_trun,
        page_max,
        page_resume
    }

    public enum PlayState {
        STATUS_PLAYING,
        STATUS_STOPED,
        STATUS_PAUSE,
        STATUS_REQUESTING,
        STATUS_FAILED,
        STATUS_SEEKING
    }

    public enum ScreenMode {
        port,
        land
    }

    /**
     * The constant name, not its ordinal, is sent: the talker builders pass talkMode.name() as the
     * device type of the talk extension info, so renaming a constant changes what is sent. Only
     * device forces the talk channel to 0.
     */
    public enum TalkMode {
        device,
        channel
    }

    /**
     * As with TalkMode, talkType.name() is what reaches the talk extension info and the talk
     * request report, so the constant spellings are part of the data sent.
     */
    public enum TalkType {
        talk,
        call
    }

    public enum VideoType {
        dav,
        mp4,
        online_dav
    }

    public enum WindowMode {
        ptz,
        fisheye,
        focus,
        recordcut,
        common
    }

    public enum WinState {
        NORMAL,
        PROGRESS,
        REFRESH,
        REPLAY,
        PLAYING,
        NONE,
        LOCK,
        SLEEP
    }

    public enum FlashBtn {
        eptz,
        talk,
        record
    }

    public enum FunctionMode {
        camera,
        door,
        alarmbox
    }

    public enum PlayDeviceType {
        door,
        door_cloud,
        alarmbox,
        common_push,
        alarmbox_push,
        door_push,
        common,
        common_cloud,
        preview_nav
    }

    public enum PlayMode {
        preview,
        calling,
        playback,
        cloud_playback,
        file
    }

    /**
     * Values getSplitMode hands out; three is never chosen there, because counts up to 16 that are
     * not 1, 9 or 16 all map to four.
     */
    public enum SpliteMode {
        one,
        four,
        nine,
        sixteen
    }

    /**
     * Joins serial and channel number with a plus, for example "SN1" and 3 give "SN1+3". The same
     * key is set on HTTP cameras and talkers and is passed to PlayController.isOptHandleOk, so
     * every side must build it through this method for shared links to match.
     */
    public static String buildHandleKey(String deviceSN, int channelNum) {
        return deviceSN + "+" + channelNum;
    }

    /**
     * A channel number of -1 means the question is about the device, so only the device-level
     * check runs; any other number lets a channel's own ability answer as well.
     */
    public static boolean hasChannelAbility(int deviceId, String deviceSN, int channelNum, String ability,
            PreviewModel previewModel) {
        return channelNum != -1 ? hasDeviceOrChannelAbility(deviceId, deviceSN, channelNum, ability, previewModel)
                : isDeviceAbilitySupported(deviceId, ability, previewModel);
    }

    /**
     * Checks the cloud device's ability first and falls back to the channel's ability looked up by
     * serial and number, so either one listing the ability is enough.
     */
    private static boolean hasDeviceOrChannelAbility(int deviceId, String deviceSN, int channelNum, String ability,
            PreviewModel previewModel) {
        // Local ids (below 1000000) never report an ability here; only cloud entities carry the
        // ability lists being searched.
        if (deviceId >= 1000000) {
            DeviceEntity deviceEntity = previewModel.getDeviceEntityById(deviceId - 1000000);
            if (deviceEntity != null) {
                if (deviceEntity.getAbility() != null && deviceEntity.getAbility().contains(ability)) {
                    return true;
                }
                ChannelEntity channelEntity = previewModel.getChannelBySNAndNum2(deviceSN, channelNum);
                if (channelEntity != null && channelEntity.getAbility() != null
                        && channelEntity.getAbility().contains(ability)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Converts an IPv4 address stored in little-endian int form to dotted notation. */
    public static String intToIpString(int address) {
        int shifted = address >>> 8;
        int shiftedTwice = shifted >>> 8;
        return (address & 0xff) + "." + (shifted & 0xff) + "." + (shiftedTwice & 0xff) + "."
                + (shiftedTwice >>> 8 & 0xff);
    }

    /**
     * Decides whether a channel's device should be reached through its DDNS domain by running a
     * connectivity test against the domain, using the phone's DHCP DNS server. Both maps are owned
     * by the caller and live for one build: deviceCache avoids reloading a device per channel, and
     * resultCache keyed by device IP means the test runs once per device even when several of its
     * channels are played. The returned object is never null; when no device or no DDNS config is
     * found it is the freshly constructed result with no ddnsConfig.
     */
    private static DDNSConnectResult testDdnsConnect(Context context, int channelId, HashMap<String, Device> deviceCache,
            HashMap<String, DDNSConnectResult> resultCache) {
        DDNSConnectResult dDNSConnectResult = new DDNSConnectResult();
        Device device;
        // Cloud channel: the channel entity is found by id minus 1000000 and its device is cached
        // under the device serial. A missing channel entity leaves device null, so the returned
        // result is the untouched default.
        if (channelId >= 1000000) {
            ChannelEntity channelEntityById = ChannelDao.getInstance(context,
                    AppContext.getAccountProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
            if (channelEntityById != null) {
                device = deviceCache.get(channelEntityById.getDeviceSN());
                if (device == null) {
                    DeviceEntity deviceBySN = DeviceDao.getInstance(context,
                            AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(channelEntityById.getDeviceSN());
                    // The cached Device gets the entity's real password, since the Device made by
                    // toDevice is used to build logins later in the same pass.
                    device = deviceBySN.toDevice();
                    device.setPassWord(deviceBySN.getRealPwd());
                    deviceCache.put(deviceBySN.getSN(), device);
                }
            } else {
                device = null;
            }
        } else {
            // Local channel: the cache key is the channel's device id as text. When the channel is
            // unknown the key is "", the device is still looked up by channel id, but nothing is
            // cached under the empty key.
            Channel channelByID = ChannelManager.instance().getChannelByID(channelId);
            String deviceKey;
            if (channelByID != null) {
                deviceKey = String.valueOf(channelByID.getdId());
            } else {
                deviceKey = "";
            }
            device = deviceCache.get(deviceKey);
            if (device == null) {
                device = DeviceManager.instance().getDeviceByChannelID(channelId);
                if (!TextUtils.isEmpty(deviceKey)) {
                    deviceCache.put(deviceKey, device);
                }
            }
        }
        if (device != null) {
            // A device already tested in this build returns the stored result without another
            // network test.
            if (resultCache.get(device.getIp()) != null) {
                return resultCache.get(device.getIp());
            }
            List<DDNSConfig> list = DeviceManager.instance().queryDDNSConfigByDevice(device);
            // Only the first DDNS config is used. With no config nothing is stored in resultCache,
            // so each later channel of the same device repeats the config query.
            if (list != null && list.size() > 0) {
                DDNSConfig dDNSConfig = list.get(0);
                String domain = dDNSConfig.getDomain();
                WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                String dns;
                // The DNS server handed out by the current DHCP lease is preferred; without lease
                // info the test falls back to 8.8.8.8.
                if (wifiManager.getDhcpInfo() != null) {
                    dns = intToIpString(wifiManager.getDhcpInfo().dns1);
                } else {
                    dns = "8.8.8.8";
                }
                // The connectivity test gets the domain, port 37777, true, the DNS server and 80;
                // its boolean result alone sets isUseDDNSPolicy, and buildPlayParams then relies
                // on ddnsConfig being set whenever that flag is true, which holds because both are
                // stored together here.
                dDNSConnectResult.isUseDDNSPolicy = LCOpenSDK_LoginManager.connectingTest(domain, 37777, true, dns, 80);
                LogUtil.d("V1.99.201", "testDDNSConnect: domain = " + domain + ",port = 37777,dns = " + dns
                        + ",test = " + dDNSConnectResult.isUseDDNSPolicy);
                dDNSConnectResult.ddnsConfig = dDNSConfig;
                resultCache.put(device.getIp(), dDNSConnectResult);
            }
        }
        return dDNSConnectResult;
    }

    /**
     * Adds playback keys to the same Bundle it receives and returns it, for an alarm-box push that
     * arrives as a serialized Messages object under "Message" plus a "ChannelID" int. The playback
     * window starts 15 seconds before the alarm and ends getPreRecordSeconds after it.
     */
    public static Bundle buildAlarmBoxPushBundle(Bundle bundle) {
        Messages messages = (Messages) bundle.getSerializable("Message");
        String deviceName = messages.getDeviceName();
        String alarmTime = messages.getAlarmTime();
        int channelId = bundle.getInt("ChannelID");
        Channel channelByID = ChannelManager.instance().getChannelByID(channelId);
        // When the local channel is not found the bundle comes back unchanged, with none of the
        // playback keys.
        if (channelByID != null) {
            bundle.putInt("playbackType", -1);
            bundle.putInt("channelId", channelId);
            bundle.putInt("channelNum", channelByID.getNum());
            bundle.putString("channelName", channelByID.getName());
            bundle.putString("deviceName", deviceName);
            bundle.putBoolean("isAlarmBoxPushEvent", true);
            // Alarm times must be "yyyy-MM-dd HH:mm:ss"; a parse failure is only printed, leaving
            // alarmDate null so the channel keys are written but no start or end time keys.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date alarmDate = null;
            try {
                alarmDate = simpleDateFormat.parse(alarmTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int preRecordSeconds = getPreRecordSeconds();
            if (alarmDate != null) {
                // Field 13 is Calendar.SECOND. Example: an alarm at 12:00:00 with the 15 second
                // setting gives a start of 11:59:45 and an end of 12:00:15.
                Date addDate = TimeUtils.addDate(alarmDate, 13, -15);
                Date addDate2 = TimeUtils.addDate(alarmDate, 13, preRecordSeconds);
                Calendar startCalendar = TimeUtils.Date2Calendar(addDate);
                Calendar endCalendar = TimeUtils.Date2Calendar(addDate2);
                // Calendar field numbers 1, 2, 5, 11, 12 and 13 are YEAR, MONTH, DAY_OF_MONTH,
                // HOUR_OF_DAY, MINUTE and SECOND. MONTH counts from 0, hence the +1. Year, month
                // and day come from the start time only, so a window crossing midnight keeps the
                // start date with end hours of the next day.
                bundle.putInt("year", startCalendar.get(1));
                bundle.putInt("month", startCalendar.get(2) + 1);
                bundle.putInt("day", startCalendar.get(5));
                bundle.putInt("startHour", startCalendar.get(11));
                bundle.putInt("startMinute", startCalendar.get(12));
                bundle.putInt("startSecond", startCalendar.get(13));
                bundle.putInt("endHour", endCalendar.get(11));
                bundle.putInt("endMinute", endCalendar.get(12));
                bundle.putInt("endSecond", endCalendar.get(13));
            }
        }
        return bundle;
    }

    /**
     * Turns a "::"-separated push text into playback bundle keys. The text needs at least five
     * parts: device name, device id, channel number, a type at index 3 and the alarm time at index
     * 4; fewer parts throw ArrayIndexOutOfBoundsException, and a non-numeric device id throws
     * NumberFormatException.
     */
    public static Bundle buildPushBundle(Context context, int[] channelNums, String pushContent) {
        Bundle bundle = new Bundle();
        String[] split = pushContent.split("::");
        String deviceName = split[0];
        String deviceIdText = split[1];
        String channelNumText = split[2];
        String alarmTime = split[4];
        int deviceId = Integer.parseInt(deviceIdText);
        List<Channel> channels = new ArrayList<>();
        // Cloud device ids (at or above 1000000) list every channel of the device by serial and
        // convert each entity; local ids use the device's normal channels. The list index is then
        // treated as the channel number.
        if (deviceId >= 1000000) {
            DeviceEntity deviceById = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                    .getDeviceById(deviceId - 1000000);
            for (ChannelEntity channelEntity : ChannelDao.getInstance(context,
                    AppContext.getAccountProvider().getUsername(3)).getChannelListBySN(deviceById.getSN())) {
                channels.add(channelEntity.toChannel());
            }
        } else {
            channels = ChannelManager.instance().getNormalChannelsByDid(deviceId);
        }
        // For "AlarmLocal" pushes a channel number past the end of the list is clamped to the last
        // index. Example: two channels and channel text "3" become "1".
        if (split[3].equals("AlarmLocal") && channels.size() - 1 < Integer.valueOf(channelNumText).intValue()) {
            channelNumText = "" + (channels.size() - 1);
        }
        // Channel numbers passed in by the caller win over the number in the push text; only the
        // first element is used.
        if (channelNums != null && channelNums.length > 0) {
            channelNumText = String.valueOf(channelNums[0]);
        }
        // An index outside the list throws IndexOutOfBoundsException, so the clamp above only
        // protects AlarmLocal pushes and caller-supplied numbers must be in range.
        Channel channel = channels.get(Integer.parseInt(channelNumText));
        Date alarmDate = null;
        int id;
        String channelName;
        if (channel != null) {
            id = channel.getId();
            channelName = channel.getName();
        } else {
            channelName = null;
            id = -1;
        }
        bundle.putInt("channelId", id);
        try {
            bundle.putInt("channelNum", Integer.parseInt(channelNumText));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("channelName", channelName);
        bundle.putString("deviceName", deviceName);
        bundle.putBoolean("isPushEvent", true);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            alarmDate = simpleDateFormat.parse(alarmTime);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        // Same window as in buildAlarmBoxPushBundle: 15 seconds before the alarm to
        // getPreRecordSeconds after it. Here playbackType -1 is only put when the time parsed,
        // unlike the alarm-box bundle, which puts it as soon as the channel is found.
        int preRecordSeconds = getPreRecordSeconds();
        if (alarmDate != null) {
            Date addDate = TimeUtils.addDate(alarmDate, 13, -15);
            Date addDate2 = TimeUtils.addDate(alarmDate, 13, preRecordSeconds);
            Calendar startCalendar = TimeUtils.Date2Calendar(addDate);
            Calendar endCalendar = TimeUtils.Date2Calendar(addDate2);
            bundle.putInt("year", startCalendar.get(1));
            bundle.putInt("month", startCalendar.get(2) + 1);
            bundle.putInt("day", startCalendar.get(5));
            bundle.putInt("startHour", startCalendar.get(11));
            bundle.putInt("startMinute", startCalendar.get(12));
            bundle.putInt("startSecond", startCalendar.get(13));
            bundle.putInt("endHour", endCalendar.get(11));
            bundle.putInt("endMinute", endCalendar.get(12));
            bundle.putInt("endSecond", endCalendar.get(13));
            bundle.putInt("playbackType", -1);
        }
        return bundle;
    }

    /**
     * Loads a snapshot file as a Bitmap, halving both sides when the image exceeds 10485760 pixels
     * (10 x 1024 x 1024). Returns null for a null path or a file whose size cannot be read.
     */
    public static Bitmap decodeSnapshotBitmap(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile reads only the size into options and returns
            // null, so bitmap stays null after this call.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            // Example: a 4000 x 3000 image is 12,000,000 pixels, above the limit, so inSampleSize
            // 2 decodes it as 2000 x 1500, a quarter of the memory.
            if (options.outWidth * options.outHeight > 10485760) {
                options.inSampleSize = 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = 2;
            return BitmapFactory.decodeFile(path, options2);
        } catch (Exception e2) {
            e2.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Builds one live-view camera per channel id, choosing per channel among a DDNS login, a cloud
     * HTTP or RTSP stream, a cloud device login and a local device login. Cameras are added in
     * list order and each channel's extras go into a map keyed by the window index that
     * PlayController gives for the running position. Before returning, the players of every device
     * touched are stopped through the play provider. An empty or null list returns null.
     */
    public static CameraHolder buildPlayParams(Context context, int position, PlayController playController,
            List<Integer> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        // Both caches live only for this call and are shared with testDdnsConnect, so a device and
        // its DDNS test are loaded once even when many of its channels are requested.
        HashMap<String, Device> deviceCache = new HashMap<>();
        HashMap<String, DDNSConnectResult> ddnsResults = new HashMap<>();
        CameraHolder cameraHolder = new CameraHolder();
        List<Camera> cameras = new ArrayList<>();
        HashMap<Integer, Hashtable<String, Object>> channelExtras = new HashMap<>();
        List<String> deviceIds = new ArrayList<>();
        for (Integer channelIdValue : list) {
            int channelId = channelIdValue;
            String requestId = AppContext.getEventReportService().generateRequestId();
            long currentTimeMillis = System.currentTimeMillis();
            // position is only incremented at the end of the loop body, so a channel skipped by
            // continue does not use up a window; the next channel takes its window instead.
            int windowIndex = playController.getWindowIndexByPosition(position);
            // The DDNS test runs for every channel, local or cloud, before the kind of camera is
            // chosen; a positive result overrides the cloud/local split below.
            DDNSConnectResult ddnsResult = testDdnsConnect(context, channelId, deviceCache, ddnsResults);
            Device device;
            boolean isOfflineDevice;
            String deviceId;
            String deviceSN;
            Channel channel;
            boolean canReuse;
            boolean canOptTalk;
            // DDNS path: the device is logged in directly by its DDNS domain. Request id and start
            // time are reused in the extras so later reports can be matched to this request.
            if (ddnsResult.isUseDDNSPolicy) {
                String deviceKey = "";
                channel = ChannelManager.instance().getChannelByID(channelId);
                // For a cloud id the device comes from the cache keyed by the channel entity's
                // device serial, reloaded from the DAO with its real password on a miss.
                if (channelId >= 1000000) {
                    device = deviceCache.get(channel.getChannelEntity().getDeviceSN());
                    if (device == null) {
                        ChannelEntity channelEntityById = ChannelDao.getInstance(context,
                                AppContext.getAccountProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                        DeviceEntity deviceBySN = DeviceDao.getInstance(context,
                                AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(channelEntityById.getDeviceSN());
                        device = deviceBySN.toDevice();
                        device.setPassWord(deviceBySN.getRealPwd());
                        deviceCache.put(deviceBySN.getSN(), device);
                    }
                } else {
                    if (channel != null) {
                        deviceKey = String.valueOf(channel.getdId());
                    }
                    device = deviceCache.get(deviceKey);
                    if (device == null) {
                        device = DeviceManager.instance().getDeviceByChannelID(channelId);
                        if (!TextUtils.isEmpty(deviceKey)) {
                            deviceCache.put(deviceKey, device);
                        }
                    }
                }
                // Without a device there are no credentials, so no camera and no extras are
                // produced for this channel.
                if (device == null) {
                    LogHelper.i("waylen", "play device is null", null);
                    continue;
                }
                DirectRTCameraParam directRTCameraParam = new DirectRTCameraParam();
                directRTCameraParam.setUserName(device.getUserName());
                directRTCameraParam.setPwd(device.getPassWord());
                LoginExtInfo loginExtInfo = new LoginExtInfo();
                // The login uses the ip device type with the DDNS domain as the address and the
                // fixed port 37777; the device's stored IP value goes into the serial field.
                int ordinal = LoginModule.LoginDevType.ip.ordinal();
                String domain = ddnsResult.ddnsConfig.getDomain();
                String ip = device.getIp();
                loginExtInfo.setLoginType(DeviceLoginModeCache.newInstance().get(device.getId()));
                loginExtInfo.setDeviceType(ordinal);
                loginExtInfo.setIP(domain);
                loginExtInfo.setDeviceSN(ip);
                loginExtInfo.setPort(37777);
                loginExtInfo.setIsTcpRelay(TcpRelayCache.newInstance()
                        .getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
                loginExtInfo.setDDNS(ddnsResult.isUseDDNSPolicy);
                directRTCameraParam.setLoginExtInfo(loginExtInfo);
                // A negative channel number selects a combined view: with preview number 4 the
                // stream type is 5 and the channel id is (-num - 1) * 4, otherwise stream type 8
                // and (-num - 1) * 16. Example: num -2 gives channel 4 with preview number 4, or
                // 16 otherwise.
                if (channel != null) {
                    if (channel.getNum() < 0) {
                        if (channel.getPreviewNo() == 4) {
                            directRTCameraParam.setStreamType(5);
                            directRTCameraParam.setChannelId((-channel.getNum() - 1) * 4);
                        } else {
                            directRTCameraParam.setStreamType(8);
                            directRTCameraParam.setChannelId((-channel.getNum() - 1) * 16);
                        }
                    } else {
                        // For ordinary channels the stream type is 1 when the channel's preview
                        // stream plus 2 equals StreamSwitcher.STREAM_MAIN and 0 otherwise.
                        directRTCameraParam.setStreamType(
                                getChannelPreviewStream(channel) + 2 == StreamSwitcher.STREAM_MAIN ? 1 : 0);
                        directRTCameraParam.setChannelId(channel.getNum());
                    }
                    isOfflineDevice = false;
                } else {
                    directRTCameraParam.setStreamType(
                            device.getPreviewType() + 2 == StreamSwitcher.STREAM_MAIN ? 1 : 0);
                    isOfflineDevice = false;
                    directRTCameraParam.setChannelId(0);
                }
                // The request id is attached to the parameters and reported with the protocol
                // label "P2P" and the start time taken at the top of the loop.
                directRTCameraParam.setRequestId(requestId);
                AppContext.getEventReportService().recordPlayRequest(requestId, directRTCameraParam, "P2P",
                        currentTimeMillis);
                cameras.add(new DirectRTCamera(directRTCameraParam));
                deviceId = String.valueOf(device.getId());
                deviceSN = device.getIp();
                // DDNS cameras never share a link or allow the optimised talk, whatever the
                // device's abilities.
                canReuse = false;
                canOptTalk = false;
            } else if (channelId >= 1000000) {
                ChannelEntity channelEntityById = ChannelDao.getInstance(context,
                        AppContext.getAccountProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                if (channelEntityById != null) {
                    channel = channelEntityById.toChannel();
                    device = deviceCache.get(channelEntityById.getDeviceSN());
                    DeviceEntity deviceEntity;
                    String passWord;
                    // A cached Device carries its cloud entity and the real password set when it
                    // was cached, so the DAO is not queried again for the same serial.
                    if (device != null) {
                        deviceEntity = device.getCloudDevice();
                        passWord = device.getPassWord();
                    } else {
                        deviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                                .getDeviceBySN(channelEntityById.getDeviceSN());
                        LogHelper.i("waylen", "deviceEntity getPassword ***", null);
                        passWord = deviceEntity.getRealPwd();
                        device = deviceEntity.toDevice();
                        device.setPassWord(passWord);
                        deviceCache.put(deviceEntity.getSN(), device);
                    }
                    // Only this branch can mark a window's device as offline; the other branches
                    // always store false.
                    isOfflineDevice = isOffline(deviceEntity);
                    // Devices with platform code 2 (the value isDevPlatformP2p checks) stream over
                    // HTTP or RTSP; any other platform logs in to the device directly.
                    if (deviceEntity.getDevPlatform() == 2) {
                        boolean isRtspSupported = isRtspSupported(deviceEntity);
                        canOptTalk = hasTsvAbility(deviceEntity);
                        // A link may be reused only when the device supports both the RTSV and the
                        // TSV abilities; canOptTalk alone follows TSV and is later read by
                        // createTalkerForWindow.
                        if (isRtspSupported && canOptTalk) {
                            canReuse = true;
                        } else {
                            canReuse = false;
                        }
                        // The stream key is derived from the device serial, or from the cloud free
                        // password when the encrypt mode is 1 and that password is not empty.
                        String encryptPsk = MD5Helper.encryptPsk(channelEntityById.getDeviceSN());
                        LogUtil.d("hello", "channelEntity.getDeviceSN() -- " + channelEntityById.getDeviceSN());
                        if (deviceEntity.getEncryptMode() == 1 && !TextUtils.isEmpty(deviceEntity.getCloudFreePwd())) {
                            LogUtil.d("hello", "deviceEntity.getEncryptMode() -- " + deviceEntity.getEncryptMode());
                            encryptPsk = MD5Helper.encryptPsk(deviceEntity.getCloudFreePwd());
                        }
                        // RTSV-capable devices get an HTTP camera, others the RTSP camera below;
                        // both carry the same key, credentials, timeouts and stream choice.
                        if (isRtspSupported) {
                            HttpRTCameraParam httpRTCameraParam = new HttpRTCameraParam();
                            httpRTCameraParam.setUserName(deviceEntity.getUserName());
                            httpRTCameraParam.setPwd(passWord);
                            httpRTCameraParam.setPsk(encryptPsk);
                            httpRTCameraParam.setEncrypt(true);
                            // Devices listing the TCM ability get encryption type 3; others keep
                            // the parameter's default type.
                            if (deviceEntity.hasAbility("TCM")) {
                                httpRTCameraParam.setEncryptType(3);
                            }
                            // If PlayController already holds an optimised handle for this window
                            // and handle key, the new stream joins it as a sub link. Otherwise it
                            // opens a main link when reuse is allowed, or an unshared link.
                            if (playController.isOptHandleOk(windowIndex,
                                    buildHandleKey(deviceEntity.getSN(), channelEntityById.getNum()))) {
                                httpRTCameraParam.setSharedLinkMode(ShareOptLinkMode.subLink.ordinal());
                            } else {
                                httpRTCameraParam.setSharedLinkMode(
                                        (canReuse ? ShareOptLinkMode.mainLink : ShareOptLinkMode.noShared).ordinal());
                            }
                            httpRTCameraParam.setHandleKey(buildHandleKey(deviceEntity.getSN(), channelEntityById.getNum()));
                            httpRTCameraParam.setIsAuth(0);
                            httpRTCameraParam.setTls(false);
                            HttpExtInfo httpExtInfo = new HttpExtInfo();
                            httpExtInfo.setDeviceSN(deviceEntity.getSN());
                            httpExtInfo.setChannelId(channelEntityById.getNum());
                            // Stream type 2 is used when the cloud channel's track-follow status
                            // is "on" (any case); otherwise 1 for the main preview stream and 0
                            // for the rest.
                            if (channel.getChannelEntity() != null
                                    && "on".equalsIgnoreCase(channel.getChannelEntity().getTrackFollowStatus())) {
                                httpExtInfo.setStreamType(2);
                            } else {
                                httpExtInfo.setStreamType(
                                        getChannelPreviewStream(channel) == StreamSwitcher.STREAM_MAIN ? 1 : 0);
                            }
                            httpExtInfo.setUseRep(false);
                            httpExtInfo.setIsForceMts(false);
                            // Device type 18 gets 30 second API and connect timeouts and forced
                            // MTS; all other types get 10 seconds without forced MTS.
                            if (deviceEntity.getDeviceType() == 18) {
                                httpExtInfo.setApiTimeout(30);
                                httpExtInfo.setIsForceMts(true);
                            } else {
                                httpExtInfo.setApiTimeout(10);
                            }
                            // Under open-platform login the user's open token is attached; if no
                            // user info exists the OpenUserInfo is still attached without a token.
                            if (isOpenPlatformLogin()) {
                                OpenUserInfo openUserInfo = new OpenUserInfo();
                                if (AppContext.getUserProvider().getUserInfo() != null) {
                                    openUserInfo.setToken(AppContext.getUserProvider().getUserInfo().getOpenUserToken());
                                }
                                httpExtInfo.setOpenUserInfo(openUserInfo);
                            }
                            httpRTCameraParam.setHttpExtInfo(httpExtInfo);
                            httpRTCameraParam.setRequestId(requestId);
                            if (deviceEntity.getDeviceType() == 18) {
                                httpRTCameraParam.setConnTimeout(30);
                            } else {
                                httpRTCameraParam.setConnTimeout(10);
                            }
                            AppContext.getEventReportService().recordPlayRequest(requestId, httpRTCameraParam, "HTTP",
                                    currentTimeMillis);
                            Camera httpRTCamera = new HttpRTCamera(httpRTCameraParam);
                            // HTTP and RTSP cloud cameras are set to throw P2P authentication
                            // errors so the caller can react to them.
                            httpRTCamera.setThrowP2PAuthErr(true);
                            cameras.add(httpRTCamera);
                        } else {
                            RTSPRTCameraParam rTSPRTCameraParam = new RTSPRTCameraParam();
                            rTSPRTCameraParam.setEncrypt(true);
                            rTSPRTCameraParam.setPwd(passWord);
                            if (deviceEntity.hasAbility("TCM")) {
                                rTSPRTCameraParam.setEncryptType(3);
                            }
                            rTSPRTCameraParam.setUserName(deviceEntity.getUserName());
                            rTSPRTCameraParam.setPsk(encryptPsk);
                            RtspExtInfo rtspExtInfo = new RtspExtInfo();
                            rtspExtInfo.setChannelId(channelEntityById.getNum());
                            rtspExtInfo.setDeviceSN(channelEntityById.getDeviceSN());
                            rtspExtInfo.setForceMts(false);
                            rtspExtInfo.setOpt(true);
                            if (deviceEntity.getDeviceType() == 18) {
                                rtspExtInfo.setApiTimeout(30);
                                rtspExtInfo.setForceMts(true);
                            } else {
                                rtspExtInfo.setApiTimeout(10);
                            }
                            if (channel.getChannelEntity() != null
                                    && "on".equalsIgnoreCase(channel.getChannelEntity().getTrackFollowStatus())) {
                                rtspExtInfo.setStreamType(2);
                            } else {
                                rtspExtInfo.setStreamType(
                                        getChannelPreviewStream(channel) == StreamSwitcher.STREAM_MAIN ? 1 : 0);
                            }
                            rtspExtInfo.setUseRep(false);
                            if (isOpenPlatformLogin()) {
                                OpenUserInfo openUserInfo2 = new OpenUserInfo();
                                if (AppContext.getUserProvider().getUserInfo() != null) {
                                    openUserInfo2.setToken(AppContext.getUserProvider().getUserInfo().getOpenUserToken());
                                }
                                rtspExtInfo.setOpenUserInfo(openUserInfo2);
                            }
                            rTSPRTCameraParam.setRtspExtInfo(rtspExtInfo);
                            rTSPRTCameraParam.setRequestId(requestId);
                            if (deviceEntity.getDeviceType() == 18) {
                                rTSPRTCameraParam.setConnTimeout(30);
                            } else {
                                rTSPRTCameraParam.setConnTimeout(10);
                            }
                            AppContext.getEventReportService().recordPlayRequest(requestId, rTSPRTCameraParam, "RTSP",
                                    currentTimeMillis);
                            Camera rTSPRTCamera = new RTSPRTCamera(rTSPRTCameraParam);
                            rTSPRTCamera.setThrowP2PAuthErr(true);
                            cameras.add(rTSPRTCamera);
                        }
                    } else {
                        // Non-platform-2 cloud devices log in directly with the dahua_p2p device
                        // type, an empty IP and the device serial.
                        DirectRTCameraParam directRTCameraParam2 = new DirectRTCameraParam();
                        directRTCameraParam2.setChannelId(channelEntityById.getNum());
                        LoginExtInfo loginExtInfo2 = new LoginExtInfo();
                        loginExtInfo2.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                        loginExtInfo2.setIP("");
                        directRTCameraParam2.setUserName(deviceEntity.getUserName());
                        directRTCameraParam2.setPwd(passWord);
                        // An empty port or port 0 falls back to LoginModule.DEFAULT_DEV_PORT; a
                        // non-numeric port throws NumberFormatException here, unlike
                        // getCapturePath, which catches it.
                        int port = LoginModule.DEFAULT_DEV_PORT;
                        String portText = deviceEntity.getPort();
                        if (!TextUtils.isEmpty(portText)) {
                            port = Integer.parseInt(portText);
                            if (port == 0) {
                                port = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }
                        // The login mode cache is keyed by the cloud entity id plus 1000000, the
                        // same id form stored as device_id in the extras.
                        long loginDeviceId = deviceEntity.getId() + 1000000;
                        int loginMode = DeviceLoginModeCache.newInstance().get(loginDeviceId);
                        LogHelper.d("loginopt", "PlayHelper, RT, tag one, deviceID:" + loginDeviceId + ", mode:"
                                + loginMode, null);
                        loginExtInfo2.setLoginType(loginMode);
                        loginExtInfo2.setPort(port);
                        loginExtInfo2.setDeviceSN(deviceEntity.getSN());
                        directRTCameraParam2.setLoginExtInfo(loginExtInfo2);
                        directRTCameraParam2.setStreamType(
                                getChannelPreviewStream(channel) == StreamSwitcher.STREAM_MAIN ? 1 : 0);
                        directRTCameraParam2.setRequestId(requestId);
                        AppContext.getEventReportService().recordPlayRequest(requestId, directRTCameraParam2, "P2P",
                                currentTimeMillis);
                        cameras.add(new DirectRTCamera(directRTCameraParam2));
                        canReuse = false;
                        canOptTalk = false;
                    }
                    // Cloud windows store the device id with the 1000000 offset added back, which
                    // isCameraOnline, isSharedDevice and isCloudPlatformChannel rely on when they
                    // subtract it again.
                    deviceId = String.valueOf(deviceEntity.getId() + 1000000);
                    deviceSN = deviceEntity.getSN();
                } else {
                    deviceId = "0";
                    deviceSN = "0";
                    device = null;
                    canReuse = false;
                    channel = null;
                    isOfflineDevice = false;
                    canOptTalk = false;
                }
            } else {
                channel = ChannelManager.instance().getChannelByID(channelId);
                String deviceKey;
                if (channel != null) {
                    deviceKey = String.valueOf(channel.getdId());
                } else {
                    LogHelper.i("waylen", "play channel is null", null);
                    deviceKey = "";
                }
                device = deviceCache.get(deviceKey);
                if (device == null) {
                    device = DeviceManager.instance().getDeviceByChannelID(channelId);
                    if (!TextUtils.isEmpty(deviceKey)) {
                        deviceCache.put(deviceKey, device);
                    }
                }
                // A channel with no resolvable device is skipped entirely: no camera, no extras
                // and no window index used.
                if (device == null) {
                    LogHelper.i("waylen", "play device is null", null);
                    continue;
                }
                DirectRTCameraParam directRTCameraParam3 = new DirectRTCameraParam();
                directRTCameraParam3.setUserName(device.getUserName());
                directRTCameraParam3.setPwd(device.getPassWord());
                LoginExtInfo loginExtInfo3 = new LoginExtInfo();
                int ordinal2 = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port2 = LoginModule.DEFAULT_DEV_PORT;
                String portText2 = device.getPort();
                if (!TextUtils.isEmpty(portText2)) {
                    port2 = Integer.parseInt(portText2);
                    if (port2 == 0) {
                        port2 = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                // IP-type devices log in with the ip device type, their IP as the address and
                // their numeric id in the serial field; other devices send an empty IP and the
                // value from getIp as the serial.
                String loginIp = "";
                String loginSN = device.getIp();
                if (LoginModule.instance().isIPType(device)) {
                    loginSN = String.valueOf(device.getId());
                    loginIp = device.getIp();
                    ordinal2 = LoginModule.LoginDevType.ip.ordinal();
                }
                int loginMode = DeviceLoginModeCache.newInstance().get(device.getId());
                LogHelper.d("loginopt", "PlayHelper, RT, tag two, deviceID:" + device.getId() + ", mode:" + loginMode,
                        null);
                loginExtInfo3.setLoginType(loginMode);
                loginExtInfo3.setDeviceType(ordinal2);
                loginExtInfo3.setIP(loginIp);
                loginExtInfo3.setDeviceSN(loginSN);
                loginExtInfo3.setPort(port2);
                loginExtInfo3.setIsTcpRelay(TcpRelayCache.newInstance()
                        .getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
                directRTCameraParam3.setLoginExtInfo(loginExtInfo3);
                if (channel != null) {
                    if (channel.getNum() < 0) {
                        if (channel.getPreviewNo() == 4) {
                            directRTCameraParam3.setStreamType(5);
                            directRTCameraParam3.setChannelId((-channel.getNum() - 1) * 4);
                        } else {
                            directRTCameraParam3.setStreamType(8);
                            directRTCameraParam3.setChannelId((-channel.getNum() - 1) * 16);
                        }
                    } else {
                        directRTCameraParam3.setStreamType(
                                getChannelPreviewStream(channel) + 2 == StreamSwitcher.STREAM_MAIN ? 1 : 0);
                        directRTCameraParam3.setChannelId(channel.getNum());
                    }
                } else {
                    directRTCameraParam3.setStreamType(device.getPreviewType() + 2 == StreamSwitcher.STREAM_MAIN ? 1 : 0);
                    directRTCameraParam3.setChannelId(0);
                }
                directRTCameraParam3.setRequestId(requestId);
                AppContext.getEventReportService().recordPlayRequest(requestId, directRTCameraParam3, "P2P",
                        currentTimeMillis);
                cameras.add(new DirectRTCamera(directRTCameraParam3));
                deviceId = String.valueOf(device.getId());
                deviceSN = device.getIp();
                isOfflineDevice = false;
                canReuse = false;
                canOptTalk = false;
            }
            // These keys are read back by toWindowInfo; deviceInfo and channelInfo are omitted
            // when missing, which toWindowInfo checks before reading them.
            Hashtable<String, Object> hashtable = new Hashtable<>();
            hashtable.put("channel_id", channelId);
            hashtable.put("device_id", deviceId);
            hashtable.put("device_sn", deviceSN);
            hashtable.put("can_reuse", canReuse);
            hashtable.put("can_opt_talk", canOptTalk);
            // Hashtable rejects null values, so missing device or channel is left out
            if (device != null) {
                hashtable.put("deviceInfo", device);
            }
            if (channel != null) {
                hashtable.put("channelInfo", channel);
            }
            hashtable.put("start_play_time", currentTimeMillis);
            hashtable.put("play_request_id", requestId);
            hashtable.put("is_offline_device", isOfflineDevice);
            // Keyed by window index, so two channels that resolve to the same window leave only
            // the later channel's extras.
            channelExtras.put(windowIndex, hashtable);
            position++;
            // Device ids are collected once each so that stopAllPlayers stops each device's player
            // a single time.
            if (!deviceIds.contains(deviceId)) {
                deviceIds.add(deviceId);
            }
        }
        // Stopping happens after all parameters are built and before the holder is returned, so
        // the old players of these devices are stopped before the new cameras are handed back.
        stopAllPlayers(deviceIds);
        cameraHolder.setCameras(cameras);
        cameraHolder.setChannelExtras(channelExtras);
        return cameraHolder;
    }

    /**
     * Builds a single cloud-recording camera from a RecordInfo, with the caller's key and speed,
     * encryption always on and start time 0. The record's channel index must be numeric or
     * parseInt throws NumberFormatException. No channel extras are set, so toWindowInfo gives such
     * windows no device id.
     */
    public static CameraHolder buildCloudPlaybackParams(Context context, RecordInfo recordInfo, String psk, int speed) {
        CameraHolder cameraHolder = new CameraHolder();
        List<Camera> cameras = new ArrayList<>();
        CloudPBCameraParam cloudPBCameraParam = new CloudPBCameraParam();
        cloudPBCameraParam.setEncrypt(true);
        DeviceEntity deviceBySN = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                .getDeviceBySN(recordInfo.getDeviceSnCode());
        // The device lookup is only used for the TCM check; a record whose serial is not in the
        // cloud DAO still gets a camera with the default encryption type.
        if (deviceBySN != null && deviceBySN.hasAbility("TCM")) {
            cloudPBCameraParam.setEncryptType(3);
        }
        cloudPBCameraParam.setIProtoType(PlayConfig.retryCount);
        cloudPBCameraParam.setStartTime(0);
        cloudPBCameraParam.setTimeout(50);
        cloudPBCameraParam.setPsk(psk);
        cloudPBCameraParam.setSpeed(speed);
        M3uExtInfo m3uExtInfo = new M3uExtInfo();
        m3uExtInfo.setChannelId(Integer.parseInt(recordInfo.getChannelIndex()));
        m3uExtInfo.setDeviceSN(recordInfo.getDeviceSnCode());
        m3uExtInfo.setRecordId(String.valueOf(recordInfo.getId()));
        m3uExtInfo.setRecordType(recordInfo.getRecordEventType());
        m3uExtInfo.setRegion(recordInfo.region);
        m3uExtInfo.setRecordPath(recordInfo.getCloudUrl());
        cloudPBCameraParam.setM3uExtInfo(m3uExtInfo);
        cameras.add(new CloudPBCamera(cloudPBCameraParam));
        cameraHolder.setCameras(cameras);
        return cameraHolder;
    }

    /**
     * Wraps a local file path and type into a single unencrypted FileCamera with an empty key; no
     * extras are attached.
     */
    public static CameraHolder buildFilePlaybackParams(String filePath, int fileType) {
        CameraHolder cameraHolder = new CameraHolder();
        List<Camera> cameras = new ArrayList<>();
        FileCameraParam fileCameraParam = new FileCameraParam();
        fileCameraParam.setFilePath(filePath);
        fileCameraParam.setFileType(fileType);
        fileCameraParam.setEncrypt(false);
        fileCameraParam.setPsk("");
        cameras.add(new FileCamera(fileCameraParam));
        cameraHolder.setCameras(cameras);
        return cameraHolder;
    }

    /**
     * Builds one playback camera per channel from a PlaybackParams bundle, starting at its window
     * index and moving to the next window for each channel that is not skipped. Cloud platform-2
     * devices get an HTTP camera when they support PBSV and an RTSP camera otherwise; other cloud
     * and all local devices get a direct login camera. A null or empty channel list returns null.
     */
    public static CameraHolder getPlaybackParams(PlaybackParams playbackParams) {
        LogHelper.i("pbopt", "PlayHelper.getPBPlayParams, begin...", null);
        List<Integer> channelIds = playbackParams.channelIds;
        if (channelIds == null || (channelIds != null && channelIds.size() == 0)) {
            return null;
        }
        // The caller's PlaybackParams is changed: recordType is reset to 0 before any camera is
        // built, so every direct camera requests record type 0.
        playbackParams.recordType = 0;
        CameraHolder cameraHolder = new CameraHolder();
        List<Camera> cameras = new ArrayList<>();
        HashMap<Integer, Hashtable<String, Object>> channelExtras = new HashMap<>();
        int windowIndex = playbackParams.windowIndex;
        for (Integer channelIdValue : playbackParams.channelIds) {
            int channelId = channelIdValue;
            String loginIp = "";
            String deviceId;
            String deviceSN;
            Channel channel;
            Device device;
            // Cloud channel: credentials come from the device entity found by the channel's
            // serial, with the real password copied onto the converted Device stored in the
            // extras.
            if (channelId >= 1000000) {
                ChannelEntity channelEntityById = ChannelDao.getInstance(playbackParams.context,
                        AppContext.getAccountProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                deviceId = "0";
                if (channelEntityById != null) {
                    DeviceEntity deviceBySN = DeviceDao.getInstance(playbackParams.context,
                            AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(channelEntityById.getDeviceSN());
                    device = deviceBySN.toDevice();
                    channel = channelEntityById.toChannel();
                    LogHelper.i("waylen", "***", null);
                    String realPwd = deviceBySN.getRealPwd();
                    device.setPassWord(realPwd);
                    String encryptPsk = MD5Helper.encryptPsk(channelEntityById.getDeviceSN());
                    // Same key rule as live view: serial-derived unless encrypt mode is 1 with a
                    // non-empty cloud free password.
                    if (deviceBySN.getEncryptMode() == 1 && deviceBySN.getCloudFreePwd() != null
                            && !"".equals(deviceBySN.getCloudFreePwd())) {
                        encryptPsk = MD5Helper.encryptPsk(deviceBySN.getCloudFreePwd());
                    }
                    // The HTTP path needs both platform code 2 and the PBSV1 or PBSV2 ability;
                    // platform 2 without it falls to RTSP, and every other platform to a direct
                    // login.
                    if (isDevPlatformP2p(deviceBySN) && isPlaybackSupported(deviceBySN)) {
                        HttpPBCameraParam httpPBCameraParam = new HttpPBCameraParam();
                        httpPBCameraParam.setHttpURL("");
                        httpPBCameraParam.setEncrypt(true);
                        if (deviceBySN.hasAbility("TCM")) {
                            httpPBCameraParam.setEncryptType(3);
                        }
                        httpPBCameraParam.setPsk(encryptPsk);
                        httpPBCameraParam.setOffsetTime(playbackParams.offsetTime);
                        httpPBCameraParam.setSpeed(1);
                        httpPBCameraParam.setPwd(realPwd);
                        httpPBCameraParam.setUserName(deviceBySN.getUserName());
                        httpPBCameraParam.setSharedLinkMode(ShareOptLinkMode.noShared.ordinal());
                        httpPBCameraParam.setHandleKey(buildHandleKey(deviceBySN.getSN(), channelEntityById.getNum()));
                        httpPBCameraParam.setIsAuth(0);
                        httpPBCameraParam.setTls(false);
                        HttpExtInfo httpExtInfo = new HttpExtInfo();
                        httpExtInfo.setDeviceSN(deviceBySN.getSN());
                        httpExtInfo.setChannelId(channelEntityById.getNum());
                        httpExtInfo.setStreamType(playbackParams.streamType);
                        httpExtInfo.setIsForceMts(false);
                        if (deviceBySN.getDeviceType() == 18) {
                            httpExtInfo.setApiTimeout(30);
                            httpExtInfo.setIsForceMts(true);
                        } else {
                            httpExtInfo.setApiTimeout(10);
                        }
                        httpExtInfo.setUseRep(false);
                        // A file id, when present, replaces the begin and end times; only one way
                        // of choosing the recording is sent.
                        if (TextUtils.isEmpty(playbackParams.fileId)) {
                            httpExtInfo.setBeginTime(playbackParams.startTime);
                            httpExtInfo.setEndTime(playbackParams.endTime);
                        } else {
                            httpExtInfo.setFileId(playbackParams.fileId);
                        }
                        if (isOpenPlatformLogin()) {
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (AppContext.getUserProvider().getUserInfo() != null) {
                                openUserInfo.setToken(AppContext.getUserProvider().getUserInfo().getOpenUserToken());
                            }
                            httpExtInfo.setOpenUserInfo(openUserInfo);
                        }
                        httpPBCameraParam.setHttpExtInfo(httpExtInfo);
                        httpPBCameraParam.setNeedBeginTime(playbackParams.startTime);
                        httpPBCameraParam.setPlayBackByTime(false);
                        // Each device record file is copied field by field into a RecordFileInfo,
                        // with its start and end NET_TIME converted to seconds through TimeUtils
                        // and cast to int.
                        List<NET_RECORDFILE_INFO> recordFiles = playbackParams.recordFiles;
                        if (recordFiles != null && recordFiles.size() > 0) {
                            for (NET_RECORDFILE_INFO net_recordfile_info : playbackParams.recordFiles) {
                                RecordFileInfo recordFileInfo = new RecordFileInfo();
                                recordFileInfo.ch = net_recordfile_info.ch;
                                recordFileInfo.size = net_recordfile_info.size;
                                recordFileInfo.driveNo = net_recordfile_info.driveno;
                                recordFileInfo.startCluster = net_recordfile_info.startcluster;
                                recordFileInfo.recordFileType = net_recordfile_info.nRecordFileType;
                                recordFileInfo.importantReCId = net_recordfile_info.bImportantRecID;
                                recordFileInfo.hint = net_recordfile_info.bHint;
                                recordFileInfo.recType = net_recordfile_info.bRecType;
                                recordFileInfo.fileName = new String(net_recordfile_info.filename);
                                recordFileInfo.beginTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info.starttime);
                                recordFileInfo.endTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info.endtime);
                                httpPBCameraParam.addRecordFile(recordFileInfo);
                            }
                        }
                        Camera httpPBCamera = new HttpPBCamera(httpPBCameraParam);
                        httpPBCamera.setThrowP2PAuthErr(true);
                        cameras.add(httpPBCamera);
                    } else if (isDevPlatformP2p(deviceBySN)) {
                        RTSPPBCameraParam rTSPPBCameraParam = new RTSPPBCameraParam();
                        rTSPPBCameraParam.setEncrypt(true);
                        if (deviceBySN.hasAbility("TCM")) {
                            rTSPPBCameraParam.setEncryptType(3);
                        }
                        rTSPPBCameraParam.setRtspURL("");
                        rTSPPBCameraParam.setOffsetTime(playbackParams.offsetTime);
                        rTSPPBCameraParam.setSpeed(1);
                        rTSPPBCameraParam.setPwd(realPwd);
                        rTSPPBCameraParam.setUserName(deviceBySN.getUserName());
                        rTSPPBCameraParam.setPsk(encryptPsk);
                        RtspExtInfo rtspExtInfo = new RtspExtInfo();
                        rtspExtInfo.setChannelId(channelEntityById.getNum());
                        rtspExtInfo.setDeviceSN(channelEntityById.getDeviceSN());
                        rtspExtInfo.setForceMts(false);
                        if (deviceBySN.getDeviceType() == 18) {
                            rtspExtInfo.setApiTimeout(30);
                            rtspExtInfo.setForceMts(true);
                        } else {
                            rtspExtInfo.setApiTimeout(10);
                        }
                        rtspExtInfo.setOpt(true);
                        rtspExtInfo.setStreamType(playbackParams.streamType);
                        rtspExtInfo.setUseRep(false);
                        if (TextUtils.isEmpty(playbackParams.fileId)) {
                            rtspExtInfo.setBeginTime(playbackParams.startTime);
                            rtspExtInfo.setEndTime(playbackParams.endTime);
                        } else {
                            rtspExtInfo.setFileId(playbackParams.fileId);
                        }
                        if (isOpenPlatformLogin()) {
                            OpenUserInfo openUserInfo2 = new OpenUserInfo();
                            if (AppContext.getUserProvider().getUserInfo() != null) {
                                openUserInfo2.setToken(AppContext.getUserProvider().getUserInfo().getOpenUserToken());
                            }
                            rtspExtInfo.setOpenUserInfo(openUserInfo2);
                        }
                        rTSPPBCameraParam.setRtspExtInfo(rtspExtInfo);
                        rTSPPBCameraParam.setNeedBeginTime(playbackParams.startTime);
                        rTSPPBCameraParam.setPlayBackByTime(false);
                        List<NET_RECORDFILE_INFO> recordFiles = playbackParams.recordFiles;
                        if (recordFiles != null && recordFiles.size() > 0) {
                            for (NET_RECORDFILE_INFO net_recordfile_info2 : playbackParams.recordFiles) {
                                RecordFileInfo recordFileInfo2 = new RecordFileInfo();
                                recordFileInfo2.ch = net_recordfile_info2.ch;
                                recordFileInfo2.size = net_recordfile_info2.size;
                                recordFileInfo2.driveNo = net_recordfile_info2.driveno;
                                recordFileInfo2.startCluster = net_recordfile_info2.startcluster;
                                recordFileInfo2.recordFileType = net_recordfile_info2.nRecordFileType;
                                recordFileInfo2.importantReCId = net_recordfile_info2.bImportantRecID;
                                recordFileInfo2.hint = net_recordfile_info2.bHint;
                                recordFileInfo2.recType = net_recordfile_info2.bRecType;
                                recordFileInfo2.fileName = new String(net_recordfile_info2.filename);
                                recordFileInfo2.beginTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info2.starttime);
                                recordFileInfo2.endTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info2.endtime);
                                rTSPPBCameraParam.addRecordFile(recordFileInfo2);
                            }
                        }
                        Camera rTSPPBCamera = new RTSPPBCamera(rTSPPBCameraParam);
                        rTSPPBCamera.setThrowP2PAuthErr(true);
                        cameras.add(rTSPPBCamera);
                    } else {
                        // Direct cloud playback logs in with the dahua_p2p device type and the
                        // serial, using the same port fallback as live view.
                        DirectPBCameraParam directPBCameraParam = new DirectPBCameraParam();
                        directPBCameraParam.setUserName(deviceBySN.getUserName());
                        directPBCameraParam.setPwd(realPwd);
                        directPBCameraParam.setChannelId(channelEntityById.getNum());
                        LoginExtInfo loginExtInfo = new LoginExtInfo();
                        loginExtInfo.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                        int port = LoginModule.DEFAULT_DEV_PORT;
                        String portText = deviceBySN.getPort();
                        if (!TextUtils.isEmpty(portText)) {
                            port = Integer.parseInt(portText);
                            if (port == 0) {
                                port = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }
                        // Login mode is looked up by the converted Device's id plus 1000000,
                        // matching the key used in live view.
                        long loginDeviceId = device.getId() + 1000000;
                        int loginMode = DeviceLoginModeCache.newInstance().get(loginDeviceId);
                        LogHelper.d("loginopt", "PlayHelper, PB FILE, tag one, deviceID:" + loginDeviceId + ", mode:"
                                + loginMode, null);
                        loginExtInfo.setLoginType(loginMode);
                        loginExtInfo.setPort(port);
                        loginExtInfo.setIP("");
                        loginExtInfo.setDeviceSN(deviceBySN.getSN());
                        if (isOpenPlatformLogin()) {
                            OpenUserInfo openUserInfo3 = new OpenUserInfo();
                            if (AppContext.getUserProvider().getUserInfo() != null) {
                                openUserInfo3.setToken(AppContext.getUserProvider().getUserInfo().getOpenUserToken());
                            }
                            loginExtInfo.setOpenUserInfo(openUserInfo3);
                        }
                        directPBCameraParam.setLoginExtInfo(loginExtInfo);
                        directPBCameraParam.setStreamType(playbackParams.streamType);
                        directPBCameraParam.setStartTime(playbackParams.startTime);
                        directPBCameraParam.setEndTime(playbackParams.endTime);
                        directPBCameraParam.setRecordType(playbackParams.recordType);
                        if (!TextUtils.isEmpty(playbackParams.psk)) {
                            directPBCameraParam.setEncrypt(true);
                            directPBCameraParam.setPsk(playbackParams.psk);
                        }
                        directPBCameraParam.setPlayBackByTime(false);
                        directPBCameraParam.setNeedBeginTime(playbackParams.startTime);
                        // Unlike the HTTP and RTSP branches, the direct branches loop over
                        // recordFiles with no null check, so callers must give a non-null list
                        // when a direct camera can be chosen.
                        for (NET_RECORDFILE_INFO net_recordfile_info3 : playbackParams.recordFiles) {
                            RecordFileInfo recordFileInfo3 = new RecordFileInfo();
                            recordFileInfo3.ch = net_recordfile_info3.ch;
                            recordFileInfo3.size = net_recordfile_info3.size;
                            recordFileInfo3.driveNo = net_recordfile_info3.driveno;
                            recordFileInfo3.startCluster = net_recordfile_info3.startcluster;
                            recordFileInfo3.recordFileType = net_recordfile_info3.nRecordFileType;
                            recordFileInfo3.importantReCId = net_recordfile_info3.bImportantRecID;
                            recordFileInfo3.hint = net_recordfile_info3.bHint;
                            recordFileInfo3.recType = net_recordfile_info3.bRecType;
                            recordFileInfo3.fileName = new String(net_recordfile_info3.filename);
                            recordFileInfo3.beginTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info3.starttime);
                            recordFileInfo3.endTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info3.endtime);
                            directPBCameraParam.addRecordFile(recordFileInfo3);
                        }
                        cameras.add(new DirectPBCamera(directPBCameraParam));
                    }
                    deviceId = String.valueOf(deviceBySN.getId() + 1000000);
                    deviceSN = deviceBySN.getSN();
                } else {
                    deviceSN = "0";
                    channel = null;
                    device = null;
                }
            } else {
                channel = ChannelManager.instance().getChannelByID(channelId);
                device = DeviceManager.instance().getDeviceByChannelID(channelId);
                // A local channel without a device is skipped without moving to the next window.
                if (device == null) {
                    continue;
                }
                DirectPBCameraParam directPBCameraParam2 = new DirectPBCameraParam();
                directPBCameraParam2.setUserName(device.getUserName());
                directPBCameraParam2.setPwd(device.getPassWord());
                if (channel == null) {
                    directPBCameraParam2.setChannelId(0);
                } else {
                    directPBCameraParam2.setChannelId(channel.getNum());
                }
                LoginExtInfo loginExtInfo2 = new LoginExtInfo();
                int ordinal = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port2 = LoginModule.DEFAULT_DEV_PORT;
                String portText2 = device.getPort();
                if (!TextUtils.isEmpty(portText2)) {
                    port2 = Integer.parseInt(portText2);
                    if (port2 == 0) {
                        port2 = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                // Same IP-type switch as live view: IP-type devices send their id as serial and
                // their IP as address.
                String loginSN = device.getIp();
                if (LoginModule.instance().isIPType(device)) {
                    loginSN = String.valueOf(device.getId());
                    loginIp = device.getIp();
                    ordinal = LoginModule.LoginDevType.ip.ordinal();
                }
                int loginMode = DeviceLoginModeCache.newInstance().get(device.getId());
                LogHelper.d("loginopt", "PlayHelper, PB FILE, tag two, deviceID:" + device.getId() + ", mode:"
                        + loginMode, null);
                loginExtInfo2.setLoginType(loginMode);
                loginExtInfo2.setDeviceType(ordinal);
                loginExtInfo2.setIP(loginIp);
                loginExtInfo2.setDeviceSN(loginSN);
                loginExtInfo2.setPort(port2);
                loginExtInfo2.setIsTcpRelay(TcpRelayCache.newInstance()
                        .getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
                directPBCameraParam2.setLoginExtInfo(loginExtInfo2);
                directPBCameraParam2.setStreamType(playbackParams.streamType);
                directPBCameraParam2.setStartTime(playbackParams.startTime);
                directPBCameraParam2.setEndTime(playbackParams.endTime);
                directPBCameraParam2.setRecordType(playbackParams.recordType);
                if (!TextUtils.isEmpty(playbackParams.psk)) {
                    directPBCameraParam2.setEncrypt(true);
                    directPBCameraParam2.setPsk(playbackParams.psk);
                }
                directPBCameraParam2.setNeedBeginTime(playbackParams.startTime);
                directPBCameraParam2.setPlayBackByTime(false);
                for (NET_RECORDFILE_INFO net_recordfile_info4 : playbackParams.recordFiles) {
                    RecordFileInfo recordFileInfo4 = new RecordFileInfo();
                    recordFileInfo4.ch = net_recordfile_info4.ch;
                    recordFileInfo4.size = net_recordfile_info4.size;
                    recordFileInfo4.driveNo = net_recordfile_info4.driveno;
                    recordFileInfo4.startCluster = net_recordfile_info4.startcluster;
                    recordFileInfo4.recordFileType = net_recordfile_info4.nRecordFileType;
                    recordFileInfo4.importantReCId = net_recordfile_info4.bImportantRecID;
                    recordFileInfo4.hint = net_recordfile_info4.bHint;
                    recordFileInfo4.recType = net_recordfile_info4.bRecType;
                    recordFileInfo4.fileName = new String(net_recordfile_info4.filename);
                    recordFileInfo4.beginTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info4.starttime);
                    recordFileInfo4.endTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info4.endtime);
                    directPBCameraParam2.addRecordFile(recordFileInfo4);
                }
                cameras.add(new DirectPBCamera(directPBCameraParam2));
                deviceId = String.valueOf(device.getId());
                deviceSN = device.getIp();
            }
            // Playback windows never reuse links or allow optimised talk and are never marked
            // offline; no start time or request id is stored for them.
            Hashtable<String, Object> hashtable = new Hashtable<>();
            hashtable.put("channel_id", channelId);
            hashtable.put("device_id", deviceId);
            hashtable.put("device_sn", deviceSN);
            Boolean falseValue = Boolean.FALSE;
            hashtable.put("can_reuse", falseValue);
            hashtable.put("can_opt_talk", falseValue);
            // Hashtable rejects null values, so missing device or channel is left out
            if (device != null) {
                hashtable.put("deviceInfo", device);
            }
            if (channel != null) {
                hashtable.put("channelInfo", channel);
            }
            hashtable.put("is_offline_device", falseValue);
            channelExtras.put(windowIndex, hashtable);
            windowIndex++;
        }
        cameraHolder.setCameras(cameras);
        cameraHolder.setChannelExtras(channelExtras);
        return cameraHolder;
    }

    /**
     * Same camera choice as getPlaybackParams, with the values passed one by one: fileName acts as
     * the file id for HTTP and RTSP cameras, and isPlayBackByTime only reaches the direct cameras.
     * Windows are numbered from windowIndex upward for each channel not skipped. A null or empty
     * list returns null.
     */
    public static CameraHolder getPlaybackParamsByChannelIds(Context context, int windowIndex, List<Integer> list,
            int startTime, int endTime, String fileName, int recordType, int streamType, String psk, int offsetTime,
            boolean isPlayBackByTime, List<NET_RECORDFILE_INFO> recordFiles) {
        LogHelper.i("pbopt", "PlayHelper.getPBPlayParmsByChannelId, "
                + String.format("winIndex:%d, startTime:%d, endTime:%d, fileName:%s, recordType:%d, streamType:%d, vk:%s",
                Integer.valueOf(windowIndex), Integer.valueOf(startTime), Integer.valueOf(endTime), fileName,
                Integer.valueOf(recordType), Integer.valueOf(streamType), psk), null);
        if (list == null || list.size() == 0) {
            return null;
        }
        CameraHolder cameraHolder = new CameraHolder();
        List<Camera> cameras = new ArrayList<>();
        HashMap<Integer, Hashtable<String, Object>> channelExtras = new HashMap<>();
        for (Integer channelIdValue : list) {
            int channelId = channelIdValue;
            String loginIp = "";
            String deviceId;
            String deviceSN;
            Channel channel;
            Device device;
            if (channelId >= 1000000) {
                ChannelEntity channelEntityById = ChannelDao.getInstance(context,
                        AppContext.getAccountProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
                deviceId = "0";
                if (channelEntityById != null) {
                    DeviceEntity deviceBySN = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                            .getDeviceBySN(channelEntityById.getDeviceSN());
                    device = deviceBySN.toDevice();
                    channel = channelEntityById.toChannel();
                    LogHelper.i("waylen", "***", null);
                    String realPwd = deviceBySN.getRealPwd();
                    device.setPassWord(realPwd);
                    String encryptPsk = MD5Helper.encryptPsk(channelEntityById.getDeviceSN());
                    if (deviceBySN.getEncryptMode() == 1 && deviceBySN.getCloudFreePwd() != null
                            && !"".equals(deviceBySN.getCloudFreePwd())) {
                        encryptPsk = MD5Helper.encryptPsk(deviceBySN.getCloudFreePwd());
                    }
                    // HTTP when the device is platform 2 with PBSV, RTSP for other platform-2
                    // devices, direct login otherwise.
                    if (isDevPlatformP2p(deviceBySN) && isPlaybackSupported(deviceBySN)) {
                        HttpPBCameraParam httpPBCameraParam = new HttpPBCameraParam();
                        httpPBCameraParam.setHttpURL("");
                        httpPBCameraParam.setEncrypt(true);
                        httpPBCameraParam.setPsk(encryptPsk);
                        if (deviceBySN.hasAbility("TCM")) {
                            httpPBCameraParam.setEncryptType(3);
                        }
                        httpPBCameraParam.setOffsetTime(offsetTime);
                        httpPBCameraParam.setSpeed(1);
                        httpPBCameraParam.setPwd(realPwd);
                        httpPBCameraParam.setUserName(deviceBySN.getUserName());
                        httpPBCameraParam.setSharedLinkMode(ShareOptLinkMode.noShared.ordinal());
                        httpPBCameraParam.setHandleKey(buildHandleKey(deviceBySN.getSN(), channelEntityById.getNum()));
                        httpPBCameraParam.setIsAuth(0);
                        httpPBCameraParam.setTls(false);
                        HttpExtInfo httpExtInfo = new HttpExtInfo();
                        httpExtInfo.setDeviceSN(deviceBySN.getSN());
                        httpExtInfo.setChannelId(channelEntityById.getNum());
                        httpExtInfo.setStreamType(streamType);
                        httpExtInfo.setIsForceMts(false);
                        if (deviceBySN.getDeviceType() == 18) {
                            httpExtInfo.setApiTimeout(30);
                            httpExtInfo.setIsForceMts(true);
                        } else {
                            httpExtInfo.setApiTimeout(10);
                        }
                        httpExtInfo.setUseRep(false);
                        // An empty file name plays the begin-to-end range; a non-empty one selects
                        // that file and no times are sent.
                        if (TextUtils.isEmpty(fileName)) {
                            httpExtInfo.setBeginTime(startTime);
                            httpExtInfo.setEndTime(endTime);
                        } else {
                            httpExtInfo.setFileId(fileName);
                        }
                        if (isOpenPlatformLogin()) {
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (AppContext.getUserProvider().getUserInfo() != null) {
                                openUserInfo.setToken(AppContext.getUserProvider().getUserInfo().getOpenUserToken());
                            }
                            httpExtInfo.setOpenUserInfo(openUserInfo);
                        }
                        httpPBCameraParam.setHttpExtInfo(httpExtInfo);
                        httpPBCameraParam.setNeedBeginTime(startTime);
                        httpPBCameraParam.setPlayBackByTime(false);
                        // Record files are optional here; with none, the HTTP camera starts
                        // without a file list.
                        if (recordFiles != null && recordFiles.size() > 0) {
                            LogHelper.d("pbopt",
                                    "PlayHelper.getPBPlayParmsByChannelId, try to update time bar, new file count:"
                                    + recordFiles.size(), null);
                            for (NET_RECORDFILE_INFO net_recordfile_info : recordFiles) {
                                RecordFileInfo recordFileInfo = new RecordFileInfo();
                                recordFileInfo.ch = net_recordfile_info.ch;
                                recordFileInfo.size = net_recordfile_info.size;
                                recordFileInfo.driveNo = net_recordfile_info.driveno;
                                recordFileInfo.startCluster = net_recordfile_info.startcluster;
                                recordFileInfo.recordFileType = net_recordfile_info.nRecordFileType;
                                recordFileInfo.importantReCId = net_recordfile_info.bImportantRecID;
                                recordFileInfo.hint = net_recordfile_info.bHint;
                                recordFileInfo.recType = net_recordfile_info.bRecType;
                                recordFileInfo.fileName = new String(net_recordfile_info.filename);
                                recordFileInfo.beginTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info.starttime);
                                recordFileInfo.endTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info.endtime);
                                httpPBCameraParam.addRecordFile(recordFileInfo);
                            }
                        }
                        Camera httpPBCamera = new HttpPBCamera(httpPBCameraParam);
                        httpPBCamera.setThrowP2PAuthErr(true);
                        cameras.add(httpPBCamera);
                    } else if (isDevPlatformP2p(deviceBySN)) {
                        RTSPPBCameraParam rTSPPBCameraParam = new RTSPPBCameraParam();
                        rTSPPBCameraParam.setEncrypt(true);
                        if (deviceBySN.hasAbility("TCM")) {
                            rTSPPBCameraParam.setEncryptType(3);
                        }
                        rTSPPBCameraParam.setRtspURL("");
                        rTSPPBCameraParam.setOffsetTime(offsetTime);
                        rTSPPBCameraParam.setSpeed(1);
                        rTSPPBCameraParam.setPwd(realPwd);
                        rTSPPBCameraParam.setUserName(deviceBySN.getUserName());
                        rTSPPBCameraParam.setPsk(encryptPsk);
                        RtspExtInfo rtspExtInfo = new RtspExtInfo();
                        rtspExtInfo.setChannelId(channelEntityById.getNum());
                        rtspExtInfo.setDeviceSN(channelEntityById.getDeviceSN());
                        rtspExtInfo.setForceMts(false);
                        if (deviceBySN.getDeviceType() == 18) {
                            rtspExtInfo.setApiTimeout(30);
                            rtspExtInfo.setForceMts(true);
                        } else {
                            rtspExtInfo.setApiTimeout(10);
                        }
                        rtspExtInfo.setOpt(true);
                        rtspExtInfo.setStreamType(streamType);
                        rtspExtInfo.setUseRep(false);
                        if (TextUtils.isEmpty(fileName)) {
                            rtspExtInfo.setBeginTime(startTime);
                            rtspExtInfo.setEndTime(endTime);
                        } else {
                            rtspExtInfo.setFileId(fileName);
                        }
                        if (isOpenPlatformLogin()) {
                            OpenUserInfo openUserInfo2 = new OpenUserInfo();
                            if (AppContext.getUserProvider().getUserInfo() != null) {
                                openUserInfo2.setToken(AppContext.getUserProvider().getUserInfo().getOpenUserToken());
                            }
                            rtspExtInfo.setOpenUserInfo(openUserInfo2);
                        }
                        rTSPPBCameraParam.setRtspExtInfo(rtspExtInfo);
                        rTSPPBCameraParam.setNeedBeginTime(startTime);
                        rTSPPBCameraParam.setPlayBackByTime(false);
                        if (recordFiles != null && recordFiles.size() > 0) {
                            for (NET_RECORDFILE_INFO net_recordfile_info2 : recordFiles) {
                                RecordFileInfo recordFileInfo2 = new RecordFileInfo();
                                recordFileInfo2.ch = net_recordfile_info2.ch;
                                recordFileInfo2.size = net_recordfile_info2.size;
                                recordFileInfo2.driveNo = net_recordfile_info2.driveno;
                                recordFileInfo2.startCluster = net_recordfile_info2.startcluster;
                                recordFileInfo2.recordFileType = net_recordfile_info2.nRecordFileType;
                                recordFileInfo2.importantReCId = net_recordfile_info2.bImportantRecID;
                                recordFileInfo2.hint = net_recordfile_info2.bHint;
                                recordFileInfo2.recType = net_recordfile_info2.bRecType;
                                recordFileInfo2.fileName = new String(net_recordfile_info2.filename);
                                recordFileInfo2.beginTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info2.starttime);
                                recordFileInfo2.endTime = (int) TimeUtils.NetTimeToSecode(net_recordfile_info2.endtime);
                                rTSPPBCameraParam.addRecordFile(recordFileInfo2);
                            }
                        }
                        Camera rTSPPBCamera = new RTSPPBCamera(rTSPPBCameraParam);
                        rTSPPBCamera.setThrowP2PAuthErr(true);
                        cameras.add(rTSPPBCamera);
                    } else {
                        // The direct cloud camera here gets no record files and no needed begin
                        // time, unlike the same branch in getPlaybackParams.
                        DirectPBCameraParam directPBCameraParam = new DirectPBCameraParam();
                        directPBCameraParam.setUserName(deviceBySN.getUserName());
                        directPBCameraParam.setPwd(realPwd);
                        directPBCameraParam.setChannelId(channelEntityById.getNum());
                        directPBCameraParam.isPlayBackByTime = isPlayBackByTime;
                        LoginExtInfo loginExtInfo = new LoginExtInfo();
                        loginExtInfo.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                        int port = LoginModule.DEFAULT_DEV_PORT;
                        String portText = deviceBySN.getPort();
                        if (!TextUtils.isEmpty(portText)) {
                            port = Integer.parseInt(portText);
                            if (port == 0) {
                                port = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }
                        int loginDeviceId = device.getId() + 1000000;
                        int loginMode = DeviceLoginModeCache.newInstance().get(loginDeviceId);
                        LogHelper.d("loginopt", "PlayHelper, PB, tag one, deviceID:" + loginDeviceId + ", mode:"
                                + loginMode, null);
                        loginExtInfo.setLoginType(loginMode);
                        loginExtInfo.setPort(port);
                        loginExtInfo.setIP("");
                        loginExtInfo.setDeviceSN(deviceBySN.getSN());
                        if (isOpenPlatformLogin()) {
                            OpenUserInfo openUserInfo3 = new OpenUserInfo();
                            if (AppContext.getUserProvider().getUserInfo() != null) {
                                openUserInfo3.setToken(AppContext.getUserProvider().getUserInfo().getOpenUserToken());
                            }
                            loginExtInfo.setOpenUserInfo(openUserInfo3);
                        }
                        directPBCameraParam.setLoginExtInfo(loginExtInfo);
                        directPBCameraParam.setStreamType(streamType);
                        directPBCameraParam.setStartTime(startTime);
                        directPBCameraParam.setEndTime(endTime);
                        // Direct cameras always request record type 0 here.
                        directPBCameraParam.setRecordType(0);
                        if (!TextUtils.isEmpty(psk)) {
                            directPBCameraParam.setEncrypt(true);
                            directPBCameraParam.setPsk(psk);
                        }
                        cameras.add(new DirectPBCamera(directPBCameraParam));
                    }
                    deviceId = String.valueOf(deviceBySN.getId() + 1000000);
                    deviceSN = deviceBySN.getSN();
                } else {
                    deviceSN = "0";
                    channel = null;
                    device = null;
                }
            } else {
                channel = ChannelManager.instance().getChannelByID(channelId);
                device = DeviceManager.instance().getDeviceByChannelID(channelId);
                // A local channel without a device is skipped without moving to the next window.
                if (device == null) {
                    continue;
                }
                DirectPBCameraParam directPBCameraParam2 = new DirectPBCameraParam();
                directPBCameraParam2.setUserName(device.getUserName());
                directPBCameraParam2.setPwd(device.getPassWord());
                directPBCameraParam2.isPlayBackByTime = isPlayBackByTime;
                if (channel == null) {
                    directPBCameraParam2.setChannelId(0);
                } else {
                    directPBCameraParam2.setChannelId(channel.getNum());
                }
                LoginExtInfo loginExtInfo2 = new LoginExtInfo();
                int ordinal = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port2 = LoginModule.DEFAULT_DEV_PORT;
                String portText2 = device.getPort();
                if (!TextUtils.isEmpty(portText2)) {
                    port2 = Integer.parseInt(portText2);
                    if (port2 == 0) {
                        port2 = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                String loginSN = device.getIp();
                if (LoginModule.instance().isIPType(device)) {
                    loginSN = String.valueOf(device.getId());
                    loginIp = device.getIp();
                    ordinal = LoginModule.LoginDevType.ip.ordinal();
                }
                int loginMode = DeviceLoginModeCache.newInstance().get(device.getId());
                LogHelper.d("loginopt", "PlayHelper, PB, tag two, deviceID:" + device.getId() + ", mode:" + loginMode,
                        null);
                loginExtInfo2.setLoginType(loginMode);
                loginExtInfo2.setDeviceType(ordinal);
                loginExtInfo2.setIP(loginIp);
                loginExtInfo2.setDeviceSN(loginSN);
                loginExtInfo2.setPort(port2);
                loginExtInfo2.setIsTcpRelay(TcpRelayCache.newInstance()
                        .getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
                directPBCameraParam2.setLoginExtInfo(loginExtInfo2);
                directPBCameraParam2.setStreamType(streamType);
                directPBCameraParam2.setStartTime(startTime);
                directPBCameraParam2.setEndTime(endTime);
                directPBCameraParam2.setRecordType(0);
                if (!TextUtils.isEmpty(psk)) {
                    directPBCameraParam2.setEncrypt(true);
                    directPBCameraParam2.setPsk(psk);
                }
                directPBCameraParam2.setNeedBeginTime(startTime);
                // The by-time flag is set both as a field and through its setter on the local
                // direct camera.
                directPBCameraParam2.setPlayBackByTime(isPlayBackByTime);
                cameras.add(new DirectPBCamera(directPBCameraParam2));
                deviceId = String.valueOf(device.getId());
                deviceSN = device.getIp();
            }
            // Extras mirror getPlaybackParams: no reuse, no optimised talk, never offline.
            Hashtable<String, Object> hashtable = new Hashtable<>();
            hashtable.put("channel_id", channelId);
            hashtable.put("device_id", deviceId);
            hashtable.put("device_sn", deviceSN);
            Boolean falseValue = Boolean.FALSE;
            hashtable.put("can_reuse", falseValue);
            hashtable.put("can_opt_talk", falseValue);
            // Hashtable rejects null values, so missing device or channel is left out
            if (device != null) {
                hashtable.put("deviceInfo", device);
            }
            if (channel != null) {
                hashtable.put("channelInfo", channel);
            }
            hashtable.put("is_offline_device", falseValue);
            channelExtras.put(windowIndex, hashtable);
            windowIndex++;
        }
        cameraHolder.setCameras(cameras);
        cameraHolder.setChannelExtras(channelExtras);
        return cameraHolder;
    }

    /**
     * Maps a record type code to its display name paired with the same code: -1 all, 0 normal, 1
     * alarm, 2 motion, 3 smart, 4 vehicle, 5 human, 6 goods. Any other code falls back to the
     * "all" entry with -1.
     */
    public static PBRecordType getRecordType(Context context, int recordType) {
        PBRecordType pBRecordType = new PBRecordType(context.getString(StringRes.pb_record_all), -1);
        switch (recordType) {
            case -1:
                return new PBRecordType(context.getString(StringRes.pb_record_all), -1);
            case 0:
                return new PBRecordType(context.getString(StringRes.pb_record_normal), 0);
            case 1:
                return new PBRecordType(context.getString(StringRes.pb_record_alarm), 1);
            case 2:
                return new PBRecordType(context.getString(StringRes.pb_record_motion), 2);
            case 3:
                return new PBRecordType(context.getString(StringRes.pb_record_smart), 3);
            case 4:
                return new PBRecordType(context.getString(StringRes.push_type_smartmotionvehicle), 4);
            case 5:
                return new PBRecordType(context.getString(StringRes.push_type_smartmotionhuman), 5);
            case 6:
                return new PBRecordType(context.getString(StringRes.text_goods_testing), 6);
            default:
                return pBRecordType;
        }
    }

    /**
     * Builds a talker for a cloud device of platform code 2 without needing a playing window: an
     * HTTP talker when the device has TSV abilities, otherwise an RTSP talker. Returns null for
     * local ids, unknown serials and other platforms. The request id and start time are saved to
     * preferences first, even when null is returned.
     */
    public static BaseTalker createCloudTalker(TalkMode talkMode, TalkType talkType, Context context, int deviceId,
            String deviceSN, int channelNum, PreviewModel previewModel) {
        String requestId = AppContext.getEventReportService().generateRequestId();
        long currentTimeMillis = System.currentTimeMillis();
        PreferencesHelper.getInstance(context).set("talk_request_id", requestId);
        PreferencesHelper.getInstance(context).set("talk_start_time", currentTimeMillis);
        if (deviceId >= 1000000) {
            DeviceEntity deviceBySN = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                    .getDeviceBySN(deviceSN);
            if (deviceBySN != null && deviceBySN.getDevPlatform() == 2) {
                RTSPExtInfo rTSPExtInfo = new RTSPExtInfo();
                // Device-mode talk always uses channel 0, and the handle key below is built from
                // that 0 as well.
                if (talkMode == TalkMode.device) {
                    channelNum = 0;
                }
                rTSPExtInfo.setChannelId(channelNum);
                rTSPExtInfo.setForceMts(false);
                rTSPExtInfo.setSubtype(getTalkSubType(deviceBySN));
                rTSPExtInfo.setDeviceSN(deviceSN);
                rTSPExtInfo.setDeviceType(talkMode.name());
                rTSPExtInfo.setTalkType(talkType.name());
                if (isOpenPlatformLogin()) {
                    OpenUserInfo openUserInfo = new OpenUserInfo();
                    if (AppContext.getUserProvider().getUserInfo() != null) {
                        openUserInfo.setToken(AppContext.getUserProvider().getUserInfo().getOpenUserToken());
                    }
                    rTSPExtInfo.setOpenUserInfo(openUserInfo);
                }
                // The HTTP talker gets an unshared link and the same key rule as the streams; it
                // is not given the request id or a TCM encryption type here.
                if (hasTsvAbility(deviceBySN)) {
                    DHHttpTalkerParam dHHttpTalkerParam = new DHHttpTalkerParam();
                    dHHttpTalkerParam.setUserName(deviceBySN.getUserName());
                    dHHttpTalkerParam.setPwd(deviceBySN.getRealPwd());
                    String encryptPsk = MD5Helper.encryptPsk(deviceBySN.getSN());
                    LogUtil.d("hello", "deviceEntity.getDeviceSN() -- " + deviceBySN.getSN());
                    if (deviceBySN.getEncryptMode() == 1 && !TextUtils.isEmpty(deviceBySN.getCloudFreePwd())) {
                        LogUtil.d("hello", "deviceEntity.getEncryptMode() -- " + deviceBySN.getEncryptMode());
                        encryptPsk = MD5Helper.encryptPsk(deviceBySN.getCloudFreePwd());
                    }
                    dHHttpTalkerParam.setPsk(encryptPsk);
                    dHHttpTalkerParam.setEncrypt(true);
                    dHHttpTalkerParam.setSharedLinkMode(ShareOptLinkMode.noShared.ordinal());
                    dHHttpTalkerParam.setHandleKey(buildHandleKey(deviceSN, channelNum));
                    dHHttpTalkerParam.setIsAuth(0);
                    dHHttpTalkerParam.setTls(false);
                    dHHttpTalkerParam.setHttpExtInfo(rTSPExtInfo);
                    return new DHHttpTalker(dHHttpTalkerParam);
                }
                // RTSP talkers get encryption type 3 for TCM devices and carry the request id.
                RTSPTalkerParam rTSPTalkerParam = new RTSPTalkerParam();
                rTSPTalkerParam.setEncrypt(true);
                if (deviceBySN.hasAbility("TCM")) {
                    rTSPTalkerParam.setEncryptType(3);
                }
                rTSPTalkerParam.setPwd(deviceBySN.getRealPwd());
                rTSPTalkerParam.setUserName(deviceBySN.getUserName());
                String encryptPsk2 = MD5Helper.encryptPsk(deviceBySN.getSN());
                LogUtil.d("hello", "deviceEntity.getDeviceSN() -- " + deviceBySN.getSN());
                if (deviceBySN.getEncryptMode() == 1 && !TextUtils.isEmpty(deviceBySN.getCloudFreePwd())) {
                    LogUtil.d("hello", "deviceEntity.getEncryptMode() -- " + deviceBySN.getEncryptMode());
                    encryptPsk2 = MD5Helper.encryptPsk(deviceBySN.getCloudFreePwd());
                }
                rTSPTalkerParam.setPsk(encryptPsk2);
                rTSPTalkerParam.setRtspExtInfo(rTSPExtInfo);
                rTSPTalkerParam.setRequestId(requestId);
                return new RTSPTalker(rTSPTalkerParam);
            }
        }
        return null;
    }

    /**
     * Maps the alarm playback setting index to how many seconds after the alarm playback ends: 0
     * to 5 give 10, 15, 30, 60, 120 and 300; any other index gives 10.
     */
    public static int getPreRecordSeconds() {
        switch (AppContext.getPreferenceProvider().getAlarmPlaybackIndex()) {
            case 0:
                return 10;
            case 1:
                return 15;
            case 2:
                return 30;
            case 3:
                return 60;
            case 4:
                return 120;
            case 5:
                return 300;
            default:
                return 10;
        }
    }

    /**
     * Asks the play provider to stop the player of each device id in order; buildPlayParams passes
     * each device only once.
     */
    private static void stopAllPlayers(List<String> list) {
        for (String deviceId : list) {
            AppContext.getPlayProvider().stopPlayer(deviceId);
        }
    }

    /**
     * Converts each channel info in order; entries whose info or camera is null become null
     * elements, since toWindowInfo returns null for them. A null or empty list gives an empty
     * list.
     */
    public static List<WindowInfo> toWindowInfoList(List<WindowChannelInfo> list) {
        List<WindowInfo> windowInfos = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (WindowChannelInfo windowChannelInfo : list) {
                windowInfos.add(toWindowInfo(windowChannelInfo));
            }
        }
        return windowInfos;
    }

    /**
     * Cloud channels (id at or above 1000000) read the preview stream from their channel entity,
     * which must be present; local channels read their own field.
     */
    public static int getChannelPreviewStream(Channel channel) {
        if (channel.getId() >= 1000000) {
            return channel.getChannelEntity().getPreviewStream();
        }
        return channel.getPreviewStream();
    }

    /**
     * Devices with more than one channel talk with subtype 5, single-channel or unknown devices
     * with 0. Example: an 8-channel recorder gives 5. Callers report a multi-channel talk when the
     * result is 5.
     */
    private static int getTalkSubType(DeviceEntity deviceEntity) {
        int channelCount = deviceEntity != null ? deviceEntity.getChannelCount() : 0;
        int subType = 0;
        if (channelCount > 1) {
            subType = 5;
        }
        LogUtil.i("V1.99.100", "PlayHelper getSubType subType: " + subType);
        return subType;
    }

    /**
     * Builds a talker matching the camera already playing in a window. Direct live cameras get a
     * direct talker that logs in again from the local device record; RTSP and HTTP live cameras
     * reuse the camera's serial, channel, credentials and key. Every other camera type, including
     * all playback cameras, yields null. isSubLink says the talk should join the window's existing
     * optimised link.
     */
    public static BaseTalker createTalkerForWindow(Context context, WindowInfo windowInfo, TalkMode talkMode,
            TalkType talkType, boolean isSubLink) {
        Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
        String requestId = AppContext.getEventReportService().generateRequestId();
        long currentTimeMillis = System.currentTimeMillis();
        PreferencesHelper.getInstance(context).set("talk_request_id", requestId);
        PreferencesHelper.getInstance(context).set("talk_start_time", currentTimeMillis);
        // The first test sends all non-RTSP, non-HTTP cameras to the direct branch; only
        // DirectRTCamera is handled there, so anything else leaves talker null.
        boolean isRtspCamera = cameraParam instanceof RTSPRTCamera;
        BaseTalker talker = null;
        if (!isRtspCamera && !(cameraParam instanceof HttpRTCamera)) {
            if (cameraParam instanceof DirectRTCamera) {
                DirectTalkerParam directTalkerParam = new DirectTalkerParam();
                DirectRTCamera directRTCamera = (DirectRTCamera) cameraParam;
                directTalkerParam.setPwd(directRTCamera.getCameraParam().getPwd());
                directTalkerParam.setUserName(directRTCamera.getCameraParam().getUserName());
                // Direct talk uses fixed audio settings of 8000 Hz, 16-bit samples, encode type 14
                // and pack type 0, with auto-decided parameters enabled and the camera's login
                // handle and channel.
                directTalkerParam.setSampleRate(8000);
                directTalkerParam.setSampleDepth(16);
                directTalkerParam.setEncodeType(14);
                directTalkerParam.setPackType(0);
                directTalkerParam.setTalkWithChannel(talkMode.equals(TalkMode.channel));
                directTalkerParam.setAutoDecideParam(true);
                directTalkerParam.setLoginHandle(directRTCamera.getCameraParam().getLoginHandle());
                directTalkerParam.setChannelId(directRTCamera.getCameraParam().getChannelId());
                com.mm.android.playmodule.talker.LoginExtInfo loginExtInfo =
                        new com.mm.android.playmodule.talker.LoginExtInfo();
                // The window's device id is parsed and looked up among local devices only, so it
                // must be a numeric local id.
                Device deviceByID = DeviceManager.instance().getDeviceByID(Integer.parseInt(windowInfo.getDeviceId()));
                int ordinal = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int port = LoginModule.DEFAULT_DEV_PORT;
                String portText = deviceByID.getPort();
                if (!TextUtils.isEmpty(portText)) {
                    port = Integer.parseInt(portText);
                    if (port == 0) {
                        port = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                String loginSN = deviceByID.getIp();
                String loginIp;
                if (LoginModule.instance().isIPType(deviceByID)) {
                    loginSN = String.valueOf(deviceByID.getId());
                    loginIp = deviceByID.getIp();
                    ordinal = LoginModule.LoginDevType.ip.ordinal();
                } else {
                    loginIp = "";
                }
                int loginMode = DeviceLoginModeCache.newInstance().get(deviceByID.getId());
                LogHelper.d("loginopt", "PlayHelper, TK, tag one, deviceID:" + deviceByID.getId() + ", mode:"
                        + loginMode, null);
                loginExtInfo.setLoginType(loginMode);
                loginExtInfo.setDeviceType(ordinal);
                loginExtInfo.setIP(loginIp);
                loginExtInfo.setDeviceSN(loginSN);
                loginExtInfo.setPort(port);
                loginExtInfo.setIsTcpRelay(TcpRelayCache.newInstance()
                        .getTcpRelayInfoByDeviceId(String.valueOf(deviceByID.getId())));
                directTalkerParam.setLoginExtInfo(loginExtInfo);
                directTalkerParam.setRequestId(requestId);
                // The last argument reports whether the device has more than one channel, the same
                // test getTalkSubType uses for subtype 5.
                AppContext.getEventReportService().recordTalkRequest(requestId, directTalkerParam, "P2P",
                        currentTimeMillis, isSubLink, talkMode.name(), talkType.name(), deviceByID.getChannelCount() > 1);
                talker = new DirectTalker(directTalkerParam);
            }
        } else {
            // The device entity is used for the platform, TCM and subtype decisions; a serial
            // missing from the DAO still produces an RTSP talker with subtype 0.
            DeviceEntity deviceBySN = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                    .getDeviceBySN(windowInfo.getDeviceSN());
            int channelId;
            String deviceSN;
            String userName;
            String pwd;
            String psk;
            if (isRtspCamera) {
                RTSPRTCamera rTSPRTCamera = (RTSPRTCamera) cameraParam;
                channelId = rTSPRTCamera.getCameraParam().getRtspExtInfo().getChannelId();
                deviceSN = rTSPRTCamera.getCameraParam().getRtspExtInfo().getDeviceSN();
                userName = rTSPRTCamera.getCameraParam().getUserName();
                pwd = rTSPRTCamera.getCameraParam().getPwd();
                psk = rTSPRTCamera.getCameraParam().getPsk();
            } else {
                HttpRTCamera httpRTCamera = (HttpRTCamera) cameraParam;
                channelId = httpRTCamera.getCameraParam().getHttpExtInfo().getChannelId();
                deviceSN = httpRTCamera.getCameraParam().getHttpExtInfo().getDeviceSN();
                userName = httpRTCamera.getCameraParam().getUserName();
                pwd = httpRTCamera.getCameraParam().getPwd();
                psk = httpRTCamera.getCameraParam().getPsk();
            }
            RTSPExtInfo rTSPExtInfo = new RTSPExtInfo();
            // Device-mode talk targets channel 0; channel mode keeps the camera's channel.
            rTSPExtInfo.setChannelId(talkMode == TalkMode.device ? 0 : channelId);
            rTSPExtInfo.setForceMts(false);
            int talkSubType = getTalkSubType(deviceBySN);
            rTSPExtInfo.setSubtype(talkSubType);
            rTSPExtInfo.setDeviceSN(deviceSN);
            rTSPExtInfo.setDeviceType(talkMode.name());
            rTSPExtInfo.setTalkType(talkType.name());
            if (isOpenPlatformLogin()) {
                OpenUserInfo openUserInfo = new OpenUserInfo();
                if (AppContext.getUserProvider().getUserInfo() != null) {
                    openUserInfo.setToken(AppContext.getUserProvider().getUserInfo().getOpenUserToken());
                }
                rTSPExtInfo.setOpenUserInfo(openUserInfo);
            }
            // The HTTP talker needs platform code 2 and the window's can_opt_talk flag, which
            // buildPlayParams sets only for TSV-capable cloud devices.
            if (deviceBySN != null && deviceBySN.getDevPlatform() == 2 && windowInfo.isCanOptTalk()) {
                DHHttpTalkerParam dHHttpTalkerParam = new DHHttpTalkerParam();
                dHHttpTalkerParam.setUserName(userName);
                dHHttpTalkerParam.setPwd(pwd);
                dHHttpTalkerParam.setPsk(psk);
                dHHttpTalkerParam.setEncrypt(true);
                if (deviceBySN.hasAbility("TCM")) {
                    dHHttpTalkerParam.setEncryptType(3);
                }
                // Link mode follows the same rule as live cameras: a sub link when asked,
                // otherwise a main link if the window's stream may be reused, else unshared.
                if (isSubLink) {
                    dHHttpTalkerParam.setSharedLinkMode(ShareOptLinkMode.subLink.ordinal());
                } else {
                    dHHttpTalkerParam.setSharedLinkMode(
                            (windowInfo.isCanReuse() ? ShareOptLinkMode.mainLink : ShareOptLinkMode.noShared).ordinal());
                }
                // The handle key is rebuilt from the window's serial and channel number so it
                // matches the key the camera was created with.
                dHHttpTalkerParam.setHandleKey(buildHandleKey(windowInfo.getDeviceSN(), windowInfo.getChannelNum()));
                dHHttpTalkerParam.setIsAuth(0);
                dHHttpTalkerParam.setTls(false);
                dHHttpTalkerParam.setHttpExtInfo(rTSPExtInfo);
                dHHttpTalkerParam.setRequestId(requestId);
                AppContext.getEventReportService().recordTalkRequest(requestId, dHHttpTalkerParam, "HTTP",
                        currentTimeMillis, isSubLink, talkMode.name(), talkType.name(), talkSubType == 5);
                talker = new DHHttpTalker(dHHttpTalkerParam);
            } else {
                RTSPTalkerParam rTSPTalkerParam = new RTSPTalkerParam();
                rTSPTalkerParam.setEncrypt(true);
                if (deviceBySN != null && deviceBySN.hasAbility("TCM")) {
                    rTSPTalkerParam.setEncryptType(3);
                }
                rTSPTalkerParam.setPsk(psk);
                rTSPTalkerParam.setPwd(pwd);
                rTSPTalkerParam.setUserName(userName);
                rTSPTalkerParam.setRtspExtInfo(rTSPExtInfo);
                rTSPTalkerParam.setRequestId(requestId);
                AppContext.getEventReportService().recordTalkRequest(requestId, rTSPTalkerParam, "RTSP",
                        currentTimeMillis, isSubLink, talkMode.name(), talkType.name(), talkSubType == 5);
                talker = new RTSPTalker(rTSPTalkerParam);
            }
        }
        // null when the window's camera is neither a direct, RTSP nor HTTP live camera.
        return talker;
    }

    /**
     * Builds a device-level talker from a device id alone, always on channel 0. Cloud devices of
     * platform code 2 get an RTSP talker; other cloud devices and local devices get a direct
     * talker that logs in with the usual port and IP-type rules. A cloud id with no entity returns
     * null.
     */
    public static BaseTalker createDirectTalker(int deviceId, TalkMode talkMode, TalkType talkType,
            PreviewModel previewModel) {
        String requestId = AppContext.getEventReportService().generateRequestId();
        long currentTimeMillis = System.currentTimeMillis();
        PreferencesHelper.getInstance(AppContext.getAppProvider().getAppContext()).set("talk_request_id", requestId);
        PreferencesHelper.getInstance(AppContext.getAppProvider().getAppContext()).set("talk_start_time",
                currentTimeMillis);
        String loginIp = "";
        Device device;
        if (deviceId >= 1000000) {
            DeviceEntity deviceEntityById = previewModel.getDeviceEntityById(deviceId - 1000000);
            if (deviceEntityById == null) {
                return null;
            }
            if (deviceEntityById.getDevPlatform() == 2) {
                RTSPTalkerParam rTSPTalkerParam = new RTSPTalkerParam();
                rTSPTalkerParam.setEncrypt(true);
                if (deviceEntityById.hasAbility("TCM")) {
                    rTSPTalkerParam.setEncryptType(3);
                }
                String encryptPsk = MD5Helper.encryptPsk(deviceEntityById.getSN());
                // Key rule: serial-derived, replaced by the cloud free password's key when encrypt
                // mode is 1 and that password is non-empty.
                rTSPTalkerParam.setPsk(deviceEntityById.getEncryptMode() == 1
                        && deviceEntityById.getCloudFreePwd() != null && !"".equals(deviceEntityById.getCloudFreePwd())
                        ? MD5Helper.encryptPsk(deviceEntityById.getCloudFreePwd()) : encryptPsk);
                RTSPExtInfo rTSPExtInfo = new RTSPExtInfo();
                rTSPExtInfo.setChannelId(0);
                rTSPExtInfo.setForceMts(false);
                rTSPExtInfo.setDeviceSN(deviceEntityById.getSN());
                rTSPExtInfo.setDeviceType(talkMode.name());
                int talkSubType = getTalkSubType(deviceEntityById);
                rTSPExtInfo.setSubtype(talkSubType);
                rTSPExtInfo.setTalkType(talkType.name());
                rTSPTalkerParam.setRtspExtInfo(rTSPExtInfo);
                rTSPTalkerParam.setPwd(deviceEntityById.getRealPwd());
                rTSPTalkerParam.setUserName(deviceEntityById.getUserName());
                rTSPTalkerParam.setRequestId(requestId);
                AppContext.getEventReportService().recordTalkRequest(requestId, rTSPTalkerParam, "RTSP",
                        currentTimeMillis, false, talkMode.name(), talkType.name(), talkSubType == 5);
                return new RTSPTalker(rTSPTalkerParam);
            }
            // For non-platform-2 cloud devices the stored password is AES-256 decrypted with the
            // signed-in user's password before it is used for the direct login.
            device = deviceEntityById.toDevice();
            device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(AppContext.getUserProvider().getPassword(),
                    device.getPassWord()));
        } else {
            // Local devices come from the preview model; a null result is not checked and would
            // fail at the first getter below.
            device = previewModel.getDeviceByID2(deviceId);
        }
        DirectTalkerParam directTalkerParam = new DirectTalkerParam();
        directTalkerParam.setPwd(device.getPassWord());
        directTalkerParam.setUserName(device.getUserName());
        directTalkerParam.setSampleRate(8000);
        directTalkerParam.setSampleDepth(16);
        directTalkerParam.setEncodeType(14);
        directTalkerParam.setPackType(0);
        directTalkerParam.setTalkWithChannel(talkMode.equals(TalkMode.channel));
        directTalkerParam.setAutoDecideParam(true);
        // The talk channel is 0 even in channel mode; talkWithChannel carries the mode instead.
        directTalkerParam.setChannelId(0);
        com.mm.android.playmodule.talker.LoginExtInfo loginExtInfo = new com.mm.android.playmodule.talker.LoginExtInfo();
        int ordinal = LoginModule.LoginDevType.dahua_p2p.ordinal();
        int port = LoginModule.DEFAULT_DEV_PORT;
        String portText = device.getPort();
        if (!TextUtils.isEmpty(portText)) {
            port = Integer.parseInt(portText);
            if (port == 0) {
                port = LoginModule.DEFAULT_DEV_PORT;
            }
        }
        String loginSN = device.getIp();
        if (LoginModule.instance().isIPType(device)) {
            loginSN = String.valueOf(device.getId());
            loginIp = device.getIp();
            ordinal = LoginModule.LoginDevType.ip.ordinal();
        }
        int loginMode = DeviceLoginModeCache.newInstance().get(device.getId());
        LogHelper.d("loginopt", "PlayHelper, TK, tag two, deviceID:" + device.getId() + ", mode:" + loginMode, null);
        loginExtInfo.setLoginType(loginMode);
        loginExtInfo.setDeviceType(ordinal);
        loginExtInfo.setIP(loginIp);
        loginExtInfo.setDeviceSN(loginSN);
        loginExtInfo.setPort(port);
        loginExtInfo.setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(String.valueOf(device.getId())));
        directTalkerParam.setLoginExtInfo(loginExtInfo);
        directTalkerParam.setRequestId(requestId);
        AppContext.getEventReportService().recordTalkRequest(requestId, directTalkerParam, "P2P", currentTimeMillis,
                false, talkMode.name(), talkType.name(), device.getChannelCount() > 1);
        return new DirectTalker(directTalkerParam);
    }

    /**
     * Rebuilds a WindowInfo from a window's channel info: the extras written by the builders fill
     * ids, flags and records, and the camera's own parameters give the camera type, channel number
     * and serial. Returns null when the info or its camera is missing. Extras are read only when
     * device_id is present, which is not the case for file and cloud-recording windows.
     */
    public static WindowInfo toWindowInfo(WindowChannelInfo windowChannelInfo) {
        if (windowChannelInfo == null) {
            return null;
        }
        Camera cameraParam = windowChannelInfo.cameraParam;
        if (cameraParam == null) {
            return null;
        }
        WindowInfo windowInfo = new WindowInfo();
        if (windowChannelInfo.getExtandAttributeValue("device_id") != null) {
            windowInfo.setDeviceId(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_id")));
            windowInfo.setChannelId(String.valueOf(windowChannelInfo.getExtandAttributeValue("channel_id")));
            // Reading the flags as Boolean matches the values the builders store.
            windowInfo.setCanReuse((Boolean) windowChannelInfo.getExtandAttributeValue("can_reuse"));
            windowInfo.setCanOptTalk((Boolean) windowChannelInfo.getExtandAttributeValue("can_opt_talk"));
            if (windowChannelInfo.getExtandAttributeValue("deviceInfo") != null) {
                windowInfo.setDevice((Device) windowChannelInfo.getExtandAttributeValue("deviceInfo"));
            }
            if (windowChannelInfo.getExtandAttributeValue("channelInfo") != null) {
                windowInfo.setChannel((Channel) windowChannelInfo.getExtandAttributeValue("channelInfo"));
            }
            if (windowChannelInfo.getExtandAttributeValue("start_play_time") != null) {
                windowInfo.setStartPlayTime((Long) windowChannelInfo.getExtandAttributeValue("start_play_time"));
            }
            if (windowChannelInfo.getExtandAttributeValue("play_request_id") != null) {
                windowInfo.setPlayRequestId((String) windowChannelInfo.getExtandAttributeValue("play_request_id"));
            }
            if (windowChannelInfo.getExtandAttributeValue("is_offline_device") != null) {
                windowInfo.setOfflineDevice((Boolean) windowChannelInfo.getExtandAttributeValue("is_offline_device"));
            }
        }
        // Direct cameras take the serial from the device_sn extra; String.valueOf turns a missing
        // extra into the text "null".
        if ((cameraParam instanceof DirectRTCamera) || (cameraParam instanceof DirectPBCamera)) {
            windowInfo.setCameraType(WindowInfo.CameraType.direct);
            if (cameraParam instanceof DirectRTCamera) {
                windowInfo.setChannelNum(((DirectRTCamera) cameraParam).getCameraParam().getChannelId());
                windowInfo.setDeviceSN(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_sn")));
            } else {
                windowInfo.setChannelNum(((DirectPBCamera) cameraParam).getCameraParam().getChannelId());
                windowInfo.setDeviceSN(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_sn")));
            }
        } else if ((cameraParam instanceof RTSPRTCamera) || (cameraParam instanceof RTSPPBCamera)) {
            windowInfo.setCameraType(WindowInfo.CameraType.rtsp);
            if (cameraParam instanceof RTSPRTCamera) {
                RTSPRTCamera rTSPRTCamera = (RTSPRTCamera) cameraParam;
                windowInfo.setChannelNum(rTSPRTCamera.getCameraParam().getRtspExtInfo().getChannelId());
                windowInfo.setDeviceSN(rTSPRTCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            } else {
                RTSPPBCamera rTSPPBCamera = (RTSPPBCamera) cameraParam;
                windowInfo.setChannelNum(rTSPPBCamera.getCameraParam().getRtspExtInfo().getChannelId());
                windowInfo.setDeviceSN(rTSPPBCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            }
        } else if ((cameraParam instanceof HttpRTCamera) || (cameraParam instanceof HttpPBCamera)) {
            windowInfo.setCameraType(WindowInfo.CameraType.http);
            if (cameraParam instanceof HttpRTCamera) {
                HttpRTCamera httpRTCamera = (HttpRTCamera) cameraParam;
                windowInfo.setChannelNum(httpRTCamera.getCameraParam().getHttpExtInfo().getChannelId());
                windowInfo.setDeviceSN(httpRTCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            } else {
                HttpPBCamera httpPBCamera = (HttpPBCamera) cameraParam;
                windowInfo.setChannelNum(httpPBCamera.getCameraParam().getHttpExtInfo().getChannelId());
                windowInfo.setDeviceSN(httpPBCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            }
        } else if (cameraParam instanceof FileCamera) {
            // File windows get only the camera type, with no channel number or serial.
            windowInfo.setCameraType(WindowInfo.CameraType.file);
        } else if (cameraParam instanceof CloudPBCamera) {
            windowInfo.setCameraType(WindowInfo.CameraType.cloud);
            CloudPBCamera cloudPBCamera = (CloudPBCamera) cameraParam;
            windowInfo.setChannelNum(cloudPBCamera.getCameraParam().getM3uExtInfo().getChannelId());
            windowInfo.setDeviceSN(cloudPBCamera.getCameraParam().getM3uExtInfo().getDeviceSN());
        }
        windowInfo.setWindowChannelInfo(windowChannelInfo);
        return windowInfo;
    }

    /**
     * Reports whether the device behind a window is online by its cloud record's isOnline text
     * being "true" in any case. HTTP and RTSP cameras are looked up by the serial in their
     * parameters; direct cameras by the window's device id minus 1000000. File and cloud-recording
     * windows, and devices not found, give false.
     */
    public static boolean isCameraOnline(WindowInfo windowInfo, Context context) {
        if (windowInfo == null) {
            return false;
        }
        Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
        if (cameraParam != null) {
            boolean isRtspRealTime = cameraParam instanceof RTSPRTCamera;
            if (isRtspRealTime || cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpRTCamera
                    || cameraParam instanceof HttpPBCamera) {
                DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                DeviceEntity deviceEntity = null;
                if (cameraParam instanceof RTSPPBCamera) {
                    deviceEntity = deviceDao.getDeviceBySN(((RTSPPBCamera) cameraParam).getCameraParam()
                            .getRtspExtInfo().getDeviceSN());
                } else if (isRtspRealTime) {
                    deviceEntity = deviceDao.getDeviceBySN(((RTSPRTCamera) cameraParam).getCameraParam()
                            .getRtspExtInfo().getDeviceSN());
                } else if (cameraParam instanceof HttpPBCamera) {
                    deviceEntity = deviceDao.getDeviceBySN(((HttpPBCamera) cameraParam).getCameraParam()
                            .getHttpExtInfo().getDeviceSN());
                } else if (cameraParam instanceof HttpRTCamera) {
                    deviceEntity = deviceDao.getDeviceBySN(((HttpRTCamera) cameraParam).getCameraParam()
                            .getHttpExtInfo().getDeviceSN());
                }
                if (deviceEntity != null) {
                    return "true".equalsIgnoreCase(deviceEntity.getIsOnline());
                }
                return false;
            }
        }
        // Local direct windows have ids below 1000000, so the subtracted id is negative and the
        // lookup is expected to find nothing, giving false.
        if (cameraParam instanceof DirectRTCamera || cameraParam instanceof DirectPBCamera) {
            DeviceEntity deviceById = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                    .getDeviceById(Integer.parseInt(windowInfo.getDeviceId()) - 1000000);
            if (deviceById != null) {
                return "true".equalsIgnoreCase(deviceById.getIsOnline());
            }
        }
        return false;
    }

    /**
     * Checks an ability by name on the device and then on the channel of an HTTP or RTSP live
     * camera. Every other camera type, direct ones included, is answered true without any lookup.
     * An unknown device serial gives false.
     */
    public static boolean hasCameraAbility(Context context, Camera camera, String ability) {
        ChannelEntity channelBySNAndNum;
        DeviceEntity deviceBySN;
        String deviceSN;
        int channelId;
        if (!(camera instanceof RTSPRTCamera) && !(camera instanceof HttpRTCamera)) {
            return true;
        }
        DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        if (camera instanceof RTSPRTCamera) {
            RTSPRTCamera rTSPRTCamera = (RTSPRTCamera) camera;
            deviceSN = rTSPRTCamera.getCameraParam().getRtspExtInfo().getDeviceSN();
            channelId = rTSPRTCamera.getCameraParam().getRtspExtInfo().getChannelId();
            deviceBySN = deviceDao.getDeviceBySN(rTSPRTCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
        } else {
            HttpRTCamera httpRTCamera = (HttpRTCamera) camera;
            deviceSN = httpRTCamera.getCameraParam().getHttpExtInfo().getDeviceSN();
            channelId = httpRTCamera.getCameraParam().getHttpExtInfo().getChannelId();
            deviceBySN = deviceDao.getDeviceBySN(httpRTCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
        }
        if (deviceBySN == null) {
            return false;
        }
        // The device's ability list answers first; only when it lacks the ability is the channel
        // record fetched by serial and channel number.
        if (deviceBySN.getAbility() == null || !deviceBySN.getAbility().contains(ability)) {
            channelBySNAndNum = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                    .getChannelBySNAndNum(deviceSN, channelId);
        } else {
            return true;
        }
        return (channelBySNAndNum == null || channelBySNAndNum.getAbility() == null
                || !channelBySNAndNum.getAbility().contains(ability)) ? false : true;
    }

    /**
     * True when the device lists TSV1 or TSV2; buildPlayParams and createCloudTalker use it to
     * allow the optimised HTTP talk.
     */
    public static boolean hasTsvAbility(DeviceEntity deviceEntity) {
        if (deviceEntity == null || deviceEntity.getAbility() == null) {
            return false;
        }
        if (deviceEntity.hasAbility("TSV1") || deviceEntity.hasAbility("TSV2")) {
            return true;
        }
        return false;
    }

    /**
     * Same lookup order as hasCameraAbility, accepting either "PTZ" or "PT" at device or channel
     * level; non-HTTP, non-RTSP cameras are answered true.
     */
    public static boolean hasPtzAbility(Context context, Camera camera) {
        ChannelEntity channelBySNAndNum;
        DeviceEntity deviceBySN;
        String deviceSN;
        int channelId;
        if (!(camera instanceof RTSPRTCamera) && !(camera instanceof HttpRTCamera)) {
            return true;
        }
        DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
        if (camera instanceof RTSPRTCamera) {
            RTSPRTCamera rTSPRTCamera = (RTSPRTCamera) camera;
            deviceSN = rTSPRTCamera.getCameraParam().getRtspExtInfo().getDeviceSN();
            channelId = rTSPRTCamera.getCameraParam().getRtspExtInfo().getChannelId();
            deviceBySN = deviceDao.getDeviceBySN(rTSPRTCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
        } else {
            HttpRTCamera httpRTCamera = (HttpRTCamera) camera;
            deviceSN = httpRTCamera.getCameraParam().getHttpExtInfo().getDeviceSN();
            channelId = httpRTCamera.getCameraParam().getHttpExtInfo().getChannelId();
            deviceBySN = deviceDao.getDeviceBySN(httpRTCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
        }
        if (deviceBySN == null) {
            return false;
        }
        if (deviceBySN.getAbility() != null
                && (deviceBySN.getAbility().contains("PTZ") || deviceBySN.getAbility().contains("PT"))) {
            return true;
        }
        channelBySNAndNum = ChannelDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                .getChannelBySNAndNum(deviceSN, channelId);
        if (channelBySNAndNum == null || channelBySNAndNum.getAbility() == null
                || (!channelBySNAndNum.getAbility().contains("PTZ") && !channelBySNAndNum.getAbility().contains("PT"))) {
            return false;
        }
        return true;
    }

    /**
     * Rewrites the three known alarm modes to their canonical spelling whatever their case, e.g.
     * "manual" becomes "Manual". Any other value, null included, is returned unchanged.
     */
    public static String normalizeAlarmMode(String mode) {
        if ("Manual".equalsIgnoreCase(mode)) {
            mode = "Manual";
        } else if ("Dusk to Dawn".equalsIgnoreCase(mode)) {
            mode = "Dusk to Dawn";
        } else if ("Motion Activation".equalsIgnoreCase(mode)) {
            mode = "Motion Activation";
        }
        return mode;
    }

    /**
     * Device types 1, 2 and 3 count as recorders; a null device does not.
     */
    public static boolean isRecorderType(Device device) {
        return device != null
                && (device.getDeviceType() == 3 || device.getDeviceType() == 2 || device.getDeviceType() == 1);
    }

    /**
     * Local ids are always supported. A cloud id is unsupported when its entity is missing, or
     * when it is platform code 2 and does not list the ability; cloud devices on other platforms
     * are supported without checking.
     */
    public static boolean isDeviceAbilitySupported(int deviceId, String ability, PreviewModel previewModel) {
        boolean supported = true;
        if (deviceId >= 1000000) {
            DeviceEntity deviceEntityById = previewModel.getDeviceEntityById(deviceId - 1000000);
            if (deviceEntityById == null || deviceEntityById.getDevPlatform() == 2
                    && (deviceEntityById.getAbility() == null || !deviceEntityById.getAbility().contains(ability))) {
                supported = false;
            }
        }
        return supported;
    }

    /**
     * True when the device lists PBSV1 or PBSV2; the playback builders require it, together with
     * platform code 2, for HTTP playback.
     */
    public static boolean isPlaybackSupported(DeviceEntity deviceEntity) {
        if (deviceEntity == null || deviceEntity.getAbility() == null) {
            return false;
        }
        if (deviceEntity.hasAbility("PBSV1") || deviceEntity.hasAbility("PBSV2")) {
            return true;
        }
        return false;
    }

    /**
     * True when the device lists RTSV1 or RTSV2; buildPlayParams uses it to pick an HTTP over an
     * RTSP live camera.
     */
    public static boolean isRtspSupported(DeviceEntity deviceEntity) {
        if (deviceEntity == null || deviceEntity.getAbility() == null) {
            return false;
        }
        if (deviceEntity.hasAbility("RTSV1") || deviceEntity.hasAbility("RTSV2")) {
            return true;
        }
        return false;
    }

    /**
     * True only for cloud windows (device id at or above 1000000) whose device record has a
     * platform code other than 0. The device id must be numeric.
     */
    public static boolean isCloudPlatformChannel(WindowInfo windowInfo, Context context) {
        if (windowInfo == null) {
            return false;
        }
        int deviceId = Integer.parseInt(windowInfo.getDeviceId());
        boolean isCloudPlatform = false;
        if (deviceId < 1000000) {
            return false;
        }
        DeviceEntity deviceById = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                .getDeviceById(deviceId - 1000000);
        if (deviceById != null && deviceById.getDevPlatform() != 0) {
            isCloudPlatform = true;
        }
        return isCloudPlatform;
    }

    /**
     * True only for HTTP or RTSP cameras, live or playback, whose device, found by the serial in
     * the camera parameters, has platform code 2.
     */
    public static boolean isP2pPlatformCamera(Camera camera, Context context) {
        boolean isP2pPlatform = false;
        if (camera == null) {
            return false;
        }
        boolean isRtspRealTime = camera instanceof RTSPRTCamera;
        if (isRtspRealTime || camera instanceof RTSPPBCamera || camera instanceof HttpRTCamera
                || camera instanceof HttpPBCamera) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
            DeviceEntity deviceEntity = null;
            if (camera instanceof RTSPPBCamera) {
                deviceEntity = deviceDao.getDeviceBySN(((RTSPPBCamera) camera).getCameraParam().getRtspExtInfo()
                        .getDeviceSN());
            } else if (isRtspRealTime) {
                deviceEntity = deviceDao.getDeviceBySN(((RTSPRTCamera) camera).getCameraParam().getRtspExtInfo()
                        .getDeviceSN());
            } else if (camera instanceof HttpPBCamera) {
                deviceEntity = deviceDao.getDeviceBySN(((HttpPBCamera) camera).getCameraParam().getHttpExtInfo()
                        .getDeviceSN());
            } else if (camera instanceof HttpRTCamera) {
                deviceEntity = deviceDao.getDeviceBySN(((HttpRTCamera) camera).getCameraParam().getHttpExtInfo()
                        .getDeviceSN());
            }
            if (deviceEntity != null && deviceEntity.getDevPlatform() == 2) {
                isP2pPlatform = true;
            }
        }
        return isP2pPlatform;
    }

    /**
     * True when the window's device record has isShared equal to 1. HTTP, RTSP and cloud-recording
     * cameras find the device by the serial in their parameters; direct cameras by device id minus
     * 1000000. File windows and unknown devices give false.
     */
    public static boolean isSharedDevice(WindowInfo windowInfo, Context context) {
        boolean isShared = false;
        if (windowInfo == null) {
            return false;
        }
        Camera cameraParam = windowInfo.getWindowChannelInfo().cameraParam;
        if (cameraParam != null) {
            boolean isRtspRealTime = cameraParam instanceof RTSPRTCamera;
            if (isRtspRealTime || cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpRTCamera
                    || cameraParam instanceof HttpPBCamera || cameraParam instanceof CloudPBCamera) {
                DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
                DeviceEntity deviceEntity = null;
                if (cameraParam instanceof RTSPPBCamera) {
                    deviceEntity = deviceDao.getDeviceBySN(((RTSPPBCamera) cameraParam).getCameraParam()
                            .getRtspExtInfo().getDeviceSN());
                } else if (isRtspRealTime) {
                    deviceEntity = deviceDao.getDeviceBySN(((RTSPRTCamera) cameraParam).getCameraParam()
                            .getRtspExtInfo().getDeviceSN());
                } else if (cameraParam instanceof HttpPBCamera) {
                    deviceEntity = deviceDao.getDeviceBySN(((HttpPBCamera) cameraParam).getCameraParam()
                            .getHttpExtInfo().getDeviceSN());
                } else if (cameraParam instanceof HttpRTCamera) {
                    deviceEntity = deviceDao.getDeviceBySN(((HttpRTCamera) cameraParam).getCameraParam()
                            .getHttpExtInfo().getDeviceSN());
                } else if (cameraParam instanceof CloudPBCamera) {
                    deviceEntity = deviceDao.getDeviceBySN(((CloudPBCamera) cameraParam).getCameraParam()
                            .getM3uExtInfo().getDeviceSN());
                }
                if (deviceEntity != null) {
                    return deviceEntity.getIsShared() == 1 ? true : isShared;
                }
                return isShared;
            }
        }
        if (cameraParam instanceof DirectRTCamera || cameraParam instanceof DirectPBCamera) {
            DeviceEntity deviceById = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3))
                    .getDeviceById(Integer.parseInt(windowInfo.getDeviceId()) - 1000000);
            if (deviceById != null && deviceById.getIsShared() == 1) {
                isShared = true;
            }
        }
        return isShared;
    }

    /**
     * True when the window's device has a cloud record with device type 16; any missing link in
     * that chain gives false.
     */
    public static boolean isAlarmBoxCloud(WindowInfo windowInfo) {
        return windowInfo != null && windowInfo.getDevice() != null && windowInfo.getDevice().getCloudDevice() != null
                && windowInfo.getDevice().getCloudDevice().getDeviceType() == 16;
    }

    /**
     * True only for a direct live camera on a local device whose channel has a preview number
     * other than -1. Cloud ids, other camera types and a null info or camera give false.
     */
    public static boolean isDirectPreviewChannel(WindowChannelInfo windowChannelInfo) {
        boolean hasPreviewNo = false;
        if (windowChannelInfo != null) {
            Camera cameraParam = windowChannelInfo.cameraParam;
            if (cameraParam != null) {
                if (!(cameraParam instanceof DirectRTCamera)) {
                    return false;
                }
                WindowInfo windowInfo = toWindowInfo(windowChannelInfo);
                if (Integer.valueOf(windowInfo.getDeviceId()).intValue() >= 1000000) {
                    return false;
                }
                // getWindowChannel is used so that the same access-token rule applies as
                // elsewhere; for local ids it simply returns the stored channel.
                Channel channel = getWindowChannel(windowInfo);
                if (channel != null && channel.getPreviewNo() != -1) {
                    hasPreviewNo = true;
                }
            }
        }
        return hasPreviewNo;
    }

    /**
     * Platform code 2 is the value the builders treat as the HTTP/RTSP streaming path; the entity
     * must not be null here.
     */
    public static boolean isDevPlatformP2p(DeviceEntity deviceEntity) {
        return deviceEntity.getDevPlatform() == 2;
    }

    /**
     * A null entity counts as not offline; otherwise anything but "true" (any case) in isOnline
     * counts as offline.
     */
    public static boolean isOffline(DeviceEntity deviceEntity) {
        if (deviceEntity == null) {
            return false;
        }
        return !"true".equalsIgnoreCase(deviceEntity.getIsOnline());
    }

    /**
     * Only cloud-backed devices can report a normal disconnect, and only when their cloud record
     * is offline; local devices always give false.
     */
    public static boolean isNormalDisconnect(WindowInfo windowInfo) {
        if (windowInfo == null) {
            return false;
        }
        if (windowInfo.getDevice() != null && windowInfo.getDevice().isFromCloud()) {
            return isOffline(windowInfo.getDevice().getCloudDevice());
        }
        return false;
    }

    /**
     * Light control counts as present with SearchLight alone, or with both WhiteLight and Siren.
     * Because hasCameraAbility answers true for non-HTTP, non-RTSP cameras, direct cameras always
     * pass.
     */
    public static boolean hasLightAbility(Context context, Camera camera) {
        boolean hasSearchLight = hasCameraAbility(context, camera, "SearchLight");
        boolean hasWhiteLight = hasCameraAbility(context, camera, "WhiteLight");
        boolean hasSiren = hasCameraAbility(context, camera, "Siren");
        if ((hasWhiteLight && hasSiren) || hasSearchLight) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as hasLightAbility but read from a device record; a null device or ability list
     * gives false.
     */
    public static boolean hasLightAbilityOnDevice(DeviceEntity deviceEntity) {
        boolean hasSearchLight;
        boolean hasWhiteLight;
        boolean hasSiren;
        if (deviceEntity == null || deviceEntity.getAbility() == null) {
            hasWhiteLight = false;
            hasSiren = false;
            hasSearchLight = false;
        } else {
            hasSearchLight = deviceEntity.getAbility().contains("SearchLight");
            hasWhiteLight = deviceEntity.getAbility().contains("WhiteLight");
            hasSiren = deviceEntity.getAbility().contains("Siren");
        }
        if ((hasWhiteLight && hasSiren) || hasSearchLight) {
            return true;
        }
        return false;
    }

    /**
     * Open-platform login needs a non-empty access token and platform type 101 together; the
     * builders attach the open user token only when this holds.
     */
    public static boolean isOpenPlatformLogin() {
        return !TextUtils.isEmpty(AppContext.getUserProvider().getAccessToken())
                && AppContext.getAppProvider().getPlatformType() == 101;
    }

    /**
     * The ordinal of these constants is what the builders set as shared link mode, so their order
     * fixes the numbers sent: noShared 0, mainLink 1, subLink 2.
     */
    public enum ShareOptLinkMode {
        noShared,
        mainLink,
        subLink
    }

    /**
     * The file a window's last picture is kept in, shown as its cover: the same file the play
     * dispatcher captures into when a live stream starts (see PreferenceProvider.getCaptureFilePath).
     * A port that is no number counts as 0.
     */
    public static String getCapturePath(String ip, int channelNum, boolean isCloud, String deviceTag, String port) {
        // Example: " 8080 " is trimmed and gives 8080; "abc", "" and null all give 0.
        int portNum = 0;
        try {
            portNum = TextUtils.isEmpty(port) ? 0 : Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            portNum = 0;
        }
        return AppContext.getPreferenceProvider().getCaptureFilePath(ip, channelNum, isCloud, deviceTag, portNum);
    }

    /**
     * What names a device in its capture file: the serial of its cloud record, else its uid; "" for
     * none.
     */
    public static String getDeviceTag(Device device) {
        if (device == null) {
            return "";
        }
        if (device.getCloudDevice() != null && !TextUtils.isEmpty(device.getCloudDevice().getSN())) {
            return device.getCloudDevice().getSN();
        }
        return device.getUid() == null ? "" : device.getUid();
    }

    /**
     * Creates and dispatches a PlayEvent with only a name.
     */
    public static void sendEvent(String eventName) {
        new PlayEvent(eventName).notifyEvent();
    }

    /**
     * Same as sendEvent with a Bundle attached before dispatch.
     */
    public static void sendEventWithBundle(String eventName, Bundle bundle) {
        PlayEvent playEvent = new PlayEvent(eventName);
        playEvent.setBundle(bundle);
        playEvent.notifyEvent();
    }

    /**
     * A cloud window's channel is hidden (null) while no access token is present; local windows
     * always get their stored channel. The device id must be numeric, as this method has no empty
     * check.
     */
    public static Channel getWindowChannel(WindowInfo windowInfo) {
        if (Integer.parseInt(windowInfo.getDeviceId()) >= 1000000) {
            if (TextUtils.isEmpty(AppContext.getUserProvider().getAccessToken())) {
                return null;
            }
            return windowInfo.getChannel();
        }
        return windowInfo.getChannel();
    }

    /**
     * Same access-token rule as getWindowChannel, applied to the device; a null window gives null.
     */
    public static Device getWindowDevice(WindowInfo windowInfo) {
        if (windowInfo == null) {
            return null;
        }
        // A local file's window has no device id.
        if (!TextUtils.isEmpty(windowInfo.getDeviceId()) && Integer.parseInt(windowInfo.getDeviceId()) >= 1000000) {
            if (TextUtils.isEmpty(AppContext.getUserProvider().getAccessToken())) {
                return null;
            }
            return windowInfo.getDevice();
        }
        return windowInfo.getDevice();
    }

    /**
     * The result of delete is not checked, so a file that cannot be removed stays silently.
     */
    public static void deleteFileIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Moves an existing cover snapshot aside to a ".jpg.xxxx" file and returns that path,
     * optionally renamed with the given suffix.
     */
    public static String getCoverImagePath(String deviceKey, int channelNum, boolean isCloud, boolean withSuffix,
            String suffix) {
        String username;
        if (isCloud) {
            username = AppContext.getAccountProvider().getUsername(3);
        } else {
            username = "";
        }
        // The name is the MD5 of the device key, the channel number and 1 for cloud or 0
        // otherwise; cloud names are prefixed with the account user name. Example: user "u",
        // channel 2, cloud gives "u_" + MD5 + "_2_1".
        String fileName = MD5Helper.encode(deviceKey) + "_" + channelNum + "_" + (isCloud ? 1 : 0);
        if (!TextUtils.isEmpty(username)) {
            fileName = username + "_" + fileName;
        }
        String separator = File.separator;
        File file = new File(SDCardUtil.getSDCardPath() + separator + "snapshot/cover/" + fileName + ".jpg");
        // Only an existing ".jpg" is renamed; the ".jpg.xxxx" path is returned even when there was
        // nothing to move.
        if (file.exists()) {
            file.renameTo(new File(SDCardUtil.getSDCardPath() + separator + "snapshot/cover/" + fileName + ".jpg.xxxx"));
        }
        String path = SDCardUtil.getSDCardPath() + separator + "snapshot/cover/" + fileName + ".jpg.xxxx";
        // The suffix rename needs a non-empty suffix and an existing moved file; otherwise the
        // plain ".jpg.xxxx" path is returned.
        if (withSuffix && !TextUtils.isEmpty(suffix) && new File(path).exists()) {
            File movedFile = new File(path);
            path = SDCardUtil.getSDCardPath() + separator + "snapshot/cover/" + fileName + "_" + suffix + ".jpg.xxxx";
            movedFile.renameTo(new File(path));
        }
        return path;
    }

    /**
     * Chooses the split layout for a number of windows: 1 gives one, 4 gives four, 9 gives nine,
     * 16 gives sixteen, and every other count, 0 and negatives included, gives four.
     */
    public static SpliteMode getSplitMode(int count) {
        switch (count) {
            case 1:
                return SpliteMode.one;
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            default:
                return SpliteMode.four;
            case 4:
                return SpliteMode.four;
            case 9:
                return SpliteMode.nine;
            case 16:
                return SpliteMode.sixteen;
        }
    }
}
