/*
 * Presenter that searches a device's records for a date and PBRecordType. It then exposes the
 * NET_RECORDFILE_INFO list found, its count, the extra info and a Bundle. Its queries tell whether
 * a search runs, has loaded, or found any records. clearRecords, refreshRecords and uninit act on
 * the results.
 */
package app.contract3;

import android.os.Bundle;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

public interface RecordPresenter extends IBasePresenter {
    void queryRecords(Date date, PBRecordType recordType);

    List<NET_RECORDFILE_INFO> getRecordFiles();

    boolean isRecordAvailable();

    PBExtandInfo getExtendInfo();

    Bundle getRecordBundle();

    boolean isRecordEnabled();

    Device getRecordDevice();

    int getRecordCount();

    boolean isRecordLoaded();

    void clearRecords();

    void uninit();

    boolean isRecordSearching();

    void refreshRecords();
}
