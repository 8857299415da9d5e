package app.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Both showRecords and appendRecords pass a long time along with the records.
 */
public interface AccessOpenView extends IBaseView {
   void appendRecords(List<AccessControlOpenRecord> records, long time);

   void showRecords(List<AccessControlOpenRecord> records, long time);

   void onLoadFailed();

   void showError(int errorCode);
}
