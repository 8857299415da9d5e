/*
 * Reads door-access data from a cloud device through the app's device service and hands each
 * outcome to the caller's Handler. Each query builds a BaseRxOnSubscribe whose doTask runs on a
 * new RxThread, then posts message what 1. A status code or DoorAccessStatus travels as the
 * message object, and record lists travel in a Bundle under "openRecords". Record lists pass
 * through toOpenRecords, which turns epoch-second timestamps into local "MM/dd HH:mm:ss" text via
 * formatRecordTime and marks which rows show a date. saveDeviceConfig pages records by a find
 * handle, and queryDeviceById closes such a handle in the NetSDK.
 */
package app.device.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessCardRecordMessage;
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessStatus;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import sdk.AppContext;

public class AccessRecordService implements DeviceTaskApi {

    /**
     * Pattern for the first formatting pass in toOpenRecords; formatRecordTime parses with the
     * same pattern, so the two must stay equal.
     */
    String timeFormat = "yyyy-MM-dd HH:mm:ss";
    Context context;

    public AccessRecordService() {
        context = AppContext.getAppProvider().getAppContext();
    }

    @Override
    public void queryDevice(Device device, final Handler handler) {
        BaseRxOnSubscribe thread = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Credentials come from the Device and the serial from its cloud device; the int
                // returned by the service is posted unchanged as the message object.
                int result = AppContext.getDeviceService().getDeviceStatusCode(device.getUserName(),device.getPassWord(),device.getCloudDevice().getSN(),15000);
                handler.obtainMessage(1, result).sendToTarget();
            }

        };
        new RxThread().createThread(thread);
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and reformats it with the year dropped, month/day
     * first and the time after a single space. Any parse failure is swallowed and the empty string
     * comes back, never null.
     */
    private String formatRecordTime(String secondTime) {
        String firstTime = "yyyy-MM-dd HH:mm:ss";
        String time = "";
        SimpleDateFormat firstDateFormat = new SimpleDateFormat(firstTime);
        try {
            Date date = firstDateFormat.parse(secondTime);
            Calendar tempCld = Calendar.getInstance();
            tempCld.setTimeInMillis(date.getTime());
            SimpleDateFormat sd = new SimpleDateFormat("MM/dd HH:mm:ss");
            time = sd.format(tempCld.getTime());
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Converts NetSDK card records into display rows in the same order, adding exactly one row per
     * input record, so openRecords.get(index - 1) is always the row built from the previous
     * record. A null list is logged and yields an empty list.
     */
    private ArrayList<AccessControlOpenRecord> toOpenRecords(ArrayList<DoorAccessCardRecordMessage> list) {
        ArrayList<AccessControlOpenRecord> openRecords = new ArrayList<>();
        if (list == null) {
            LogUtil.d("AccessControlModel", "FindNextRecord Failed!");
        } else {
            // Check whether the record's date is today's or the previous record's, and set the top mark of openRecord.
            for (int index = 0; index < list.size(); index++) {
                AccessControlOpenRecord openRecord = new AccessControlOpenRecord(0);
                DoorAccessCardRecordMessage tempMessage= list.get(index);
                // getCreateTime is in seconds; multiplying by 1000L gives milliseconds, which
                // SimpleDateFormat formats in the device's default time zone.
                Long timeStamp = 1000L * tempMessage.getCreateTime();
                String timeString = new SimpleDateFormat(timeFormat).format(timeStamp);
                String convertedTime = formatRecordTime(timeString);
                openRecord.recordTime = convertedTime;
                if(convertedTime!=null) {
                    // When formatRecordTime returned the empty string, split yields a single
                    // element, so the length check below fails and time, date and showDate are not
                    // set here.
                    String[] timeDatePair = convertedTime.split(" ");
                    String nowDateString = new SimpleDateFormat("MM/dd").format(new Date());
                    if(timeDatePair!=null&&timeDatePair.length==2) {
                        openRecord.time = timeDatePair[1];
                        openRecord.date = timeDatePair[0];
                        // The first record is compared only with today. Later records are also
                        // compared with the previous record's date, and showDate is false on a match.
                        if(index ==0) {
                            if(nowDateString!=null&&nowDateString.equals(openRecord.date)){
                                openRecord.showDate = false;
                            }else {
                                openRecord.showDate = true;
                            }
                        }else {
                            // If this row's date equals today's, showDate is false without looking
                            // at the previous row; rows dated today, today, yesterday, yesterday
                            // give false, false, true, false. Dates carry only month and day, so
                            // the same month and day of another year also match.
                            if((nowDateString!=null&&nowDateString.equals(openRecord.date))||
                                    openRecord.date.equals(openRecords.get(index-1).date)){
                                openRecord.showDate = false;
                            }else {
                                openRecord.showDate = true;
                            }
                        }
                    }
                }
                // Only status 1 counts as a successful opening; every other value, including 0 and
                // negatives, marks a failure.
                if (tempMessage.getStatus() == 1) {
                    openRecord.success = true;
                } else {
                    openRecord.success = false;
                }
                openRecord.cardName = tempMessage.getCardName();
                openRecord.userId = tempMessage.getUserId();
                openRecord.method = tempMessage.getMethod();
                openRecord.errorCode = tempMessage.getErrorCode();
                openRecords.add(openRecord);
            }
        }
        return openRecords;
    }

    @Override
    public void queryChannels(Device device, final Handler handler, int startIndex
            , final int pageSize) {
        BaseRxOnSubscribe thread = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Passes null where saveDeviceConfig passes a date string, and pageSize as the
                // record count.
                ArrayList<DoorAccessCardRecordMessage> recordInfo = AppContext.getDeviceService()
                        .getDoorRecords(device.getUserName(),device.getPassWord(),device.
                                getCloudDevice().getSN(),null,pageSize,15000);

                ArrayList<AccessControlOpenRecord> openRecords = toOpenRecords(recordInfo);
                // The list travels in a Bundle rather than as msg.obj, so receivers read it with
                // getParcelableArrayList("openRecords").
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle b = new Bundle();
                b.putParcelableArrayList("openRecords", openRecords);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        };
        new RxThread().createThread(thread);
    }

    @Override
    public void queryDeviceStatus(Device device, final Handler handler) {
        BaseRxOnSubscribe thread = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DoorAccessStatus accessStatus =  AppContext.getDeviceService().getDoorAccessStatus(device
                        .getUserName(),device.getPassWord(),device.getCloudDevice().getSN(),15000);
                handler.obtainMessage(1, accessStatus).sendToTarget();
            }
        };
        new RxThread().createThread(thread);
    }

    @Override
    public void saveDeviceConfig(Device device, final Handler handler, long defaultHandle
            , final int year, final int month, final int day, int startDoorCount, int startDoorTime
            , int maxRecNo, int now, final int findHandle) {
        BaseRxOnSubscribe thread = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A find handle of -1 short-circuits: message 10002 is posted and no device call
                // is made.
                if (findHandle==-1) {
                    handler.obtainMessage(10002).sendToTarget();
                    return;
                }
                // Fields are joined without zero padding, so month 3 and day 5 give a string
                // ending in "-3-5".
                String time = year + "-" +month+"-"+day;
                // findHandle goes in the same argument position that queryChannels fills with
                // pageSize.
                ArrayList<DoorAccessCardRecordMessage> recordInfo  =  AppContext.getDeviceService()
                        .getDoorRecords(device.getUserName(),device.getPassWord(),device.
                                getCloudDevice().getSN(),time,findHandle,15000);
                ArrayList<AccessControlOpenRecord> openRecords = toOpenRecords(recordInfo);
                Message msg = Message.obtain();
                msg.what = 1;
                Bundle b = new Bundle();
                b.putParcelableArrayList("openRecords", openRecords);
                // The handle is returned to the receiver as a long next to the records it paged.
                b.putLong("findHandle", findHandle);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        };
        new RxThread().createThread(thread);
    }

    @Override
    public void queryDeviceById(final long findHandle, Handler handler) {
        BaseRxOnSubscribe thread = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Closes the NetSDK record search for this handle; nothing is posted to the
                // handler afterwards.
                INetSDK.FindRecordClose(findHandle);
            }
        };
        new RxThread().createThread(thread);
    }

}
