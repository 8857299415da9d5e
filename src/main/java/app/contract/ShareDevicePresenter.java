/*
 * Presenter contract for sharing a Device: share with account and permission strings and a
 * Context, add a ShareFriendInfo, set a share flag, and read the Device.
 */
package app.contract;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface ShareDevicePresenter extends IBasePresenter {
   void shareDevice(String account, String permission, Context context);

   Device getDevice();

   void addShareFriend(ShareFriendInfo friend);

   void setShareEnabled(boolean refresh);
}
