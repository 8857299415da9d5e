package adddevice;

import android.os.Build;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.MessageView2;
import app.contract2.SwitchPresenter2;
import app.data.DeviceAddManager;

/**
 * Soft-AP guide (step 1): tells the screen which device family it guides for, and whether the app
 * may switch the phone to the device's hotspot itself. Android 10 and later let an app join a
 * network only through the system's own prompt, so there the user joins the hotspot in the
 * system's Wi-Fi settings (the manual step 2).
 */
public class SoftAPStep1GuidePresenter<T extends MessageView2> extends BasePresenter<T> implements SwitchPresenter2 {

    public SoftAPStep1GuidePresenter(T view) {
        super(view);
    }

    /** Whether the app can switch the phone's Wi-Fi to the hotspot (the automatic step 2). */
    @Override
    public boolean isSwitchOn() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /** Shows the guide for the session's device type. */
    @Override
    public void reset() {
        String type = DeviceAddManager.getSession().getDeviceType();
        mView.get().showMessage(type == null ? "" : type);
    }
}
