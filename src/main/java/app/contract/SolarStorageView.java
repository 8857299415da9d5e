package app.contract;

import com.mm.android.mobilecommon.entity.solarIpc.SolarIPCStorage;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * A failed request shows the empty state (no storage), while showStorage and updateStorage both
 * pass the affected SolarIPCStorage.
 */
public interface SolarStorageView extends IBaseView {
   void showEmpty();

   void showStorage(SolarIPCStorage storage);

   void showStorageList(List<SolarIPCStorage> storages);

   void showFormatResult(boolean success, String message);

   void updateStorage(SolarIPCStorage storage);
}
