/*
 * View contract that shows or appends LeaveWordInfo lists with a long time, and also shows an
 * empty state and an int count.
 */
package app.contract;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface LeaveWordView extends IBaseView {
   void showEmpty();

   void appendLeaveWords(ArrayList<LeaveWordInfo> leaveWords, long time);

   void showCount(int count);

   void showLeaveWords(ArrayList<LeaveWordInfo> leaveWords, long time);
}
