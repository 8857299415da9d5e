/*
 * Stand-in for the vendor message-store bean (com.mm.db.Messages): one alarm message as handed
 * between screens in a Bundle.
 */
package com.mm.db;

import java.io.Serializable;

public class Messages implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceName;
    private String alarmTime;

    public String getDeviceName() {
        return deviceName;
    }

    public String getAlarmTime() {
        return alarmTime;
    }
}
