/*
 * View contract that shows server information passed in as one string.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ServerView extends IBaseView {
    /**
     * 显示服务器信息
     * @param dhDevicePlatformInfo
     */
    void showServer(String dhDevicePlatformInfo);
}
