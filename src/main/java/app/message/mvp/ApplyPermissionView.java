/*
 * View contract for ApplyPermissionBean lists: a title, an enabled state, a count, clearing, and
 * display with a success flag. It also covers status, error and result texts, and launching an
 * Intent with a request code.
 */
package app.message.mvp;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ApplyPermissionView extends IBaseView {
    void showApplyTitle(String title);

    void setApplyEnabled(boolean isEnabled);

    void clearApplyList();

    void showApplyCount(int count);

    void showApplyList(boolean success, List<ApplyPermissionBean> applyPermissionBeanList);

    void startApplyActivity(Intent intent, int requestCode);

    void showApplyStatus(boolean success, String message, String resultMsg);

    void showApplyError(String error);

    void showApplyResult(String applyId, String source, String time);
}
