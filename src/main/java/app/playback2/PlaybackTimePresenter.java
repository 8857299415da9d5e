/*
 * Holds the start and end of a playback time range and tells a DateListener and a TimeListener
 * view about changes. The save methods store a clonDate result and then dismiss the view with
 * onCancel. They persist the time to PlaybackPrefs and notify only when a listener is set.
 * setStartTime instead updates and confirms the view. validateTimeRange checks the stored pair
 * before use.
 */
package app.playback2;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.Date;

import app.callback.DateListener;
import app.callback.PlaybackTimeCallback;
import app.callback.TimeListener;
import app.common.PlaybackPrefs;

public class PlaybackTimePresenter {

    private Date         startTime;
    private Date         endTime;
    private DateListener listener;
    private TimeListener view;
    private PlaybackTimeCallback callback;

    public void saveStartTime(Date date, String from) {
        startTime = TimeUtils.clonDate(date);
        if (listener != null) {
            // Stored at minute precision, so seconds are not kept in the saved string.
            PlaybackPrefs.getInstance().setStartTime(TimeUtils.Date2String(date, "yyyy-MM-dd HH:mm"));
            listener.onEndDate(startTime);
        }
        if (view != null) {
            view.onCancel();
        }
    }

    /**
     * Keeps the given Date reference without a clonDate call, as restoreStartTime does.
     */
    public void setEndTime(Date date) {
        endTime = date;
    }

    public void setCallback(PlaybackTimeCallback callback) {
        this.callback = callback;
    }

    public void restoreStartTime(Date date) {
        startTime = date;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date date) {
        startTime = TimeUtils.clonDate(date);
        if (listener != null) listener.onEndDate(startTime);
        if (view != null) {
            view.onTimeChanged(startTime);
            view.onConfirm();
        }
    }

    public void setListener(DateListener listener) {
        this.listener = listener;
    }

    public void displayStartTime(Date date) {
        if (view != null) {
            view.onEndTimeSet(TimeUtils.clonDate(date));
            view.onConfirm();
        }
    }

    public void setView(TimeListener view) {
        this.view = view;
    }

    /**
     * 保存并显示用户选择的结束时间
     *
     * @param time 用户选择的结束时间
     * @param from 从哪里选择的结束时间
     */
    public void saveEndTime(Date time, String from) {
        endTime = TimeUtils.clonDate(time);
        if (listener != null) {
            PlaybackPrefs.getInstance().setEndTime(TimeUtils.Date2String(time, "yyyy-MM-dd HH:mm"));
            listener.onBeginDate(endTime);
        }
        if (view != null) view.onCancel();
    }

    /**
     * 跟新界面上显示的时间
     *
     * @param type 需要更新的类型
     */
    public void refreshView(int type) {
        if (view == null) {
            return;
        }
        // Type 1 shows the start time; every other value shows the end time.
        if (type == 1) {// 开始时间
            view.onStartTimeSet(startTime);
        } else {
            view.onDateChanged(endTime);
        }
    }

    public boolean validateTimeRange(String from) {
        int errorCode = 0;
        boolean isPicture = "playpitcure".equals(from);
        // Needs both times set. An equal or reversed range fails first. Otherwise "playpitcure"
        // allows at most 600 s, and any other source allows at most 259200 s (3 days). Seconds
        // come from integer division, so 600.9 s passes and 601 s fails.
        if (startTime.compareTo(endTime) >= 0) {
            errorCode = R.string.playback_time_invalid;
        } else if (isPicture) {
            if ((endTime.getTime() - startTime.getTime()) / 1000 > 600) {
                errorCode = R.string.pb_picture_time_invalid;
            }
        } else if (!isPicture && (endTime.getTime() - startTime.getTime()) / 1000 > 60 * 60 * 24 * 3) {
            errorCode = R.string.playback_time_too_long;
        }
        if (errorCode == 0) return true;
        // The failing string resource id goes to the listener, if there is one, and the method
        // returns false.
        if (listener != null) listener.onPageSelected(errorCode);
        return false;
    }
}
