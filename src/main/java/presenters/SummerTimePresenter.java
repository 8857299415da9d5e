package presenters;

import android.content.Context;

import com.mm.android.mobilecommon.utils.TimeUtils;

import app.res.StringRes;
import views.SummerTimeView;

/** Checks the summer time period of a cloud device's page (CloudDeviceSumTimeActivity) before it is returned. */
public class SummerTimePresenter {
    private static final long ONE_HOUR = 3600000;

    private final SummerTimeView view;
    private final Context context;

    public SummerTimePresenter(SummerTimeView view, Context context) {
        this.view = view;
        this.context = context;
    }

    /** The start and end must be more than an hour apart; otherwise the rule is shown and false returned. */
    public boolean checkTime() {
        long from = TimeUtils.changeDateToUnix(view.getFromTime());
        long to = TimeUtils.changeDateToUnix(view.getToTime());
        if (Math.abs(to - from) <= ONE_HOUR) {
            view.showToastInfo(context.getString(StringRes.cloud_add_device_settings_summertime_rule));
            return false;
        }
        return true;
    }
}
