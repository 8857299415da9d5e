package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * View contract for picking a start and an end time. showStartTime and showEndTime receive a
 * formatter and a Date together with the split year, month, day, hour and minute fields.
 * showTimeError is for a start that is not earlier than the end.
 */
public interface TimeView extends IBaseView {
    /**
     * 显示开始时间
     *
     * @param simpleDateFormat 简单日期格式
     * @param date             日期
     * @param start_year       开始年
     * @param start_month      开始月
     * @param start_day        开始日
     * @param start_hour       开始小时
     * @param start_minute     开始分钟
     */
    void showStartTime(SimpleDateFormat simpleDateFormat, Date date, int start_year, int start_month,
                       int start_day, int start_hour, int start_minute);

    /**
     * 显示结束时间
     *
     * @param simpleDateFormat 简单的日期格式
     * @param date             日期
     * @param end_year         尾年
     * @param end_month        尾月
     * @param end_day          尾日
     * @param end_hour         尾小时
     * @param end_minute       尾分钟
     */
    void showEndTime(SimpleDateFormat simpleDateFormat, Date date, int end_year, int end_month, int
            end_day, int end_hour, int end_minute);

    /**
     * 显示标题
     *
     * @param title 标题
     */
    void showTitle(String title);

    /**
     * 提示开始时间应早于结束时间
     */
    void showTimeError();

    /**
     * 显示小时
     *
     * @param hour 小时
     */
    void showHour(int hour);

    /**
     * 显示分钟
     *
     * @param minute 分钟
     */
    void showMinute(int minute);

    /**
     * Shows a date string that is already formatted.
     */
    void showTimeText(String dateStr);

}
