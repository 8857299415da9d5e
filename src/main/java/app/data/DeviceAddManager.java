/*
 * Drives adding a device to the app around one static DeviceAddSession shared by all callers:
 * static helpers read its serial and model to build display names, numeric type codes and kinds,
 * and refreshSession rebuilds it while keeping a few fields. Instance methods store devices and
 * their channels in the local database through DeviceManager, DBHelper, ChannelManager and
 * DeviceDao, taking a new device's id from the "devices" sequence after each insert. Remote work
 * (summer time, rings, channels, online status, device info, grey release) runs as
 * BaseRxOnSubscribe tasks on RxThread and reports back by posting Message codes to the caller's
 * Handler. Country data comes from a JSON asset and an XML resource. Callers fill the session
 * before using the methods that read it; getDisplayName in particular needs a non-null model.
 */
package app.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager_phone.bean.DeviceSearchInfo;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.deviceaddbase.helper.DeviceInfoJsonHelper;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.CountryBean;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import app.res.MiscResourceIds;
import app.res.StringRes;
import session.DeviceAddSession;
import sdk.AppContext;

public class DeviceAddManager implements DeviceOperator {

    /**
     * Application context taken from the app provider in the constructor; used for resources,
     * assets and the per-user DAOs, and by getVideoFormatCode in place of its own parameter.
     */
    Context context;

    /**
     * One session shared by every instance and every static helper; getSession creates it on
     * demand, while resetSessionInstance and refreshSession drop it so the next getSession call
     * starts from a new DeviceAddSession.
     */
    private static DeviceAddSession sharedSession;


    /**
     * Runs the BaseRxOnSubscribe tasks of the instance methods off the calling thread;
     * applySummerTime builds its own RxThread instead.
     */
    RxThread rxThread = new RxThread();

        /* 设备型号开始： */

    /** DB11 */
    public static String MODEL_DB11 = "DB11";
    /** DS11 */
    public static String MODEL_DS11 = "DS11";

    /** ZL */
    public static String TYPE_ZL = "ZL";
    /** ARC2000B */
    public static String MODEL_ARC2000B = "ARC2000B";
    /** ARC2000E */
    public static String MODEL_ARC2000E = "ARC2000E";

    /** ADC2W */
    public static String MODEL_ADC2W = "ADC2W";

    /** ARC5402 */
    public static String MODEL_ARC5402 = "ARC5402";

    /** VTO2101E */
    public static String MODEL_VTO2101E = "VTO2101E";

    /** VTO3211D */
    public static String MODEL_VTO3211D = "VTO3211D";

    /** VTO3221E */
    public static String MODEL_VTO3221E = "VTO3221E";

    /** L26 */
    public static String MODEL_L26 = "L26";
    /** C26 */
    public static String MODEL_C26 = "C26";

    /** ARC3000H */
    public static String MODEL_ARC3000H = "ARC3000H";

    /** IPC-C26E */
    public static String MODEL_IPC_C26E = "IPC-C26E";

    /** IPC-L26 */
    public static String MODEL_IPC_L26 = "IPC-L26";

    /** IPC-F26F */
    public static String MODEL_IPC_F26F = "IPC-F26F";

    /**
     * Tested by getDisplayName together with DB11 and DS11, so a model containing it is named
     * Doorbell-<serial>.
     */
    public static String MODEL_DB6I = "DB6I";
        /* 设备型号结束： */


    /* 设备类型： */
    /** IPC */
    public static String TYPE_IPC = "IPC";

    /** VTO */
    public static String TYPE_VTO = "VTO";

    /** ASI */
    public static String TYPE_ASI = "ASI";

    /** ASC */
    public static String TYPE_ASC = "ASC";

    public static String MODEL_W452AD = "W452AD";

    public static String MODEL_ARM310 = "ARM310";
    public static String MODEL_ARD323 = "ARD323";

    public static String MODEL_ARD1233 = "ARD1233";

    public static String MODEL_ARM7012 = "ARM7012";
    public static String MODEL_ARM7011 = "ARM7011";

    public static String MODEL_ARD1731 = "ARD1731";

    public static String MODEL_ARD2231 = "ARD2231";

    public static String MODEL_ARD912 = "ARD912";

    public static String MODEL_IPC_F46FP = "IPC-F46FP";

    public static String MODEL_ARD821 = "ARD821";
    public static String MODEL_ARD822 = "ARD822";

    public static String MODEL_ARK30T = "ARK30T";

    public static String MODEL_ARA12 = "ARA12";
    public static String MODEL_ARA24 = "ARA24";
    public static String MODEL_ARA13 = "ARA13";
    public static String MODEL_ARA43 = "ARA43";

    /**
     * With no initializer this is 0; createDevice compares the session's register mode against
     * MODE_CODE_0, MODE_CODE_1 and MODE_CODE_2.
     */
    public static int MODE_CODE_0;
    public static int MODE_CODE_1 = 1;
    public static int MODE_CODE_2 = 2;
    public static int MODE_CODE_3 = 3;
    public static int MODE_CODE_4 = 4;
    public static int MODE_CODE_10 = 10;
    public static int MODE_CODE_11 = 11;
    public static int MODE_CODE_12 = 12;


    public static String MODEL_HY_SA21A = "HY-SA21A";
    public static String MODEL_HY_SAV849HA = "HY-SAV849HA";

    /**
     * The category strings below are matched with String.contains in getDeviceTypeCode,
     * getDeviceKind and refreshSession, and several of them are returned by getDeviceCategory.
     */
    public static String CATEGORY_NVR_DEVICES = "nvrdevices";

    public static String CATEGORY_DVR_XVR_DEVICES = "dvrxvrdevices";

    public static String CATEGORY_DOOR_DEVICES = "doordevices";

