/*
 * Reads measurements from a solar system item's device through INetSDK and delivers them to a
 * Handler as a Message. setSolarItem stores the item in a field that both query methods read from
 * their worker tasks, so it must be set before either query runs. querySolarData makes one
 * QueryDevState call for current values and posts a SolarDataRecord with what = 3149890.
 * querySolarChart opens a SCADA find over a time range chosen by type, reads up to a computed
 * number of records into a SolarChartRecord and posts it with what = 3149891. On each failure path
 * the code checks, the message is still sent, with a null obj.
 */
package app.device.task;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SCADA_DO_FIND;
import com.company.NetSDK.NET_IN_SCADA_START_FIND;
import com.company.NetSDK.NET_OUT_SCADA_DO_FIND;
import com.company.NetSDK.NET_OUT_SCADA_START_FIND;
import com.company.NetSDK.NET_SCADA_INFO_BY_ID;
import com.company.NetSDK.NET_TIME;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import solar.SolarChartRecord;
import solar.SolarDataRecord;

import java.util.Calendar;

public class SolarSystemTasks implements SolarSystemApi {
    private SolarSystemItem solarItem;
    /**
     * Created once in the constructor; both queries hand their tasks to it.
     */
    RxThread rxThread;

    public SolarSystemTasks() {
        this.rxThread = new RxThread();
    }

