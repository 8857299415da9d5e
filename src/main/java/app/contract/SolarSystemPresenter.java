package app.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Exposes one SolarSystemItem; loadSolarSystem saves the name given for it.
 */
public interface SolarSystemPresenter extends IBasePresenter {
   SolarSystemItem getSolarSystemItem();

   void loadSolarSystem(String solarName);
}
