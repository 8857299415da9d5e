/*
 * ORMLite maps each instance to one row of the named table; it builds objects through the implicit
 * no-argument constructor and fills their fields by reflection.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/** A door temporary password kept in the account database (the stored form of DoorAccessTempPasswordBean). */
@DatabaseTable(tableName = "DoorAccessTempPassword")
public class DoorAccessTempPassword implements Serializable {

    /**
     * The same column name is used for the deviceId field below, so queries can name that column
     * through this constant rather than a literal.
     */
    public static final String COL_DEVICE_ID = "deviceId";

    /**
     * ORMLite assigns the id when the row is created; there is no setter, so a new object reads 0
     * until then.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = COL_DEVICE_ID)
    private String deviceId;
    @DatabaseField
    private String doorTempPassword;
    /**
     * Stored as text; this class neither parses the dates nor checks that start precedes end.
     */
    @DatabaseField
    private String validDateStart;
    @DatabaseField
    private String validDateEnd;

    public int getId() {
        return id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDoorTempPassword() {
        return doorTempPassword;
    }

    public void setDoorTempPassword(String doorTempPassword) {
        this.doorTempPassword = doorTempPassword;
    }

    public String getValidDateStart() {
        return validDateStart;
    }

    public void setValidDateStart(String validDateStart) {
        this.validDateStart = validDateStart;
    }

    public String getValidDateEnd() {
        return validDateEnd;
    }

    public void setValidDateEnd(String validDateEnd) {
        this.validDateEnd = validDateEnd;
    }
}
