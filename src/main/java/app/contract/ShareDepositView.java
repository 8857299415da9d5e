/*
 * View contract for device deposit sharing. It returns a DeviceDepositBean, launches an Intent,
 * and shows deposit detail as an int with three strings, an error code, or a ShareFriendInfo; it
 * can also hide progress.
 */
package app.contract;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceDepositBean;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ShareDepositView extends IBaseView {
    DeviceDepositBean getDepositInfo();

    void hideDepositProgress();

    void launchDepositIntent(Intent intent);

    void showDepositDetail(int value, String device, String store, String totalStore);

    void showDepositError(String code);

    void showShareFriend(ShareFriendInfo shareFriend);
}
