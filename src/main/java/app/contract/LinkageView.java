/*
 * View contract that shows a NetSDK linkage time section or an empty state, hides it, and sets
 * whether it is enabled.
 */
package app.contract;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface LinkageView extends IBaseView {
    void hideLinkage();

    void setLinkageEnabled(boolean result);

    void showLinkageEmpty();

    void showLinkageSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION section);
}
