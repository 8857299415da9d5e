/*
 * Backs the add/edit screen for a device's timed arming entries. dispatchIntentData loads the
 * device by serial number and derives the next free profile id from the existing list. It either
 * fills the fields from the entry being edited (edit mode) or defaults to profile 0 and all seven
 * days (add mode). The view then writes hour, minute, days, rooms, profile type and the
 * force-arming flag through the setters. setTitle commits: it edits when an entry was supplied and
 * adds otherwise. Either way the device call runs on an RxThread worker, and the result is posted
 * to an LCBusinessHandler that closes the dialog, then clears the input on success or shows a
 * toast. Repeat days are held as day indexes 0–6 and converted to and from a bit mask.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import app.contract.TimeDefenceEditPresenter;
import app.contract.StringInputView;
import status.WeekDayNames;
import app.res2.StringRes;
import sdk.AppContext;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class ArcTimeDefencePresenter<T extends StringInputView> extends BasePresenter<T> implements TimeDefenceEditPresenter {

    // 场景类型：0 为 p1，1 为 T，2 为 D
    private int profileType = -1;
    // 下一个时间段id
    private int nextProfileId = 1;
    // 强制布防标志
    private String forceArming = "false";
    // 设备序列号
    private String deviceSN;
    // 要编辑的布防时间
    private ArcTimeDefenceBean arcTimeDefence;
    // 当前时间段列表
    private ArrayList<ArcTimeDefenceBean> timeDefenceList;
    // 重复的日期
    private ArrayList<Integer> repeatDays;
    /**
     * Each room has an id and a selected flag, and only selected ids are sent to the device.
     */
    private ArrayList<AreaRoomBean> areaRooms;
    // 时
    private int hour;
    // 分
    private int minute;
    // 时最大值
    private int maxHour;
    // 分最大值
    private int maxMinute;
    // 设备实体
    private DeviceEntity deviceEntity;
    /**
     * Used for week-day names, the device DAO, error tips and the result handler.
     */
    private Context context;

    /**
     * The time starts at 00:00, with limits of 23:59.
     */
    public ArcTimeDefencePresenter(T view, Context context) {
        super(view);
        this.context = context;
        repeatDays = new ArrayList<>();
        areaRooms = new ArrayList<>();
        hour = 0;
        minute = 0;
        maxHour = 23;
        maxMinute = 59;
    }

    /**
     * 计算得出布防周期。
     *
     * @return 布防周期
     */
    private int computeRepeatDayMask() {
        // Sums 1 << day for each index, so days 0, 2 and 6 give 1 + 4 + 64 = 69 (0x45). A
        // duplicated index is added twice and carries, so [1, 1] gives 4, the same as [2].
        int repeatDayMask = 0;
        for (Integer dayId : repeatDays) {
            repeatDayMask += 1 << dayId;
        }
        LogHelper.d("blue", "repeat day = " + Integer.toHexString(repeatDayMask), null);
        return repeatDayMask;
    }

    /**
     * 星期数字转换成文字。
     *
     * @param repeatId 布防周期id
     */
    private String describeRepeatDays(int repeatId) {
        // Tests bits 0 to 6 in order and appends each set day to repeatDays as well as to the
        // text, so 0x45 adds 0, 2, 6 and yields three names, each followed by a space. Higher bits
        // are ignored. The list is appended to, not cleared first.
        StringBuilder sb = new StringBuilder();
        if ((repeatId & 0x01) != 0) {
            repeatDays.add(0x00);
            sb.append(WeekDayNames.getName(context, 0x00));
            sb.append(" ");
        }
        if ((repeatId & 0x02) != 0) {
            repeatDays.add(0x01);
            sb.append(WeekDayNames.getName(context, 0x01));
            sb.append(" ");
        }
        if ((repeatId & 0x04) != 0) {
            repeatDays.add(0x02);
            sb.append(WeekDayNames.getName(context, 0x02));
            sb.append(" ");
        }
        if ((repeatId & 0x08) != 0) {
            repeatDays.add(0x03);
            sb.append(WeekDayNames.getName(context, 0x03));
            sb.append(" ");
        }
        if ((repeatId & 0x010) != 0) {
            repeatDays.add(0x04);
            sb.append(WeekDayNames.getName(context, 0x04));
            sb.append(" ");
        }
        if ((repeatId & 0x020) != 0) {
            repeatDays.add(0x05);
            sb.append(WeekDayNames.getName(context, 0x05));
            sb.append(" ");
        }
        if ((repeatId & 0x040) != 0) {
            repeatDays.add(0x06);
            sb.append(WeekDayNames.getName(context, 0x06));
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * 区域房间列表
     */
    @Override
    public ArrayList<AreaRoomBean> loadAreaRooms() {
        // Returns the live list, so selection changes the caller makes reach the next save.
        return areaRooms;
    }

    @Override
    public void setEditable(boolean setEdit) {
        // Stored as the string "true" or "false" because the bean carries force-arming as a
        // string.
        forceArming = String.valueOf(setEdit);
    }

    /**
     * 获取设置的分
     */
    @Override
    public int getRoomCount() {
        return minute;
    }

    /**
     * 重复的日期
     */
    @Override
    public ArrayList<Integer> getSelectedIds() {
        return repeatDays;
    }

    /**
     * 设置重复的日期
     */
    @Override
    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        // Keeps the caller's list itself; no copy is made, so later changes to it affect the saved
        // mask.
        repeatDays = selectedIds;
    }

    @Override
    public int getIndex() {
        return maxMinute;
    }

    /**
     * 处理意图数据。
     *
     * @param intent Intent 数据
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            // The entity supplies the serial number, user name and password that the background
            // save reads later.
            deviceEntity = DeviceDao.getInstance(context, AppContext.getAccountProvider().getUsername(3)).getDeviceBySN(deviceSN);
            timeDefenceList = (ArrayList<ArcTimeDefenceBean>) intent.getSerializableExtra("trueArcTimeDefenceList");
            if (timeDefenceList != null && timeDefenceList.size() > 0) {
                // Scans for the largest id; for ids 1, 4, 2 this gives 4, so nextProfileId becomes
                // 5.
                int tempProfileId = timeDefenceList.get(0).getTimeProfileId();
                for (int i = 1; i < timeDefenceList.size(); i++) {
                    if (timeDefenceList.get(i).getTimeProfileId() > tempProfileId) {
                        tempProfileId = timeDefenceList.get(i).getTimeProfileId();
                    }
                }
                nextProfileId = tempProfileId + 1;
            }
            // Whether this extra is present decides edit or add mode here, and setTitle branches
            // on the same field.
            arcTimeDefence = (ArcTimeDefenceBean) intent.getSerializableExtra("arcTimeDefence");
            if (arcTimeDefence != null) {
                mView.get().showTitle(arcTimeDefence.getTimeName());
                // Every address already on the entry becomes a room marked selected.
                for (int cameraId : arcTimeDefence.getProfileAddress()) {
                    AreaRoomBean bean = new AreaRoomBean();
                    bean.setSelected(true);
                    bean.setId(cameraId);
                    areaRooms.add(bean);
                }
                StringBuilder sb = new StringBuilder();
                //容错处理
                if (null != arcTimeDefence.getProfileAddressName()) {
                    for (int i = 0; i < arcTimeDefence.getProfileAddressName().size(); i++) {
                        sb.append(arcTimeDefence.getProfileAddressName().get(i));
                        if (i != arcTimeDefence.getProfileAddressName().size() - 1) {
                            sb.append(" ");
                        }
                    }
                }
                mView.get().showPhone(sb.toString());
                // Any other name leaves profileType at its previous value, -1 on a fresh
                // presenter, which the save later turns into "p1".
                if (arcTimeDefence.getProfileName().equals("p1")) {
                    profileType = 0;
                } else if (arcTimeDefence.getProfileName().equals("T")) {
                    profileType = 1;
                } else if (arcTimeDefence.getProfileName().equals("D")) {
                    profileType = 2;
                }
                mView.get().showAddress(arcTimeDefence.getProfileName());
                // The time must hold a space followed by hours and minutes separated by colons.
                // For example "<date> 08:30:00" gives hour 8 and minute 30, and the view is shown
                // "08:30", with seconds dropped. Non-numeric parts make Integer.valueOf throw.
                String hhmm = arcTimeDefence.getTime().split(" ")[1];
                String[] hmString = hhmm.split(":");
                hour = Integer.valueOf(hmString[0]);
                minute = Integer.valueOf(hmString[1]);
                hhmm = hmString[0] + ":" + hmString[1];
                // This call also fills repeatDays as a side effect, so the saved mask starts from
                // the entry's days.
                mView.get().showPair(hhmm, describeRepeatDays(arcTimeDefence.getTimeRepeatDay()));
                forceArming = arcTimeDefence.getForceArming();
                mView.get().showName(arcTimeDefence.getForceArming());
            } else {
                // Add mode: profile 0 and all seven days by default. Here the names are joined
                // without a trailing space, and no time is shown.
                selectItem(0);
                ArrayList<Integer> selectedIds = new ArrayList<>();
                for (int i = 0; i < 7; i++) {
                    selectedIds.add(i);
                }
                setSelectedIds(selectedIds);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedIds.size(); i++) {
                    String name = WeekDayNames.getName(context, selectedIds.get(i));
                    if (i == selectedIds.size() - 1) {
                        sb.append(name);
                    } else {
                        sb.append(name + " ");
                    }
                }
                mView.get().showPair("", sb.toString());
            }
        }
    }

    @Override
    public String getTitle() {
        return deviceSN;
    }

    @Override
    public int getPosition() {
        return maxHour;
    }

    @Override
    public void setTitle(final String editTimeName) {
        // An existing entry is edited in place; otherwise a new entry is built and added.
        if (arcTimeDefence != null) {
            editTimeDefence(editTimeName);
        } else {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
                @Override
                public void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        // A what of 1 carries the device call's boolean result; any other value is
                        // taken to carry a BusinessException, which is turned into a toast.
                        boolean res = (boolean) msg.obj;
                        if (res) {
                            mView.get().clearInput();
                        } else {
                            mView.get().showToastInfo(StringRes.time_defence_add_failed, 0);
                        }
                    } else {
                        BusinessException exception = (BusinessException) msg.obj;
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, context), 0);
                    }
                }
            };
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
                @Override
                public void doTask() throws BusinessException {
                    // Runs on the worker thread and reads the presenter's fields at that moment,
                    // so settings changed before the thread reaches this point are included.
                    String deviceSN = deviceEntity.getSN();
                    String deviceUserName = deviceEntity.getUserName();
                    String devicePwd = deviceEntity.getRealPwd();
                    ArcTimeDefenceBean arcTimeDefenceBean = new ArcTimeDefenceBean();
                    arcTimeDefenceBean.setTimeName(editTimeName);
                    arcTimeDefenceBean.setTimeEnable(true);
                    // Today's date with the chosen hour and minute and the seconds set to zero;
                    // only the time part matters when the entry is read back.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Calendar calendarTime = Calendar.getInstance();
                    calendarTime.set(Calendar.HOUR_OF_DAY, hour);
                    calendarTime.set(Calendar.MINUTE, minute);
                    calendarTime.set(Calendar.SECOND, 0);
                    arcTimeDefenceBean.setTime(sdf.format(calendarTime.getTime()));
                    // The same new id also serves as the scene id, in string form.
                    arcTimeDefenceBean.setTimeProfileId(nextProfileId);
                    arcTimeDefenceBean.setProfileSceneId(String.valueOf(nextProfileId));
                    arcTimeDefenceBean.setTimeRepeatDay(computeRepeatDayMask());
                    // profileType 0 or any value outside 0–2 (including the initial -1) maps to
                    // "p1".
                    String profileName = "p1";
                    if (profileType == 0) {
                        profileName = "p1";
                    } else if (profileType == 1) {
                        profileName = "T";
                    } else if (profileType == 2) {
                        profileName = "D";
                    }
                    arcTimeDefenceBean.setProfileName(profileName);
                    List<Integer> cameraAddresses = new ArrayList<>();
                    Iterator<AreaRoomBean> iterator = areaRooms.iterator();
                    while (iterator.hasNext()) {
                        AreaRoomBean areaRoomBean = iterator.next();
                        if (areaRoomBean.isSelected()) {
                            cameraAddresses.add(areaRoomBean.getId());
                        }
                    }
                    arcTimeDefenceBean.setProfileAddress(cameraAddresses);
                    arcTimeDefenceBean.setForceArming(forceArming);
                    boolean res = AppContext.getDeviceService().addTimeDefence(deviceSN, deviceUserName, devicePwd
                            , arcTimeDefenceBean, 15 * 1000);
                    // Posts what = 1 with the boolean result for the handler above.
                    businessHandler.obtainMessage(1, res).sendToTarget();
                }
            };
            RxThread thread = new RxThread();
            thread.createThread(baseRxOnSubscribe);
        }
    }

    @Override
    public void selectItem(int index) {
        profileType = index;
    }

    /**
     * 编辑布防时间.
     *
     * @param editTimeName 要修改的备注名
     */
    public void editTimeDefence(final String editTimeName) {
        // Requires arcTimeDefence to be set, as setTitle ensures. The entry keeps its id and
        // enable flag, while name, time, days, profile name, addresses and force-arming are
        // overwritten on the bean itself, so these changes stay on it even if the device call
        // fails.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean res = (boolean) msg.obj;
                    if (res) {
                        mView.get().clearInput();
                    } else {
                        mView.get().showToastInfo(StringRes.time_defence_edit_failed, 0);
                    }
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(exception, context), 0);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String password = deviceEntity.getRealPwd();
                arcTimeDefence.setTimeName(editTimeName);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                arcTimeDefence.setTime(sdf.format(calendar.getTime()));
                arcTimeDefence.setTimeRepeatDay(computeRepeatDayMask());
                String profileName = "p1";
                if (profileType == 0) {
                    profileName = "p1";
                } else if (profileType == 1) {
                    profileName = "T";
                } else if (profileType == 2) {
                    profileName = "D";
                }
                arcTimeDefence.setProfileName(profileName);
                List<Integer> cameraAddresses = new ArrayList<>();
                Iterator<AreaRoomBean> iterator = areaRooms.iterator();
                while (iterator.hasNext()) {
                    AreaRoomBean areaRoomBean = iterator.next();
                    if (areaRoomBean.isSelected()) {
                        cameraAddresses.add(areaRoomBean.getId());
                    }
                }
                arcTimeDefence.setProfileAddress(cameraAddresses);
                arcTimeDefence.setForceArming(forceArming);
                boolean res = AppContext.getDeviceService().editTimeDefence(sn, userName, password
                        , arcTimeDefence, 15 * 1000);
                businessHandler.obtainMessage(1, res).sendToTarget();
            }
        };
        RxThread thread = new RxThread();
        thread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void updateRange(int count, int index, int totalCount, int maxCount) {
        // Parameters map by position: count to hour, index to minute, totalCount to maxHour and
        // maxCount to maxMinute, which getCount, getRoomCount, getPosition and getIndex return.
        this.hour = count;
        this.minute = index;
        this.maxHour = totalCount;
        this.maxMinute = maxCount;
    }

    @Override
    public int getCount() {
        return hour;
    }

    @Override
    public void setAreaRooms(ArrayList<AreaRoomBean> areaRooms) {
        // Replaces the list reference, so any earlier list the view holds from loadAreaRooms no
        // longer affects the save.
        this.areaRooms = areaRooms;
    }
}
