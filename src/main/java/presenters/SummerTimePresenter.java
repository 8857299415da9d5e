package presenters;

import android.content.Context;

import views.SummerTimeView;

/** Checks the summer time period of a cloud device's page (CloudDeviceSumTimeActivity) before it is returned. */
public class SummerTimePresenter {
    private final SummerTimeView view;

    public SummerTimePresenter(SummerTimeView view, Context context) {
        this.view = view;
    }

    /** The start and end must be more than an hour apart (the device-add rule); otherwise the rule is shown and false returned. */
    public boolean checkTime() {
        return adddevice.SummerTimePresenter.isTimeValid(view, view.getFromTime(), view.getToTime());
    }
}
