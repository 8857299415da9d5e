package store;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sdk.AppContext;

/**
 * The app's cache of accessories, over two stores:
 * <ul>
 * <li>the accessories of the account's cloud alarm hubs (AlarmPartEntity, keyed by the hub's serial
 * and the part's own serial), kept in the account's database, so the hub's screens show the last
 * list before the hub answers;</li>
 * <li>the parts and gateway rows of local alarm boxes and recorders reached over the device SDK
 * (AlarmPart, GatewayInfo), keyed by the device's address and held while the app runs: they are
 * read from the device again at every login.</li>
 * </ul>
 */
public final class AlarmPartStore {

    private static final String COL_SN = "sn";
    private static final AlarmPartStore INSTANCE = new AlarmPartStore();

    /** Local parts by device address, then by part serial name. */
    private final Map<String, Map<String, AlarmPart>> localParts = new LinkedHashMap<>();
    /** Gateway rows (camera and USB capabilities) by device address. */
    private final Map<String, List<GatewayInfo>> gateways = new LinkedHashMap<>();

    private AlarmPartStore() {
    }

    public static AlarmPartStore getInstance() {
        return INSTANCE;
    }

    // ---- cloud alarm hubs: the account's database ----

    private static String account() {
        return AppContext.getAccountProvider().getUsername(3);
    }

    private static AlarmPartDao partDao(Context context) {
        return AlarmPartDao.getInstance(context, account());
    }

    private static Dao<AlarmPartEntity, Integer> table(Context context) throws SQLException {
        return DatabaseHelper.getHelper(context, account()).getDao(AlarmPartEntity.class);
    }

    /** Sets one column of the part with this serial; false when the database refused. */
    private static boolean setColumn(Context context, String partSn, String column, Object value) {
        try {
            UpdateBuilder<AlarmPartEntity, Integer> ub = table(context).updateBuilder();
            ub.updateColumnValue(column, value).where().eq(COL_SN, partSn);
            return ub.update() >= 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The cached accessories of the hub with serial deviceSn. */
    public List<AlarmPartEntity> getAlarmParts(Context context, String deviceSn) {
        return partDao(context).getArcDeviceGateWayPartsByDeviceSn(deviceSn);
    }

    /** Stores the given accessories (each carries its hub's serial). */
    public void saveAlarmParts(Context context, List<AlarmPartEntity> parts) {
        if (parts == null) {
            return;
        }
        AlarmPartDao dao = partDao(context);
        for (AlarmPartEntity part : parts) {
            dao.add(part);
        }
    }

    /** Forgets the cached accessories of the hub with serial deviceSn. */
    public void deleteAlarmParts(Context context, String deviceSn) {
        partDao(context).delAllArcDeviceGateWayPartsByDeviceSn(deviceSn);
    }

    /** Forgets one accessory (removed from its hub). */
    public void removeAlarmPart(Context context, String partSn) {
        try {
            com.j256.ormlite.stmt.DeleteBuilder<AlarmPartEntity, Integer> db = table(context).deleteBuilder();
            db.where().eq(COL_SN, partSn);
            db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** True when accessories of this hub are cached for the account. */
    public boolean isSupported(Context context, DeviceEntity device) {
        return device != null && !getAlarmParts(context, device.getSN()).isEmpty();
    }

    public void setName(Context context, String partSn, String name) {
        setColumn(context, partSn, "name", name);
    }

    /** 24-hour alarm of the accessory. */
    public void setDisabled(Context context, String partSn, boolean fullDayAlarm) {
        setColumn(context, partSn, "fullDayAlarm", fullDayAlarm);
    }

    /**
     * Home-mode arming of the accessory: the cached row has no column for it, so the cache stays as
     * it is and the accessory's page reads it from the hub.
     */
    public void setEnabled(Context context, String partSn, boolean homeMode) {
    }

    /** Blocked (bypass) state of the accessory: "0" open, "1" tamper excluded, "2" closed. */
    public void setLevel(Context context, String partSn, int level) {
        setColumn(context, partSn, "smartDevStatus", String.valueOf(level));
    }

    public void updateSmartDevStatus(Context context, String partSn, String status) {
        setColumn(context, partSn, "smartDevStatus", status);
    }

    /** Output (relay) state of the accessory: 1 on, 2 off. */
    public void updateRelayEnable(Context context, String partSn, int outputStatus) {
        setColumn(context, partSn, "outputStatus", outputStatus);
    }

    /** Online state pushed by the hub: 2 online, 1 offline. */
    public void setDeviceFlag(Context context, String partSn, int online) {
        setColumn(context, partSn, "online", online);
    }

    /** Door contact state pushed by the hub. */
    public void setDeviceField(Context context, String partSn, String doorState) {
        setColumn(context, partSn, "doorState", doorState);
    }

    /** Alarm state pushed by the hub. */
    public void setDeviceIntField(Context context, String partSn, int alarmState) {
        setColumn(context, partSn, "alarmState", alarmState);
    }

    // ---- local alarm boxes and recorders: by device address ----

    /** Stores the parts; each belongs to the device whose address its alarmboxsn holds. */
    public synchronized void saveAlarmParts(List<AlarmPart> parts) {
        if (parts == null) {
            return;
        }
        for (AlarmPart part : parts) {
            if (part == null) {
                continue;
            }
            Map<String, AlarmPart> byName = localParts.get(part.getAlarmboxsn());
            if (byName == null) {
                byName = new LinkedHashMap<>();
                localParts.put(part.getAlarmboxsn(), byName);
            }
            byName.put(part.getSnName(), part);
        }
    }

    public synchronized List<AlarmPart> getAlarmParts(String ip) {
        Map<String, AlarmPart> byName = localParts.get(ip);
        return byName == null ? new ArrayList<AlarmPart>() : new ArrayList<>(byName.values());
    }

    /** The device's parts by serial name. */
    public synchronized Map<String, AlarmPart> getAlarmPartMap(String ip) {
        Map<String, AlarmPart> byName = localParts.get(ip);
        return byName == null ? new LinkedHashMap<String, AlarmPart>() : new LinkedHashMap<>(byName);
    }

    public synchronized void deleteAlarmPart(String snName, String ip) {
        Map<String, AlarmPart> byName = localParts.get(ip);
        if (byName != null) {
            byName.remove(snName);
        }
    }

    /** Forgets everything kept for the device at this address (it was deleted). */
    public synchronized void deleteByIp(String ip) {
        localParts.remove(ip);
        gateways.remove(ip);
    }

    public synchronized void insertGatewayInfo(GatewayInfo info) {
        if (info == null) {
            return;
        }
        List<GatewayInfo> list = gateways.get(info.getIp());
        if (list == null) {
            list = new ArrayList<>();
            gateways.put(info.getIp(), list);
        }
        list.add(info);
    }

    public void addGateway(GatewayInfo info) {
        insertGatewayInfo(info);
    }

    /** The gateway rows of the device with this capability (AlarmPart.CAMERACAP or USBCAP). */
    public synchronized List<GatewayInfo> getGatewayInfos(String ip, String capType) {
        List<GatewayInfo> result = new ArrayList<>();
        List<GatewayInfo> list = gateways.get(ip);
        if (list != null) {
            for (GatewayInfo info : list) {
                if (capType == null || capType.equals(info.getCapType())) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public synchronized void deleteGatewayInfos(String ip) {
        gateways.remove(ip);
    }

    /** Forgets the parts found behind the device's gateways. */
    public synchronized void deleteGatewayParts(String ip) {
        localParts.remove(ip);
    }

    public void clearGateways(String ip) {
        deleteGatewayInfos(ip);
    }
}
