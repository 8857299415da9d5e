package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.device.VTHDefenceStatusInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cloud devices of an account (table {@link DeviceEntity#TAB_NAME}). Door devices are those of the
 * device types that {@link DeviceEntity#toDevice()} turns into door devices (5, 6, 12, 15, 17, 19);
 * 11 is the alarm hub (ARC), 20 the door access controller.
 */
public class DeviceDao extends CloudDao<DeviceEntity> {

    static final Integer[] DOOR_DEVICE_TYPES = {5, 6, 12, 15, 17, 19};
    static final int DEVICE_TYPE_ARC = 11;
    static final int DEVICE_TYPE_DOOR_ACCESS = 20;

    private DeviceDao(Context context, String account) {
        super(context, account, DeviceEntity.class);
    }

    public static DeviceDao getInstance(Context context, String account) {
        return new DeviceDao(context, account);
    }

    public DeviceEntity getDeviceBySN(String sn) {
        return first(DeviceEntity.COL_SN, sn);
    }

    public DeviceEntity getDeviceById(int id) {
        return first(DeviceEntity.COL_ID, id);
    }

    /** The row id of the device, or -1 when it is not stored. */
    public int getDidByDeviceSn(String sn) {
        DeviceEntity entity = getDeviceBySN(sn);
        return entity == null ? -1 : entity.getId();
    }

    public List<DeviceEntity> getALLDeviceList() {
        return all();
    }

    /** The devices that are not door stations. */
    public List<DeviceEntity> getDeviceList() {
        try {
            return dao.queryBuilder().where().not().in(DeviceEntity.COL_DEV_TYPE, (Object[]) DOOR_DEVICE_TYPES).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<DeviceEntity> getDoorDeviceList() {
        try {
            return dao.queryBuilder().where().in(DeviceEntity.COL_DEV_TYPE, (Object[]) DOOR_DEVICE_TYPES).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** The alarm hubs (ARC). */
    public List<DeviceEntity> getARCDeviceList() {
        return queryEq(DeviceEntity.COL_DEV_TYPE, DEVICE_TYPE_ARC);
    }

    /** The door access controllers. */
    public List<DeviceEntity> getDoorAccessDeviceList() {
        return queryEq(DeviceEntity.COL_DEV_TYPE, DEVICE_TYPE_DOOR_ACCESS);
    }

    /** The account's own devices (not shared with it) of the given device type. */
    public List<DeviceEntity> getAllDeviceListWithNeedWithOutShared(int deviceType) {
        try {
            return dao.queryBuilder().where().eq(DeviceEntity.COL_DEV_TYPE, deviceType)
                    .and().ne(DeviceEntity.COL_DEV_IS_SHARED, 1).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Saves the entity over the stored row with the same serial number, or adds it. */
    public int updateDevice(DeviceEntity entity) {
        DeviceEntity stored = getDeviceBySN(entity.getSN());
        if (stored == null) {
            return add(entity);
        }
        entity.setId(stored.getId());
        return update(entity);
    }

    public int updateDevicePwd(String sn, String password) {
        return updateColumn(DeviceEntity.COL_PWD, password, DeviceEntity.COL_SN, sn);
    }

    public int updateVideoEncryPwd(String sn, String password) {
        return updateColumn(DeviceEntity.COL_DEV_ENCRYPT_PWD, password, DeviceEntity.COL_SN, sn);
    }

    public int updateEncryptMode(String sn, int mode) {
        return updateColumn(DeviceEntity.COL_ENCRYPTMODE, mode, DeviceEntity.COL_SN, sn);
    }

    public int updateDeviceName(String sn, String name) {
        return updateColumn(DeviceEntity.COL_DEV_NAME, name, DeviceEntity.COL_SN, sn);
    }

    public int updateDeviceAllDefence(String sn, int allDefence) {
        return updateColumn(DeviceEntity.COL_ALL_DEFENCE, allDefence, DeviceEntity.COL_SN, sn);
    }

    public int updateTrackFollowStatus(String sn, boolean on) {
        return updateColumn(DeviceEntity.COL_TRACK_FOLLOW_STATUS, on ? "on" : "off", DeviceEntity.COL_SN, sn);
    }

    /** Stores each door indoor unit's arming state (0 armed, 1 disarmed) on its device row. */
    public void updateVTHDevice(List<VTHDefenceStatusInfo> infos) {
        if (infos == null) {
            return;
        }
        for (VTHDefenceStatusInfo info : infos) {
            updateColumn(DeviceEntity.COL_DEFENCE_VTH_DEFENCE, info.isAlarmEnable() ? 0 : 1, DeviceEntity.COL_SN, info.getDeviceId());
        }
    }

    /** Stores an indoor unit's arming state (0 armed, 1 disarmed) and its current profile on its device row. */
    public void updateVTHDeviceDefence(String sn, boolean alarmEnable, String profile) {
        updateColumn(DeviceEntity.COL_DEFENCE_VTH_DEFENCE, alarmEnable ? 0 : 1, DeviceEntity.COL_SN, sn);
        updateColumn(DeviceEntity.COL_DEFENCE_STATUS, profile, DeviceEntity.COL_SN, sn);
    }

    public int deleteById(int id) {
        return deleteEq(DeviceEntity.COL_ID, id);
    }
}
