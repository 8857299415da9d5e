/*
 * Presenter for a playback record list. It gives the record types to offer, reloads the list, and
 * takes the day or the month to show. getListIntent returns an Intent for the list.
 */
package app.contract3;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

public interface PlaybackListPresenter extends IBasePresenter {
    List<PBRecordType> getListTypes(boolean isSupport);

    void reloadList();

    void setListDate(Date date);

    /**
     * The month shown: year and month (1 to 12).
     */
    void setListRange(int year, int month);

    Intent getListIntent();
}
