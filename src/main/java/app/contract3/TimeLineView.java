/*
 * View for a timeline: enabled and loading state, two sizes with a recordDay flag array, a date,
 * an index and a title.
 */
package app.contract3;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.Date;

public interface TimeLineView extends IBaseView {
    void setTimeLineEnabled(boolean isEnabled);

    void setTimeLineLoading(boolean isLoading);

    void setTimeLineData(int size, int secendSize, boolean[] recordDay);

    void setTimeLineDate(Date date);

    void setTimeLineIndex(int index);

    void showTimeLineTitle(String title);
}
