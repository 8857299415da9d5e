// Stand-in for the vendor's native device SDK (com.company.NetSDK): CFG_ALARM_MSG_HANDLE, what an alarm event triggers (record, alarm out, snapshot, light...).
package com.company.NetSDK;

public class CFG_ALARM_MSG_HANDLE implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    public boolean abRecordMask, abAlarmOutMask, abSnapshot, abFlashEn;
    public boolean bRecordEnable, bAlarmOutEn, bSnapshotEn, bFlashEnable;
    public int dwRecordMask, dwAlarmOutMask, dwExAlarmOutMask, dwSnapshot;
    public int nRecordLatch = 10, nAlarmOutLatch = 10, nEventLatch = 0, nFlashLatch = 10;
    public CFG_TIME_SCHEDULE stuTimeSection = new CFG_TIME_SCHEDULE();
}
