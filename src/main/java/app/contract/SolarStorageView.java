package app.contract;

import com.mm.android.mobilecommon.entity.solarIpc.SolarIPCStorage;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Format failure passes no storage, while format success and updateStorage both pass the affected
 * SolarIPCStorage.
 */
public interface SolarStorageView extends IBaseView {
   void onFormatFailed();

   void onFormatSuccess(SolarIPCStorage storage);

   void showStorages(List<SolarIPCStorage> storages);

   void showResult(boolean success, String message);

   void updateStorage(SolarIPCStorage storage);
}
