/*
 * Presenter contract for a push list bound to a CommonSwipeAdapter: removing, selecting, selecting
 * all, deleting, moving and clearing by position, plus access to a push message map and the device
 * list.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.HashMap;
import java.util.List;

public interface PushCenterPresenterBase extends IBasePresenter {
    void loadPushCenter();

    void bindAdapter(CommonSwipeAdapter commonSwipeAdapter);

    void removePush(int position);

    void selectPush(int position);

    void selectAllPush();

    void deletePush();

    void movePush(int targetPosition);

    void clearPush();

    /**
     * Holds UniPushCenterMessageInfo values keyed by String.
     */
    HashMap<String, UniPushCenterMessageInfo> getPushMessageMap();

    List<Device> getDevices();

    /**
     * Takes Object, so any kind of list item can be passed in.
     */
    void onPushClick(Object item);
}
