/*
 * Presenter contract for a Device list bound to a CommonSwipeAdapter. It covers loading, type
 * filtering, clicks and long clicks by position, marking all read, cloud refresh, reloading after
 * an account change, and a cancel list used with cancelAlarm.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.List;

public interface DeviceListPresenter extends IBasePresenter {
    void loadMessages();

    void filterByType(int position);

    void handleLongClick(int position);

    void initAllMessage();

    void reloadAfterAccountChange();

    void markAllRead();

    void handleClick(int targetPosition);

    void refreshCloudMessages();

    void bindAdapter(CommonSwipeAdapter commonSwipeAdapter);

    List<Device> getCancelList();

    /**
     * Takes Object, so any kind of list item can be passed in.
     */
    void cancelAlarm(Object item);
}
