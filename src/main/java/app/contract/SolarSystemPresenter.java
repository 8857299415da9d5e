package app.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * Exposes one SolarSystemItem; setValue takes the new value as a string.
 */
public interface SolarSystemPresenter extends IBasePresenter {
   SolarSystemItem getSolarSystemItem();

   void setValue(String value);
}
