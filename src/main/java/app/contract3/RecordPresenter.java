package app.contract3;

import android.os.Bundle;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

/**
 * Record data for one device. It does not extend PlayPresenter.
 */
public interface RecordPresenter extends IBasePresenter {
    /**
     * The second argument is a PBRecordType.
     */
    void beginRecord(Date date, PBRecordType time);

    List<NET_RECORDFILE_INFO> getRecordData();

    boolean isRecordAvailable();

    PBExtandInfo getCurrentExtandInfo();

    Bundle getPlaybackBundle();

    boolean isRecordEnabled();

    Device getDevice();

    int getCount();

    boolean isRecordLoaded();

    void clearRecord();

    /**
     * PlayPresenter also declares uninit, but the two types are unrelated.
     */
    void uninit();

    boolean isSearchEnabled();

    void refreshData();
}
