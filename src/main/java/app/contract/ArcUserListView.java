/*
 * View contract that shows a user list, a count, or a no-user state.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcUserListView extends IBaseView {
    void showUsers(List<ArcUserBean> users);

    void onNoUser();

    void showCount(int count);
}
