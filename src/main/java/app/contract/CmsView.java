/*
 * View contract that shows a count, an index, a ButtonElement and CMSInfo, sets an enabled flag,
 * and gets add and remove confirmations.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ButtonElement;
import com.mm.android.mobilecommon.entity.arc.CMSInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CmsView extends IBaseView {
    void onRemoveDone();

    void showCount(int count);

    void showIndex(int index);

    void showButton(ButtonElement buttonElement);

    void onAddDone();

    void showCmsInfo(CMSInfo cmsInfo);

    void setEnabled(boolean enabled);
}
