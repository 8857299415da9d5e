package app.contract3;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

public interface PlaybackListPresenter extends IBasePresenter {
    /**
     * The record types offered depend on isSupport.
     */
    List<PBRecordType> getTypes(boolean isSupport);

    void reloadRecords();

    void setCurrentDate(Date date);

    /**
     * The range is given as two ints.
     */
    void setRecordRange(int startRecord, int endRecord);

    Intent getPlaybackIntent();
}
