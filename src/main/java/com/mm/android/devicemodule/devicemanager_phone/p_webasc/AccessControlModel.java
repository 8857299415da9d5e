/*
 * Fetches door access open records from the device service on background threads, turns them into
 * display records and posts them to an Android Handler. queryChannels fetches records by user id,
 * and saveDeviceConfig fetches the next batch for an existing find handle. queryDeviceById closes
 * that handle through INetSDK. Both fetch paths pass their results through toOpenRecords. That
 * method uses the shared sdf together with formatRecordTime to build "MM/dd HH:mm:ss" strings and
 * decides for each record whether its date should be shown. Results go out as message what 1 with
 * the list under the "openRecords" key; a find handle of -1 instead produces what 10002 with no
 * search.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessCardRecordMessage;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.device.task.DeviceTaskApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sdk.AppContext;

public class AccessControlModel implements DeviceTaskApi {
    Context context;
    /**
     * Built without a Locale, so it formats with the device's default locale and time zone;
     * toOpenRecords is its only user.
     */
    SimpleDateFormat sdf;
    String pattern = "yyyy-MM-dd HH:mm:ss";

    public AccessControlModel() {
        this.context = AppContext.getAppProvider().getAppContext();
        sdf = new SimpleDateFormat(pattern);
    }


    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and reformats the same instant as "MM/dd HH:mm:ss",
     * dropping the year and the separating hyphens. Any parse failure, including a null input, is
     * swallowed and yields "" rather than null.
     */
    private String formatRecordTime(String dateTime) {
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String record = "";
        try {
            Date date = dateSdf.parse(dateTime);
            // 获取本地时间
            Calendar calendar = Calendar.getInstance();
            // The Calendar round trip keeps the parsed instant unchanged; it is formatted again in
            // the default time zone, which matches the one sdf used.
            calendar.setTimeInMillis(date.getTime());
            // 定义时间显示格式
            SimpleDateFormat sdff = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US);
            record = sdff.format(calendar.getTime());

        } catch (Exception e) {

        }


        return record;
    }


    @Override
    public void queryDevice(Device device, Handler handler) {

    }

    @Override
    public void queryDeviceStatus(Device device, Handler handler) {

    }

    @Override
    public void queryChannels(Device device, Handler handler, int length, int userId) {
        // doTask runs on the thread RxThread creates, so the blocking fetch stays off the caller's
        // thread; results reach the UI only through the handler.
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                ArrayList<DoorAccessCardRecordMessage> doorAccessCardRecordsBySN = AppContext.getDeviceService().getDoorRecords(device.getUserName(),
                        device.getPassWord(),
                        device.getCloudDevice().getSN(),
                        null,
                        userId,
                        15000);
                ArrayList<AccessControlOpenRecord> openRecords = toOpenRecords(doorAccessCardRecordsBySN);
                Message obtain = Message.obtain();
                // Same success code as saveDeviceConfig, but no "findHandle" is put in the bundle,
                // so a reader calling getLong on it gets 0.
                obtain.what = 1;
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("openRecords", openRecords);
                obtain.setData(bundle);
                handler.sendMessage(obtain);
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(onSubscribe);
    }

    @Override
    public void saveDeviceConfig(Device device, Handler handler, long timeType, int startTime, int endTime, int time1, int i, int i1, int i2, int timeOut, int findHandle) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                // A handle of -1 means there is nothing to page through, so only the 10002 code is
                // sent and the device service is not called.
                if (findHandle == -1) {
                    handler.obtainMessage(10002).sendToTarget();
                } else {
                    // The parts are joined with hyphens and without zero padding, e.g. 3, 4 and 5
                    // give "3-4-5".
                    String beginTime = startTime + "-" + endTime + "-" + time1;
                    List<DoorAccessCardRecordMessage> doorAccessCardRecordsBySN = AppContext.getDeviceService().findNextDoorAccessCardRecords(device.getCloudDevice(), beginTime, findHandle, 30000);
                    ArrayList<AccessControlOpenRecord> openRecords = toOpenRecords(doorAccessCardRecordsBySN);
                    Message obtain = Message.obtain();
                    obtain.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("openRecords", openRecords);
                    // Stored as a long so the presenter's getLong reads it back; the presenter
                    // treats 0 as the first page and any other value as more records to append.
                    bundle.putLong("findHandle", findHandle);
                    obtain.setData(bundle);
                    handler.sendMessage(obtain);
                }
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(onSubscribe);
    }

    /**
     * A null list yields an empty result plus a log line, so callers always get a non-null list to
     * put in the bundle.
     */
    private ArrayList<AccessControlOpenRecord> toOpenRecords(List<DoorAccessCardRecordMessage> doorAccessCardRecordsBySN) {
        ArrayList<AccessControlOpenRecord> openRecords = new ArrayList<>();
        if (doorAccessCardRecordsBySN != null) {
            for (int i = 0; i < doorAccessCardRecordsBySN.size(); i++) {

                AccessControlOpenRecord openRecord = new AccessControlOpenRecord(0);
                DoorAccessCardRecordMessage doorAccessCardRecordMessage = doorAccessCardRecordsBySN.get(i);


                // The creation time is scaled by 1000 to milliseconds for SimpleDateFormat, and
                // the long literal keeps the product in long arithmetic.
                long createTime = doorAccessCardRecordMessage.getCreateTime() * 1000L;
                String recordTime = sdf.format(createTime);
                recordTime = formatRecordTime(recordTime);
                openRecord.recordTime = recordTime;
                // formatRecordTime never returns null; a failed parse gives "", which splits into
                // one element, so the length check below leaves time, date and showDate unset.
                if (recordTime != null) {
                    String[] dateTime = recordTime.split(" ");
                    // Today's date in the same "MM/dd" form, so it can be compared directly with
                    // the record's date part.
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");
                    String date = formatter.format(new Date());

                    if (dateTime != null && dateTime.length == 2) {
                        openRecord.time = dateTime[1];
                        openRecord.date = dateTime[0];

                        // Records dated today never show a date. The first record otherwise shows
                        // its date, and a later one shows it only when its date differs from the
                        // previous record's. For example, with today at 03/05, records dated
                        // 03/01, 03/01 and 03/02 give true, false and true. get(i - 1) lines up
                        // because each pass adds exactly one record.
                        if (i == 0) {
                            if (date != null && date.equals(dateTime[0])) {
                                openRecord.showDate = false;
                            } else {
                                openRecord.showDate = true;
                            }
                        } else {
                            if (date != null && date.equals(dateTime[0])) {
                                openRecord.showDate = false;
                            } else if (dateTime[0].equals(openRecords.get(i - 1).date)) {
                                openRecord.showDate = false;
                            } else {
                                openRecord.showDate = true;
                            }

                        }


                    }
                }
                // Only status 1 counts as a successful opening; every other value is a failure.
                openRecord.success = doorAccessCardRecordMessage.getStatus() == 1;
                openRecord.cardName = doorAccessCardRecordMessage.getCardName();
                openRecord.userId = doorAccessCardRecordMessage.getUserId();
                openRecord.method = doorAccessCardRecordMessage.getMethod();
                openRecord.errorCode = doorAccessCardRecordMessage.getErrorCode();
                openRecords.add(openRecord);
            }
        } else {
            LogUtil.d("AccessControlModel", "FindNextRecord Failed!");
        }
        return openRecords;
    }

    @Override
    public void queryDeviceById(long findHandle, Handler handler) {
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // No message is posted after the close, so the handler only learns of errors that
                // BaseRxOnSubscribe reports.
                INetSDK.FindRecordClose(findHandle);
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(onSubscribe);
    }
}
