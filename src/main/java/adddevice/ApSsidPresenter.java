/*
 * Shows the session's device type as the presenter's text, and shows the alarm-host category on
 * the view only when the session's device type contains that category string.
 */
package adddevice;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.TextPresenter;
import app.contract2.TextView2;
import app.data.DeviceAddManager;

public class ApSsidPresenter<T extends TextView2> extends BasePresenter<T> implements TextPresenter {
    public ApSsidPresenter(T view) {
        super(view);
    }

    @Override
    public String getText() {
        return DeviceAddManager.getSession().getDeviceType();
    }

    @Override
    public void load() {
        if (DeviceAddManager.getSession().getDeviceType().contains(DeviceAddManager.CATEGORY_ALARM_HOST)) {
            ((TextView2) this.mView.get()).showText(DeviceAddManager.CATEGORY_ALARM_HOST);
        }
    }
}