    public static String CATEGORY_ALARM_HOST = "alarmhost";

    public static String CATEGORY_WIRELESS_CAMERA = "wirelesscamera";

    public static String CATEGORY_WIRED_CAMERA = "wiredcamera";

    public static String CATEGORY_DOORBELL = "doorbell";


    public static String MODEL_VTH = "VTH";
    public static String CATEGORY_BELL_RING = "bellring";

    public static String CATEGORY_IVSS = "ivss";

    public static String CATEGORY_DOOR_ACCESS = "doorAccess";

    public static String CATEGORY_BALL = "ball";

    public static String CATEGORY_ALARM_BOX = "alarmbox";



    /* 注册方式（设备详情页）：与 MODE_CODE_0..4 相同的取值 */
    public static final int REGISTER_MODE_IP_DOMAIN = 0;
    public static final int REGISTER_MODE_DDNS = 1;
    public static final int REGISTER_MODE_QUICK_DDNS = 2;
    public static final int REGISTER_MODE_P2P = 3;
    public static final int REGISTER_MODE_IP = 4;

    /* 配网方式（会话的 configMode）：1 软AP，2 有线，3 智能配网 */
    public static final int MODE_TWO_MINUTES = 1;
    public static final int MODE_CABLE = 2;
    public static final int MODE_DOORBELL = 3;

    /* 配网类型标记 */
    public static final String TYPE_AUTO_WIFI = "autowifi";
    public static final String TYPE_ROOM_AUTO_WIFI = "roomautowifi";
    public static final String TYPE_ROOM_AUTO_HOTSPOT = "roomautohotspot";
    public static final String TYPE_CRYSTAL_AUTO_WIFI = "crystalautowifi";
    public static final String TYPE_PN_AUTO_WIFI = "pnautowifi";
    public static final String TYPE_PN_CCX_WIFI = "pnccxwifi";
    public static final String TYPE_PN_XP_WIFI = "pnxpwifi";
    public static final String TYPE_SOFTAP_IPC = "softapipc";
    public static final String TYPE_SOFTAP_CS = "softapcs";
    public static final String TYPE_SOFTAP_CS1 = "softapcs1";
    public static final String TYPE_WLAN_SIMPLE_WIFI = "simplewifi";
    public static final String TYPE_SIMPLE_WIFI_C = "simplewific";
    public static final String TYPE_SMART_WIFI = "smartwifi";
    public static final String TYPE_SOUND_WAVE = "soundwave";
    public static final String TYPE_WLAN = "wlan";
    public static final String TYPE_WLAN_DEVICE = "wlandevice";

    /* 设备大类标记 */
    public static final String TYPE_SUB_DEVICE = "subdevice";
    public static final String TYPE_ACCESSORY = "accessory";
    public static final String TYPE_BLUETOOTH = "bluetooth";
    public static final String TYPE_SMART_HOME = "smarthome";

    /**
     * Takes the application context once; every instance method that reaches resources or DAOs
     * goes through it.
     */
    public DeviceAddManager() {
        context = AppContext.getAppProvider().getAppContext();
    }


    /**
     * Creates the session on the first call or after it was dropped, and otherwise returns the
     * same object to every caller.
     */
    public static DeviceAddSession getSession() {
        if (sharedSession == null) {
            sharedSession = new DeviceAddSession();
        }
        return sharedSession;
    }

    /**
     * Picks a prefix by substring tests on the session model, in this order: doorbell models,
     * camera models, alarm-station types, then the two DAP models; anything else keeps the bare
     * serial. For example, model "DB11-A" with serial "7F3K" gives "Doorbell-7F3K", and "IPC-C26E"
     * is already caught by the C26 test in the camera branch. The model must be non-null, since
     * contains is called on it directly.
     */
    public static String getDisplayName() {

        String displayName;
        String deviceSn = getSession().getDeviceSn();
        String deviceMode = getSession().getDeviceModel();
        if (deviceMode.contains(MODEL_DB11) || deviceMode.contains(MODEL_DB6I) || deviceMode.contains(CATEGORY_DOORBELL) || deviceMode.contains(MODEL_DS11)) {
            displayName = "Doorbell-" + deviceSn;
        } else if (deviceMode.contains(MODEL_L26) || deviceMode.contains(MODEL_W452AD) || deviceMode.contains(MODEL_C26) ||
                deviceMode.contains(MODEL_IPC_C26E) || deviceMode.contains(MODEL_IPC_L26) || deviceMode.contains(MODEL_ADC2W)) {
            displayName = "Camera_" + deviceSn;
        } else if (deviceMode.contains(CATEGORY_ALARM_BOX) || deviceMode.contains(MODEL_ARC3000H)) {
            displayName = "AlarmStation-" + deviceSn;
        } else if (deviceMode.contains(MODEL_IPC_F46FP) || deviceMode.contains(MODEL_IPC_F26F)) {
            // IPC-F46FP、IPC-F26F 命名为DAP-XXXX
            displayName = "DAP-" + deviceSn;
        } else {
            displayName = deviceSn;
        }
        return displayName;
    }


    /** The name of the hotspot the device opens for soft-AP configuration: its display name. */
    public static String getHotspotName() {
        return getDisplayName();
    }

    /** The client type the device reports to the cloud when cloud access is switched on. */
    public String getClientType(Context context) {
        return "phone";
    }

    public static String getDisplayNameForUi() {
        return getDisplayName();
    }
    /**
     * Returns name itself when value is "title" in any letter case; otherwise it resolves name as
     * a string resource of this package. An unknown name gives identifier 0, and getString then
     * throws Resources.NotFoundException, which getCountryName catches.
     */
    private String getStringResource(String name, String value) {
        if (value.equalsIgnoreCase("title"))
            return name;
        int mId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(mId);
    }

