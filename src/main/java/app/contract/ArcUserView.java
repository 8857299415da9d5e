/*
 * View contract that shows a list of ArcUserBean users or a no-user state.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcUserView extends IBaseView {
    void showUsers(List<ArcUserBean> userList);

    void onNoUser();
}
