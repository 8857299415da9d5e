/*
 * Chooses a short label for the session's device type and passes it to an InputView through
 * dispose.
 */
package adddevice;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.InputView;
import app.contract2.ReleasePresenter;
import app.data.DeviceAddManager;

public class DeviceModelPresenter<T extends InputView> extends BasePresenter<T> implements ReleasePresenter {
    public DeviceModelPresenter(T view) {
        super(view);
    }

    @Override
    public void dispose() {
        String model = DeviceAddManager.getSession().getDeviceType();
        // Checks run in order and the first match wins, so a type matching the doorbell, L26 or
        // C26 groups is labeled by them even when isVto is true; a type matching none shows the
        // raw type string.
        if (model.contains(DeviceAddManager.MODEL_DB11) || model.contains(DeviceAddManager.CATEGORY_DOORBELL)) {
            mView.get().showText("DB");
        } else if (model.contains(DeviceAddManager.MODEL_L26) || model.contains(DeviceAddManager.MODEL_IPC_L26)) {
            mView.get().showText("L26");
        } else if (model.contains(DeviceAddManager.MODEL_C26) || model.contains(DeviceAddManager.MODEL_IPC_C26E)
                || model.contains(DeviceAddManager.MODEL_ADC2W)) {
            mView.get().showText("C26");
        } else if (DeviceAddManager.getSession().isVto()) {
            mView.get().showText("VTO");
        } else if (model.contains(DeviceAddManager.CATEGORY_ALARM_BOX)) {
            mView.get().showText("ALARMBOX");
        } else {
            mView.get().showText(model);
        }
    }
}