    /**
     * Drops the shared session so the next getSession call builds an empty one; unlike
     * refreshSession, nothing is carried over.
     */
    public static void resetSessionInstance() {
        sharedSession = null;
    }

    /**
     * Turns "H:M:S" into seconds; for example "01:30:15" gives 3600 + 1800 + 15 = 5415. A string
     * without a colon gives 0. A string with a colon needs three numeric fields, or split and
     * Integer.valueOf throw.
     */
    private int parseTimeToSeconds(String time) {
        if (!time.contains(":")) {
            return 0;
        }
        String[] times = time.split(":");
        return Integer.valueOf(times[0]) * 60 * 60 + Integer.valueOf(times[1]) * 60 + Integer.valueOf(times[2]);
    }

    /**
     * Compares dates by removing the dashes and reading what remains as one integer, after a
     * trailing 0 in endData is rewritten to 7; for example "1-2-6" and "1-2-0" become 126 and 127,
     * a span of 1. Only a span of exactly 1 can give true, and only when the end time, moved into
     * the next day, lies at most an hour after the start: 23:30:00 (84600 s) to 00:20:00 (1200 s)
     * gives (1200 + 86400 - 84600 - 1) / 3600 = 2999 / 3600 = 0, so true.
     */
    private boolean isOverlappingDaySpan(String firstData, String endData, String firstTime, String endTime) {
        if (!firstData.contains("-") || !endData.contains("-") || !firstTime.contains(":") || !endTime.contains(":")) {
            return false;
        }
        if (endData.endsWith("0")) {
            endData = endData.substring(0, endData.length() - 1) + "7";
        }
        int first_data = Integer.valueOf(firstData.replace("-", ""));
        int end_data = Integer.valueOf(endData.replace("-", ""));
        int span = end_data - first_data;
        // 结束日期晚一天，且跨到次日后的总时长不超过一小时
        if (span == 1 && (parseTimeToSeconds(endTime) + 24 * 60 * 60 - parseTimeToSeconds(firstTime) - 1) / 3600 < 1) {
            return true;
        }
        return false;
    }


    /**
     * Only the serial, name, register mode, add way, cloud flag and device entity survive. The
     * model and every other field return to their defaults.
     */
    public static void refreshSession() {
        // Reads each kept value before the shared session is dropped below, because after that
        // getSession returns a fresh object.
        String deviceSn = getSession().getDeviceSn();
        String deviceName = getSession().getDeviceName();
        int registerMode = getSession().getRegisterMode();
        int addWay = getSession().getAddWay();
        boolean isCloud = getSession().isCloud();
        String deviceMode = getSession().getDeviceModel();
        if (!TextUtils.isEmpty(deviceMode) && !deviceMode.contains(CATEGORY_WIRELESS_CAMERA) &&
                !deviceMode.contains(CATEGORY_WIRED_CAMERA) &&
                !deviceMode.contains(CATEGORY_NVR_DEVICES) &&
                !deviceMode.contains(CATEGORY_DVR_XVR_DEVICES) &&
                !deviceMode.contains(CATEGORY_DOOR_DEVICES) &&
                !deviceMode.contains(CATEGORY_DOORBELL) &&
                !deviceMode.contains(CATEGORY_BELL_RING) &&
                !deviceMode.contains(CATEGORY_ALARM_BOX) &&
                !deviceMode.contains(CATEGORY_ALARM_HOST) &&
                !deviceMode.contains(MODEL_L26) &&
                !deviceMode.contains(MODEL_W452AD) &&
                !deviceMode.contains(MODEL_C26) &&
                !deviceMode.contains(CATEGORY_IVSS)) {
            deviceMode.contains(CATEGORY_DOOR_ACCESS);
        }

        DeviceEntity deviceEntity = getSession().getDeviceEntity();

        sharedSession = null;

        getSession().setDeviceSn(deviceSn);
        getSession().setDeviceName(deviceName);
        getSession().setRegisterMode(registerMode);
        getSession().setAddWay(addWay);
        getSession().setCloud(isCloud);
        getSession().setDeviceEntity(deviceEntity);
    }

    /**
     * Returns a numeric code by substring tests in a fixed order, so the first match wins:
     * "wirelesscamera" or anything containing "C26" gives 10, "IPC-L26" gives 20, "ivss" gives 11,
     * "VTH" gives 18, "ASC" gives 19, and an unmatched string gives -1. The argument must be
     * non-null.
     */
    public static int getDeviceTypeCode(String deviceModel) {
        int deviceType;
        if (deviceModel.contains(CATEGORY_WIRELESS_CAMERA)
                || deviceModel.contains(CATEGORY_WIRED_CAMERA)
                || deviceModel.contains(MODEL_C26)) {
            deviceType = 10;
        } else if (deviceModel.contains(MODEL_L26) || deviceModel.contains(MODEL_W452AD)) {
            deviceType = 20;
        } else if (deviceModel.contains(CATEGORY_NVR_DEVICES) ||
                deviceModel.contains(CATEGORY_DVR_XVR_DEVICES) ||
                deviceModel.contains(CATEGORY_IVSS)) {
            deviceType = 11;
        } else if (deviceModel.contains(CATEGORY_DOOR_DEVICES) ||
                deviceModel.contains(CATEGORY_DOORBELL) ||
                deviceModel.contains(CATEGORY_BELL_RING)) {
            deviceType = 14;
        } else if (deviceModel.contains(MODEL_VTH)) {
            deviceType = 18;
        } else if (deviceModel.contains(CATEGORY_ALARM_BOX)) {
            deviceType = 12;
        } else if (deviceModel.contains(CATEGORY_ALARM_HOST)) {
            deviceType = 13;
        } else if (deviceModel.contains(CATEGORY_DOOR_ACCESS)) {
            deviceType = 15;
        } else if (deviceModel.contains(MODEL_ARC3000H)) {
            deviceType = 16;
        } else if (deviceModel.contains(MODEL_HY_SAV849HA)) {
            deviceType = 17;
        } else if (deviceModel.contains(TYPE_ASC)) {
            deviceType = 19;
        } else {
            deviceType = -1;
        }
        return deviceType;
    }

