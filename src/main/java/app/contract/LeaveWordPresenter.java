package app.contract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

/**
 * Both refresh and loadMore take a long time value; getBundle exposes an android Bundle.
 */
public interface LeaveWordPresenter extends IBasePresenter {
   void loadMore(long time);

   List<LeaveWordInfo> getLeaveWords();

   Bundle getBundle();

   void refresh(long time);

   void setEditMode(boolean editMode);
}
