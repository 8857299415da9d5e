package app.contract2;

import android.widget.DatePicker;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Presenter contract for a begin and end date range; saveDate takes both ends as strings.
 */
public interface DatePresenter extends IBasePresenter {
    /**
     * 重置时间
     */
    void resetDate();

    /**
     * 设置时间区域
     * @param dateField
     */
    void setDateField(int dateField);

    /**
     * 保存时间
     * @param timeBegin
     * @param timeEnd
     */
    void saveDate(String timeBegin, String timeEnd);


    void onDatePicked(DatePicker view);
}