    /**
     * Looks up the selected country by short name in the list from loadCountryList, read through
     * this.context rather than the parameter, and maps its Format. "NTSC" gives 2. "PAL", any
     * other format, no selected country or no matching entry all give 1. Only the first matching
     * entry is used.
     */
    public int getVideoFormatCode(Context context) {
        int videoForamt = 1;
        List<CountryBean> list = loadCountryList(this.context);

        String country = AppContext.getPreferenceProvider().getSelectedCountry();

        if (list == null || country == null) {
            return 1;
        }

        for (int i = 0; i < list.size(); i++) {
            if (country.equals(list.get(i).getShortName())) {
                String format = list.get(i).getFormat();
                if ("PAL".equals(format)) {
                    videoForamt = 1;
                } else if ("NTSC".equals(format)) {
                    videoForamt = 2;
                } else {
                    videoForamt = 1;
                }
                break;
            }
        }

        return videoForamt;
    }

    /**
     * Only when the user provider returns a non-empty value does it load the gateway parts stored
     * for sn from the per-user AlarmPartDao. It returns true at 150 parts in total. Otherwise,
     * depending on the session model, it returns true once one part type reaches its limit: 6
     * AlarmBell for ARA12 or ARA13, 4 ProRepeater for ARA43, 8 LEDKeypad for ARK30T, 8 PIRCam for
     * ARD1731. The model tests run in that order, so a model containing two of these names uses
     * the first.
     */
    public boolean isArcPartsComplete(String sn) {
            /* 配件总数或特定类型配件数量达到阈值时返回 true */
        String expand = AppContext.getUserProvider().getPassword();
        if (!TextUtils.isEmpty(expand)) {
            AlarmPartDao partDao = AlarmPartDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));
            List<AlarmPartEntity> arcPartsList = partDao.getArcDeviceGateWayPartsByDeviceSn(sn);
            if (arcPartsList.size() >= 150) {
                return true;
            } else {
                String model = getSession().getDeviceModel();
                if (model != null && (model.contains(MODEL_ARA12) || model.contains(MODEL_ARA13))) {
                    int count = 0;
                    for (AlarmPartEntity part : arcPartsList) {
                        // Because && short-circuits, ++count runs only for a matching type, so
                        // count tallies matching parts and the method returns as soon as the limit
                        // is reached.
                        if ("AlarmBell".equalsIgnoreCase(part.getType()) && ++count >= 6) {
                            return true;
                        }
                    }

                } else if (model != null && model.contains(MODEL_ARA43)) {
                    int count = 0;
                    for (AlarmPartEntity part : arcPartsList) {
                        if ("ProRepeater".equalsIgnoreCase(part.getType()) && ++count >= 4) {
                            return true;
                        }
                    }

                } else if (model != null && model.contains(MODEL_ARK30T)) {
                    int count = 0;
                    for (AlarmPartEntity part : arcPartsList) {
                        if ("LEDKeypad".equalsIgnoreCase(part.getType()) && ++count >= 8) {
                            return true;
                        }
                    }

                } else if (model != null && model.contains(MODEL_ARD1731)) {
                    int count = 0;
                    for (AlarmPartEntity part : arcPartsList) {
                        if ("PIRCam".equalsIgnoreCase(part.getType()) && ++count >= 8) {
                            return true;
                        }
                    }

                }
            }

        }
        return false;
    }

    /**
     * The device kind (the device's type: 1 door station, 2 alarm hub, 3 alarm host, 4 access
     * control) of a category; -1 for the others.
     */
    public static int getDeviceKind(String category) {
        if (category.contains(CATEGORY_DOOR_DEVICES)) {
            return 1;
        } else if (category.contains(CATEGORY_ALARM_BOX) || category.contains(MODEL_ARC3000H)) {
            return 2;
        } else if (category.contains(CATEGORY_ALARM_HOST)) {
            return 3;
        } else if (category.contains(CATEGORY_DOOR_ACCESS)) {
            return 4;
        }
        return -1;
    }

    /**
     * Maps a LAN search result to a category or model string, testing the device type first and
     * then, for IPC, BSC and ARC, the detail type. NVR, DVR, XVR, IVSS and HCVR all give
     * "nvrdevices". A BSC result whose detail holds neither ASI nor ASC, or an ARC result with
     * none of G1, ARC3008C or ARC3000H, falls through to the final empty string, as does any
     * unmatched type. For example, type "IPC" with detail "IPC-WL46" gives "W452AD".
     */
    public static String getDeviceCategory(DeviceSearchInfo info) {
        if (info.getDeviceType().contains("IPC")) {
            if (info.getDetailType().contains("L26")) {
                return MODEL_L26;
            } else if (info.getDetailType().contains("W452AD") || info.getDetailType().contains("IPC-WL46")) {
                return MODEL_W452AD;
            } else if (info.getDetailType().contains("C26")) {
                return MODEL_C26;
            } else if (info.getDetailType().contains("DH-HY-SAV849HA-E")
                    || info.getDetailType().contains("DHI-HY-SAV849HAP-E")
                    || info.getDetailType().contains("DHI-HY-SAV849HAN-E")
                    || info.getDetailType().contains("DHI-HY-SAV849HAP")) {
                return MODEL_HY_SAV849HA;
            }
            return CATEGORY_WIRED_CAMERA;
        } else if (info.getDeviceType().contains("NVR")) {
            return CATEGORY_NVR_DEVICES;
        } else if (info.getDeviceType().contains("DVR")) {
            return CATEGORY_NVR_DEVICES;
        } else if (info.getDeviceType().contains("XVR")) {
            return CATEGORY_NVR_DEVICES;
        } else if (info.getDeviceType().contains("IVSS")) {
            return CATEGORY_NVR_DEVICES;
        } else if (info.getDeviceType().contains("HCVR")) {
            return CATEGORY_NVR_DEVICES;
        } else if (info.getDeviceType().contains("VTO")) {
            return CATEGORY_DOOR_DEVICES;
        } else if (info.getDeviceType().contains("VTH")) {
            return MODEL_VTH;
        } else if (info.getDeviceType().contains("BSC")) {
            if (info.getDetailType().contains("ASI")) {
                return CATEGORY_DOOR_ACCESS;
            }
            if (info.getDetailType().contains("ASC")) {
                return TYPE_ASC;
            }
        } else if (info.getDeviceType().contains("DB") || info.getDeviceType().contains("DS")) {
            return CATEGORY_DOORBELL;
        } else if (info.getDeviceType().contains("ARC")) {
            if (info.getDetailType().contains("G1")) {
                return CATEGORY_ALARM_BOX;
            } else if (info.getDetailType().contains("ARC3008C")) {
                return CATEGORY_ALARM_HOST;
            } else if (info.getDetailType().contains("ARC3000H")) {
                return MODEL_ARC3000H;
            }
        } else if (info.getDeviceType().contains("SD")) {
            return CATEGORY_WIRED_CAMERA;
        } else {
            return "";
        }
        return "";
    }

    // 开始与结束时间相差不超过一小时（含结束早于开始）时返回 true
    public boolean isTimeRangeOverlap(String card1, String card2) {
        // Each argument must be "date time" separated by a space; without one the result is false.
        // On the same date, (end - start - 1) / 3600 with integer division stays below 1 for any
        // gap up to 3600 s, so 10:00:00 to 11:00:00 gives 3599 / 3600 = 0 (true) and 10:00:00 to
        // 11:00:01 gives 1 (false). Different dates are left to isOverlappingDaySpan.
        if (!card1.contains(" ") || !card2.contains(" ")) {
            return false;
        }
        String[] card1Array = card1.split(" ");
        String[] card2Array = card2.split(" ");
        String firstData = card1Array[0];
        String firstTime = card1Array[1];
        String endData = card2Array[0];
        String endTime = card2Array[1];
        if (firstData.equals(endData)) {
            return (parseTimeToSeconds(endTime) - parseTimeToSeconds(firstTime) - 1) / 3600 < 1;
        } else {
            if (isOverlappingDaySpan(firstData, endData, firstTime, endTime)) {
                return true;
            }
        }
        return false;
    }

    public void setSummerTimeRange(SummerTimeInfo summerTimeInfo, String beginTime, String endTime) {
        summerTimeInfo.setBeginSumTime(beginTime);
        summerTimeInfo.setEndSumTime(endTime);
    }

    /**
     * Resolves the city at index to a zone by dropping the first three characters of the city's
     * time-zone string and taking the first zone whose name contains the rest; that zone's id and
     * the index are stored, and with no match both stay unset. Mode 1 sends a date range, mode 2 a
     * weekly range, and any other mode does nothing. With isToggle false the range is sent as two
     * empty strings. With isToggle true, a range rejected by the check posts what 99 with false
     * and makes no request. Otherwise the request runs in the background with a 20000 timeout and
     * posts what 1 with the returned boolean.
     */
    public void applySummerTime(final Handler hander, String startTime, String endTime, final int index, final int mode, final String deviceId, final boolean isToggle) {
        final SummerTimeInfo summerTimeInfo = new SummerTimeInfo();

        String name = CityHelper.getHelper().getCityByIndex(context, index).getTimeZone().substring(3);
        for (CityHelper.Zone zone : CityHelper.getHelper().getZoneList(context)) {
            if (zone.getName().contains(name)) {
                summerTimeInfo.setTimeZone(String.valueOf(zone.getId()));
                summerTimeInfo.setAreaIndex("" + index);
                break;
            }
        }

        if (mode == 1) {
            if (isToggle) {
                // Appends ":00" seconds to both ends for the request; the difference check below
                // uses the values without them.
                setSummerTimeRange(summerTimeInfo, startTime + ":00", endTime + ":00");
                long start = TimeUtils.changeDateToUnix(startTime);
                long end = TimeUtils.changeDateToUnix(endTime);
                // The difference is compared with 3,600,000, one hour counted in milliseconds, and
                // Math.abs makes an end before the start count the same way.
                if (Math.abs(end - start) <= 60 * 1000 * 60) {//时差刚好一小时也不合格
                    if (hander != null) {
                        hander.obtainMessage(99, false).sendToTarget();
                    }
                    return;
                }

            } else {
                setSummerTimeRange(summerTimeInfo, "", "");
            }
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(hander) {
                @Override
                public void doTask() throws BusinessException {
                    boolean tag = AppContext.getDeviceService().setSummerTimeByDate(deviceId, summerTimeInfo.getAreaIndex(), "" + summerTimeInfo.getTimeZone(), summerTimeInfo.getBeginSumTime(), summerTimeInfo.getEndSumTime(), 20000);

                    if (getHander() != null) {
                        getHander().obtainMessage(1, tag).sendToTarget();
                    }
                }
            };
            RxThread rxThread = new RxThread();
            rxThread.createThread(baseRxOnSubscribe);

        } else if (mode == 2) {
            if (isToggle) {
                // Converts both strings with TimeUtils.changeEngStrToNumStr; isTimeRangeOverlap
                // then splits the results at the space into date and time parts.
                startTime = TimeUtils.changeEngStrToNumStr(startTime);
                endTime = TimeUtils.changeEngStrToNumStr(endTime);
                setSummerTimeRange(summerTimeInfo, startTime, endTime);
                if (isTimeRangeOverlap(summerTimeInfo.getBeginSumTime(), summerTimeInfo.getEndSumTime())) {
                    if (hander != null) {
                        hander.obtainMessage(99, false).sendToTarget();
                    }
                    return;
                }
            } else {
                setSummerTimeRange(summerTimeInfo, "", "");
            }
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(hander) {
                @Override
                public void doTask() throws BusinessException {
                    boolean tag = AppContext.getDeviceService().setSummerTimeByWeek(deviceId, summerTimeInfo.getAreaIndex(), "" + summerTimeInfo.getTimeZone(), summerTimeInfo.getBeginSumTime(), summerTimeInfo.getEndSumTime(), 20000);

                    if (getHander() != null) {
                        getHander().obtainMessage(1, tag).sendToTarget();
                    }
                }
            };
            RxThread rxThread = new RxThread();
            rxThread.createThread(baseRxOnSubscribe);
        }
    }

    /**
     * Stores the new password, encrypted by AesEncrypt256 with the user provider's value, in the
     * per-user DeviceDao. It then announces DEVICE_PWD_MODIFY with the plain password and the
     * device's row id plus 1000000; for row id 5 the bundle holds 1000005.
     */
    public void updateDevicePassword(String deviceId, String password) {

        DeviceDao deviceDao = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3));

        String devicePwd = Easy4IpComponentApi.instance().AesEncrypt256(AppContext.getUserProvider().getPassword(), password);

        deviceDao.updateDevicePwd(deviceId, devicePwd);

        Bundle bundle = new Bundle();
        int didValue = deviceDao.getDidByDeviceSn(deviceId) + 1000000;

        bundle.putInt("deviceId", didValue);
        bundle.putString("devPassword", password);

        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, bundle);
    }

    /**
     * Collects the ids of the normal channels stored under the local device id, in the order
     * ChannelManager returns them; a device with no channels gives an empty list.
     */
    @Override
    public ArrayList<Integer> getChannelIds(final int deviceId) {
        ArrayList<Integer> channelInfoList = new ArrayList<>();
        List<Channel> channelList = ChannelManager.instance().getNormalChannelsByDid(deviceId);
        for (Channel channel : channelList) {
            channelInfoList.add(channel.getId());
        }

        return channelInfoList;
    }

    /**
     * Fetches the device's ring list with a 60000 timeout and posts what 20000 carrying the
     * List<RingsInfo>.
     */
    @Override
    public void requestDeviceInfo(final String deviceId, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<RingsInfo> list = AppContext.getDeviceService().listRings(deviceId, 60000);

                if (getHander() != null) {
                    getHander().obtainMessage(20000, list).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Passes the channel names to updateRelatedDevices with -5 as its third argument and posts
     * what 20000 with the boolean result.
     */
    @Override
    public void updateChannelNames2(final String deviceId, final List<String> updateChannelNames, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().updateRelatedDevices(deviceId, updateChannelNames, -5);
                if (getHander() != null) {
                    getHander().obtainMessage(20000, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Removes the channel remotely with a 60000 timeout; unlike the neighbouring channel calls,
     * its result arrives as what 1.
     */
    @Override
    public void deleteChannel(final String deviceId, final int channelId, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().removeChannel(deviceId, channelId, 60000);
                if (getHander() != null) {
                    getHander().obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Enables the channel remotely; the reply uses what 20000, the same code as requestDeviceInfo
     * and updateChannelNames2, so only the obj tells these replies apart.
     */
    @Override
    public void setChannelEnabled(final String deviceId, final int channelId, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = AppContext.getDeviceService().enableChannel(deviceId, channelId, 60000);

                if (getHander() != null) {
                    getHander().obtainMessage(20000, isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * 添加设备并插入通道
     *
     * @param device 设备信息
     * @return 返回设备ID
     */
    @Override
    public int loginDevice(Device device, Context context, LoginHandle loginHandle) {
        DeviceManager.instance().addDevice(device);
        int deviceId = DBHelper.instance().getSequence("devices");


        if (deviceId != -1) {
            device.setId(deviceId);
            //插入主通道
            LogHelper.d("blue", "deviceId != -1 , insertchannel", null);
            ChannelManager.instance().insertChannelsByDid(deviceId, 1, context.getString(StringRes.remote_chn_num));
        } else {
            LogHelper.d("blue", "deviceId == -1 , insertchannel", null);
        }

        //更新通道名称
        List<String> channelNames = new ArrayList<>();
        int result = ChannelNameModule.instance().getChannelNames(loginHandle, -1, channelNames);
        if (result == 0) {
            LogHelper.d("blue", "getChannelNames success ", null);
            ChannelManager.instance().updateChannelNames(deviceId, channelNames.toArray(new String[1]));
        } else {
            LogHelper.d("blue", "getChannelNames failed ", null);
        }
        return deviceId;
    }

    /**
     * 设备是否已经添加
     *
     * @param uid 设备uid
     * @return 是否已经添加
     */
    @Override
    public boolean hasChannel(String uid, int channel) {
        // True when the uid and channel exist with either "0" or "37777" as the second argument of
        // isDevExist.
        return DeviceManager.instance().isDevExist(uid, "0", channel)
                || DeviceManager.instance().isDevExist(uid, "37777", channel);
    }

    /**
     * 创建设备
     *
     * @param deviceName 设备名
     * @param ip         设备ip
     * @param port       设备端口号
     * @param userName   用户名
     * @param passWord   设备密码
     * @return 设备信息
     */
    @Override
    public Device createDevice(String deviceName, String ip, String port, String userName, String passWord, String showRoomNo) {
        UUID uuid = UUID.randomUUID();

        Device device = new Device();
        if (getSession().getDeviceKind() == 1) {
            device = new DoorDevice();
        } else if (getSession().getDeviceKind() == 3 || getSession().getDeviceKind() == 2) {
            device = new AlarmBoxDevice();
        }

        if (getSession().getDeviceKind() == -1) {
            device.setType(0);
        } else {
            device.setType(getSession().getDeviceKind());
        }

        device.setId(DBHelper.instance().getSequence("devices") + 1);
        device.setDeviceName(deviceName);
        device.setIp(ip);
        device.setPort(port);
        device.setUserName(userName);
        device.setPassWord(passWord);
        device.setChannelCount(1);
        device.setUid(uuid.toString().trim());
        device.setPreviewType(1);
        device.setPlaybackType(2);
        // Register mode 1 maps to device type 2, mode 2 to 1 and mode 0 to 3; any other mode gives
        // 4 on the China P2P server region and 0 otherwise.
        if (getSession().getRegisterMode() == MODE_CODE_1) {
            device.setDeviceType(2);
        } else if (getSession().getRegisterMode() == MODE_CODE_2) {
            device.setDeviceType(1);
        } else if (getSession().getRegisterMode() == MODE_CODE_0) {
            device.setDeviceType(3);
        } else {
            device.setDeviceType(LoginModule.P2P_SERVER_CHINA.equals(getSession().getServerRegion()) ? 4 : 0);
        }

        // The cast holds because kind 1 created a DoorDevice above; a null room id is stored as an
        // empty string.
        if (getSession().getDeviceKind() == 1) {
            DoorDevice doorDevice = (DoorDevice) device;
            doorDevice.setSubscribe(0);
            doorDevice.setSoundOnly(0);
            doorDevice.setmRoomNo(getSession().getRoomId() == null ? "" : getSession().getRoomId());
            doorDevice.setmShowRoomNo(showRoomNo);
            return doorDevice;
        }else if (getSession().getDeviceKind() == 3){
            // For kind 3 the user name becomes "admin" followed by the password; for example,
            // password "abc" gives "adminabc".
            device.setUserName("admin" + passWord);
        }

        return device;
    }

    /**
     * 设备名称是否存在
     */
    @Override
    public boolean isDeviceOnline2(String nickName, int type) {
        return DeviceManager.instance().isNameExist(nickName, type);
    }

    /**
     * 设置设备名称
     */
    @Override
    public void setDeviceName(final String deviceId, final String deviceName) {
        String expand = AppContext.getUserProvider().getPassword();
        String encDevName = Easy4IpComponentApi.instance().AesEncrypt(expand, deviceName);
        final JSONObject devReqObj = DeviceInfoJsonHelper.buildRequest(encDevName);

        BaseRxOnSubscribe modifyDevice = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                Easy4IpComponentApi.instance().ModifyDeviceInfo(deviceId, devReqObj.toString());
            }
        };

        rxThread.createThread(modifyDevice);
        // 同时更新本地设备名称
        DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).updateDeviceName(deviceId, deviceName);
    }

    /**
     * 添加设备并设置默认通道名
     */
    @Override
    public int getLoginState(Device device) {
        DeviceManager.instance().addDevice(device);
        int deviceId = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().updateChannelNames(deviceId, new String[]{"Channel 01"});
        return deviceId;
    }

    /**
     * 将设备插入数据库并导入通道
     *
     * @param device 设备
     */
    @Override
    public int loginDeviceSecure(Device device, Context context, LoginHandle loginHandle) {
        DeviceManager.instance().addDevice(device);
        int deviceId = DBHelper.instance().getSequence("devices");

        if (deviceId != -1) {
            ChannelManager.instance().insertChannelsByDid(deviceId, 1, context.getString(StringRes.remote_chn_num));
            //导入报警输出通道
            AlarmChannelManager.instance().insertAlarmChannelByDev(deviceId, 20, context.getString(StringRes.fun_alarm_out));
        }

        //更新通道名称
        List<String> channelNames = new ArrayList<>();
        int result = ChannelNameModule.instance().getChannelNames(loginHandle, -1, channelNames);
        if (result == 0) {
            ChannelManager.instance().updateChannelNames(deviceId, channelNames.toArray(new String[channelNames.size()]));
        }
        return deviceId;
    }

    /**
     * 添加设备并返回设备ID
     *
     * @param device 设备信息
     */
    @Override
    public int checkDeviceAccess(Device device) {
        DeviceManager.instance().addDevice(device);
        int deviceId = DBHelper.instance().getSequence("devices");

        return deviceId;
    }

    /**
     * 查询设备是否在线
     *
     * @param handler
     */
    public void checkDeviceOnline(Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                byte buf[] = new byte[1024];
                int retState = LoginSAASModule.instance().isDeviceOnline(getSession().getDeviceSn(), buf);
                if (handler != null) {
                    handler.obtainMessage(retState, new String(buf).trim()).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Maps the cloud status for the session serial to a what code: online, sleep or upgrading give
     * 0; offline for a P2P device known to the server gives 100; anything else gives 2. An empty
     * status counts as offline, so it yields 100 or 2. The obj is always
     * LoginModule.P2P_SERVER_OVERSEAS.
     */
    public void queryDeviceStatus(Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceAddInfo deviceAddInfo;
                // Add mode 104 under app type 101 uses queryDeviceAddInfo. All other cases use
                // getDeviceAddInfo.
                if (getSession().getAddWay() == 104 && AppContext.getAppProvider().getPlatformType() == 101) {
                    deviceAddInfo = AppContext.getDeviceService().queryDeviceAddInfo(getSession().getDeviceSn(), 20000);
                } else {
                    deviceAddInfo = AppContext.getDeviceService().getDeviceAddInfo(getSession().getDeviceSn(), 20000);
                }
                String deviceStatus = deviceAddInfo.getStatus();
                if (TextUtils.isEmpty(deviceStatus)) {
                    deviceStatus = DeviceAddInfo.Status.offline.name();
                }

                int result;
                if (DeviceAddInfo.Status.online.name().equals(deviceStatus)
                        || DeviceAddInfo.Status.sleep.name().equals(deviceStatus)
                        || DeviceAddInfo.Status.upgrading.name().equals(deviceStatus)) {
                    result = 0;
                } else if (DeviceAddInfo.Status.offline.name().equals(deviceStatus) && deviceAddInfo.isDeviceInServer()
                        && deviceAddInfo.isP2PDev()) {
                    result = 100;
                } else {
                    result = 2;
                }
                if (handler != null) {
                    handler.obtainMessage(result, LoginModule.P2P_SERVER_OVERSEAS).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Posts what 20000 with a Bundle of BindStatus, BindAcount, deviceModel, rtspPort, ability and
     * hwid, or what 2 with no data when the service returns null. hander is used without a null
     * check, so callers must pass one.
     */
    public void fetchDeviceInfo(final String deviceId, final Handler hander) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                DeviceAddInfo deviceAddInfo = AppContext.getDeviceService().getDeviceAddInfo(deviceId, 20000);
                if (deviceAddInfo != null) {
                    LogHelper.d("blue", "deviceModel = " + deviceAddInfo.getDeviceModel(), null);


                    Bundle bundle = new Bundle();
                    bundle.putString("BindStatus", deviceAddInfo.getBindStatus());
                    bundle.putString("BindAcount", deviceAddInfo.getBindAcount());
                    bundle.putString("deviceModel", deviceAddInfo.getDeviceModel());
                    bundle.putString("rtspPort", deviceAddInfo.getRtspPort());
                    bundle.putString("ability", deviceAddInfo.getAbility());
                    bundle.putString("hwid", deviceAddInfo.getHwid());
                    Message msg = Message.obtain();
                    msg.what = 20000;
                    msg.setData(bundle);
                    hander.sendMessage(msg);
                } else {
                    LogHelper.d("blue", "deviceAddInfo = null", null);
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.setData(null);
                    hander.sendMessage(msg);
                }

            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    public boolean isDeviceExistBySn(String deviceId) {
        return DeviceManager.instance().isDevExistBySN(deviceId);
    }

    /**
     * Reads the CountryProperties.json asset line by line into one string without separators and
     * parses it as a JSON array of objects with ShortName, FullName and Format. A failed read
     * leaves the string empty, which JSONArray rejects. A missing key stops parsing at that
     * element. In both cases the entries built so far are returned, so the result is never null
     * but may be empty.
     */
    public List<CountryBean> loadCountryList(Context context) {
        List<CountryBean> countryList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader bis = new BufferedReader(new InputStreamReader(am.open("CountryProperties.json")));
            try {
                String line;
                while ((line = bis.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                bis.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        String jsonstr = sb.toString();
        try {
            JSONArray array = new JSONArray(jsonstr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                CountryBean country = new CountryBean();
                country.setShortName(object.getString("ShortName"));
                country.setFullName(object.getString("FullName"));
                country.setFormat(object.getString("Format"));
                countryList.add(country);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return countryList;
    }

    /**
     * Walks the countries XML resource to the first item element whose text equals str and returns
     * getStringResource for its name attribute and text. No match, or any exception, an unknown
     * resource name included, gives an empty string, and the parser is closed in every case.
     */
    public String getCountryName(String str) {
        XmlResourceParser xml = context.getResources().getXml(MiscResourceIds.countries);
        String countryName = "";
        try {
            if (xml != null) {
                while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (xml.getEventType() == XmlPullParser.START_TAG && xml.getName().equals("item")) {
                        String name = xml.getAttributeValue(null, "name");
                        // nextText moves the parser to the item's end tag, so the next() below
                        // continues with the following element.
                        String value = xml.nextText();
                        if (value.equals(str)) {
                            countryName = getStringResource(name, value);
                            return countryName;
                        }
                    }
                    xml.next();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (xml != null) {
                xml.close();
            }
        }
        return countryName;
    }

    /**
     * Asks the grey-release service about one fixed feature code for the selected country and app
     * version. Only when an entry with that code, compared ignoring case, is flagged grey does it
     * fetch the device's access info, and the answer is positive when the access type is "PaaS" in
     * any letter case. The loop stops at the first entry with the code. What 1 means positive and
     * what 2 covers every other outcome. handler must be non-null.
     */
    public void checkPaasGreyRelease(final Context context, final Handler handler, final String deviceId) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String country = AppContext.getPreferenceProvider().getSelectedCountry();
                String appCurrentVersion = UIUtils.getAppVersionName(context);
                String code = "202106301ADBS";
                List<String> codeList = new ArrayList<>();
                codeList.add(code);
                List<GreyReleaseBean> list = AppContext.getDeviceService().getGreyReleases(country, appCurrentVersion, codeList, 15000);
                boolean result = false;
                if (list != null && list.size() > 0) {
                    for (GreyReleaseBean bean : list) {
                        if (bean == null) {
                            continue;
                        }
                        if (code.equalsIgnoreCase(bean.getCode()) && bean.isGrey()) {
                            DeviceAddInfo deviceAddInfo = AppContext.getDeviceService().getDeviceAccessInfo(deviceId, appCurrentVersion, 15000);
                            if (deviceAddInfo != null) {
                                if ("PaaS".equalsIgnoreCase(deviceAddInfo.getAccessType())) {
                                    result = true;
                                }
                            }
                            break;
                        }
                    }
                }
                if (result) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

}
