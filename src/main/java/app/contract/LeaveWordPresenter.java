package app.contract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

/**
 * Presenter of the leave-word list. deleteLeaveWord pages in the records after a find handle,
 * loadLeaveWord ends the device-side search of a find handle, setReadOnly loads the first page
 * (showing the wait dialog when true), getArguments gives the play page's bundle.
 */
public interface LeaveWordPresenter extends IBasePresenter {
   void deleteLeaveWord(long findHandle);

   List<LeaveWordInfo> getLeaveWords();

   Bundle getArguments();

   void loadLeaveWord(long findHandle);

   void setReadOnly(boolean showWaitDialog);
}