    /**
     * 获取当月的天数
     * @return
     */
    private static int daysInCurrentMonth() {

        Calendar rightNow = Calendar.getInstance();
        // Setting day 1 and then rolling DATE back by one wraps to the last day of the same month,
        // because roll does not carry into the month field. In a 30-day month the result is 30; in
        // February of a non-leap year it is 28.
        rightNow.set(Calendar.DATE, 1);
        rightNow.roll(Calendar.DATE, -1);
        return rightNow.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * 时间范围，记录查询时的区间
     */
    private class TimeRange {
        /**
         * Months are stored counting from 1 (Calendar.MONTH + 1), and the start time of day is
         * always 00:00:00.
         */
        public int startYear;
        public int startMonth;
        public int startDay;
        public int startHour;
        public int startMinute;
        public int startSecond;
        public int endYear;
        public int endMonth;
        public int endDay;
        public int endHour;
        public int endMinute;
        public int endSecond;

        /**
         * Type 100 spans today from midnight to now, 101 spans the current month from day 1 to
         * now, and any other value spans the current year from 1 January to now. Example: type 101
         * on the 15th at 10:30:05 gives a start of day 1 00:00:00 and an end of day 15 10:30:05,
         * in the same month and year.
         */
        public TimeRange(int type) {
            Calendar cal = Calendar.getInstance();

            startYear = endYear = cal.get(Calendar.YEAR);
            startHour = startMinute = startSecond = 0;
            endHour = cal.get(Calendar.HOUR_OF_DAY);
            endMinute = cal.get(Calendar.MINUTE);
            endSecond = cal.get(Calendar.SECOND);

            if (type == 100) {
                startMonth = endMonth = cal.get(Calendar.MONTH) + 1;
                endDay = cal.get(Calendar.DAY_OF_MONTH);
                startDay = endDay;
            } else if (type == 101) {
                startMonth = endMonth = cal.get(Calendar.MONTH) + 1;
                endDay = cal.get(Calendar.DAY_OF_MONTH);
                startDay = 1;
            } else {
                endMonth = cal.get(Calendar.MONTH) + 1;
                endDay = cal.get(Calendar.DAY_OF_MONTH);
                startMonth = 1;
                startDay = 1;
            }

            LogHelper.d("blue", "beg time:" + String.format("%d-%d-%d:%d-%d-%d", startYear,
                            startMonth, startDay, startHour, startMinute, startSecond),
                    null);

            LogHelper.d("blue", "end time:" + String.format("%d-%d-%d:%d-%d-%d", endYear,
                            endMonth, endDay, endHour, endMinute, endSecond),
                    null);

        }
    }

    /**
     * 返回查询结果中每条记录的时间值，按类型取小时、日或月
     * @param type
     * @param time
     * @return
     */
    private long getTimeValue(int type, NET_TIME time) {
        // Picks a record's chart slot: its hour for type 100, its day of month for 101, and its
        // month otherwise. This matches the range TimeRange builds for the same type.
        if (100 == type) {
            return time.dwHour;
        } else if (101 == type) {
            return time.dwDay;
        } else {
            return time.dwMonth;
        }
    }

    /**
     * 查询需要的记录的条数
     * @param type
     * @return
     */
    private int getRecordCount(int type) {
        // The count sizes the DoFindSCADA output structure. For type 101 and the default case it
        // doubles a slot count (the days in the month, or 12 months), in line with the two IDs
        // each chart query asks for. Type 100 returns a fixed 48. Example: in a 31-day month, type
        // 101 asks for 62 records.
        if (100 == type) {
            return 48;
        } else if (101 == type) {
            Calendar calendar = Calendar.getInstance();
            int days = daysInCurrentMonth();

            LogHelper.d("blue", String.format("current month has %d days", days), null);
            return days * 2;
        } else {
            return 12 * 2;
        }
    }

    @Override
    public SolarSystemItem getSolarItem() {
        return solarItem;
    }

    @Override
    public void querySolarData(final Handler handler) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The record gets the item's id and name up front, but it is replaced by null if
                // the query fails.
                SolarDataRecord record = new SolarDataRecord();
                record.setId(solarItem.getId());
                record.setName(solarItem.getName());

                NET_SCADA_INFO_BY_ID info = new NET_SCADA_INFO_BY_ID(32);
                // The item id's bytes are copied into szSensorID from offset 0. The id must fit in
                // that array, or arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(solarItem.getId().getBytes(), 0, info.szSensorID, 0, solarItem.getId().getBytes().length);
                info.bIsHandle = true;
                info.nIDs = 0;

                LoginHandle handle = LoginModule.instance().getLoginHandle(solarItem.getmDevice());

                // On failure, the SDK's last error is logged in hex and record becomes null, so
                // the handler receives what = 3149890 with a null obj.
                if (!INetSDK.QueryDevState(handle.handle, 5488,
                        info, 5000)) {
                    LogHelper.e("blue", "query real-time data failed:" +
                            Integer.toHexString(INetSDK.GetLastError()), null);
                    record = null;
                } else {

                    // Only the first nRetCount entries of pstuInfo are read. trim() strips the
                    // trailing zero bytes left over from the fixed-size szID array, so the equals
                    // checks can match. The six listed ids are stored with their integer reading
                    // nMeasuredVal; every other id is stored with its float reading fMeasureVal.
                    for (int i = 0; i < info.nRetCount; i++) {
                        LogHelper.i("blue", info.pstuInfo[i].toString(), null);
                        String id = new String(info.pstuInfo[i].szID).trim();
                        if (id.equals("20132001") || id.equals("20124001") || id.equals("20133001")
                                || id.equals("20137001") || id.equals("20140001")
                                || id.equals("20131001")) {
                            record.putIntValue(id, info.pstuInfo[i].nMeasuredVal);
                        } else {
                            record.putFloatValue(id, info.pstuInfo[i].fMeasureVal);
                        }

                    }


                }

                Message message = new Message();
                message.what = 3149890;
                message.obj = record;
                // handler is used without a null check here, so querySolarData needs a non-null
                // handler.
                handler.sendMessage(message);

            }


        };
        this.rxThread.createThreadWithThreadPool(rxOnSubscribe);

    }

    @Override
    public void querySolarChart(final Handler handler, final int type) {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {


                // msg is created once and sent once at the end, whichever path is taken. Its obj
                // stays null unless the find succeeds.
                Message msg = new Message();
                msg.what = 3149891;
                SolarChartRecord record = new SolarChartRecord();
                record.setType(type);
                record.init();

                NET_IN_SCADA_START_FIND stStartParam = new NET_IN_SCADA_START_FIND();
                stStartParam.bEndTime = true; // 启动结束时间
                // The range is built when the task runs, so its end is the moment of the query.
                TimeRange time = new TimeRange(type);
                stStartParam.stuStartTime.setTime(time.startYear, time.startMonth,
                        time.startDay, time.startHour, time.startMinute, time.startSecond);
                stStartParam.stuEndTime.setTime(time.endYear, time.endMonth, time.endDay,
                        time.endHour, time.endMinute, time.endSecond);
                System.arraycopy(solarItem.getId().getBytes(), 0, stStartParam.szDeviceID, 0, solarItem.getId().getBytes().length);
                // nIDsNum matches the two szIDs entries filled in below for the chosen type.
                stStartParam.nIDsNum = 2;

                if (100 == type) {
                    System.arraycopy("20125001".getBytes(), 0, stStartParam.szIDs[0], 0, "20125001".getBytes().length);
                    System.arraycopy("20119001".getBytes(), 0, stStartParam.szIDs[1], 0, "20125001".getBytes().length);
                } else if (101 == type) {
                    System.arraycopy("20126001".getBytes(), 0, stStartParam.szIDs[0], 0, "20126001".getBytes().length);
                    System.arraycopy("20138001".getBytes(), 0, stStartParam.szIDs[1], 0, "20138001".getBytes().length);
                } else {
                    System.arraycopy("20127001".getBytes(), 0, stStartParam.szIDs[0], 0, "20127001".getBytes().length);
                    System.arraycopy("20139001".getBytes(), 0, stStartParam.szIDs[1], 0, "20139001".getBytes().length);
                }

                LoginHandle handle = LoginModule.instance().getLoginHandle(solarItem.getmDevice());
                // A zero login handle means there is no device session: the find is not started
                // and the null result is posted.
                if (0L == handle.handle) {
                    LogHelper.d("blue", "login devcie failed:" + solarItem.getmDevice().getIp(), null);
                    msg.obj = null;
                } else {
                    NET_OUT_SCADA_START_FIND startFind = new NET_OUT_SCADA_START_FIND();
                    long findHandle = INetSDK.StartFindSCADA(handle.handle, stStartParam, startFind, 5000);
                    // A zero find handle means StartFindSCADA failed, so no find is open and there
                    // is nothing to stop.
                    if (0L == findHandle) {
                        LogHelper.i("blue", "get find handle failed", null);
                        msg.obj = null;
                    } else if (startFind.dwTotalCount <= 0) {
                        LogHelper.i("blue", "get find handle ok, but no data", null);
                        msg.obj = null;
                        INetSDK.StopFindSCADA(findHandle);
                    } else {
                        NET_IN_SCADA_DO_FIND stIn = new NET_IN_SCADA_DO_FIND();
                        stIn.nStartNo = 0;
                        stIn.nCount = getRecordCount(type);
                        // The output structure is sized for getRecordCount(type) entries, for
                        // example 48 for type 100.
                        NET_OUT_SCADA_DO_FIND stuOut = new NET_OUT_SCADA_DO_FIND(stIn.nCount);

                        // Whether this succeeds or fails, the find handle is stopped after the
                        // if/else.
                        if (INetSDK.DoFindSCADA(findHandle, stIn, stuOut, 5000)) {
                            // nCount is the smaller of nRetNum and nMaxNum, so the loop reads at
                            // most nMaxNum entries of pstuInfo.
                            int nCount = stuOut.nRetNum > stuOut.nMaxNum ? stuOut.nMaxNum : stuOut.nRetNum;

                            for (int i = 0; i < nCount; i++) {
                                LogHelper.i("blue", stuOut.pstuInfo[i].toString(), null);
                                String id = new String(stuOut.pstuInfo[i].szID).trim();
                                // index is the hour, day or month of the record's time and serves
                                // as its slot in the series. For type 101, a record dated the 15th
                                // lands at index 15.
                                long index = getTimeValue(type, stuOut.pstuInfo[i].stuTime);
                                LogHelper.i("blue", "id and index: " + id + ", " + String.valueOf(index), null);
                                // the first queried ID goes to the primary series, the second to the secondary one
                                if (id.equals("20125001") || id.equals("20126001") || id.equals("20127001")) {
                                    record.addPrimaryValue(index, stuOut.pstuInfo[i].fMeasureVal);
                                } else if (id.equals("20119001") || id.equals("20138001") || id.equals("20139001")) {
                                    record.addSecondaryValue(index, stuOut.pstuInfo[i].fMeasureVal);
                                }
                            }
                            msg.obj = record;
                        } else {
                            // The last error is masked to its low 16 bits for the log, and obj
                            // stays null.
                            LogHelper.i("blue", "DoFindSCADA Failed!" + (INetSDK.GetLastError() & 0xFFFF), null);
                            msg.obj = null;
                        }

                        // 停止查询
                        INetSDK.StopFindSCADA(findHandle);

                    }


                }

                // Like querySolarData, this sends without a null check, so handler must be
                // non-null.
                handler.sendMessage(msg);

            }


        };
        this.rxThread.createThreadWithThreadPool(rxOnSubscribe);
    }

    @Override
    public void setSolarItem(SolarSystemItem item) {
        // The worker tasks read this field directly rather than capturing it when a query starts,
        // so a query uses whichever item is set while its task runs.
        this.solarItem = item;


    }


}
