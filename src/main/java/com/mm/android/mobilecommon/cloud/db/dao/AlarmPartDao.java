package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;

import java.util.List;

/** Accessories (parts) of the account's alarm hubs and gateways, by the serial of the hub. */
public class AlarmPartDao extends CloudDao<AlarmPartEntity> {

    private AlarmPartDao(Context context, String account) {
        super(context, account, AlarmPartEntity.class);
    }

    public static AlarmPartDao getInstance(Context context, String account) {
        return new AlarmPartDao(context, account);
    }

    public List<AlarmPartEntity> getArcDeviceGateWayPartsByDeviceSn(String deviceSn) {
        return queryEq(AlarmPartEntity.COL_DEVICE_SN, deviceSn);
    }

    /** Deletes the parts stored for the hub or gateway with serial number deviceSn. */
    public int delAllArcDeviceGateWayPartsByDeviceSn(String deviceSn) {
        return deleteEq(AlarmPartEntity.COL_DEVICE_SN, deviceSn);
    }

    /** Whether an accessory with serial number sn is stored under any hub. */
    public boolean existAlarmPartBySn(String sn) {
        return first("sn", sn) != null;
    }
}
