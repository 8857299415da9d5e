package app.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * Both showOpenRecords and appendOpenRecords pass a long time along with the records.
 */
public interface AccessOpenView extends IBaseView {
   void appendOpenRecords(List<AccessControlOpenRecord> records, long time);

   void showOpenRecords(List<AccessControlOpenRecord> records, long time);

   void showEmpty();

   void showTotal(int total);
}
