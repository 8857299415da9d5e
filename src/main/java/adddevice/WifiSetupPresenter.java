/*
 * Holds a view, a context and a new DeviceAddManager but adds no behaviour to BasePresenter;
 * neither private field is read within this class.
 */
package adddevice;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract2.EmptyView4;
import app.data.DeviceAddManager;

public class WifiSetupPresenter<T extends EmptyView4, M extends DeviceAddManager> extends BasePresenter<T> {
    private M model;
    private Context context;

    public WifiSetupPresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.model = (M) new DeviceAddManager();
    }
}
