package views;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** The summer time page of a cloud device (CloudDeviceSumTimeActivity): the period's start and end as shown, "MM-dd HH:mm". */
public interface SummerTimeView extends IBaseView {
    String getFromTime();

    String getToTime();
}
