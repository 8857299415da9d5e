/*
 * Presenter contract that loads a solar system, sets its int mode, and returns it.
 */
package app.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface SolarPresenter extends IBasePresenter {
    void loadSolarSystem();

    void setSolarMode(int mode);

    SolarSystemItem getSolarSystem();
}
