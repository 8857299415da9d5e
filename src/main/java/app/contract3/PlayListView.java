/*
 * Play view with a list of cloud devices. The presenter clears, fills and refreshes the list. It
 * also sets the list's selection, index, paging, offset, count, loading and refresh state, and can
 * hide it.
 */
package app.contract3;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

public interface PlayListView extends PlayCommonView {
    void refreshList();

    void setListVisible(boolean isVisable);

    void setListEnabled(boolean isEnabled);

    void clearList();

    void addCloudDevice(DeviceEntity deviceEntity, boolean isAll);

    void showListItem(String deviceId, boolean existNumber);

    void setListFlags(boolean isMoreFlag, boolean isGoneFlag);

    void setListSelection(int position);

    void setListIndex(int index);

    void setListLoading(boolean isLoading);

    void setListOffset(int offset);

    void setListCount(int count);

    void setListRefreshing(boolean isRefreshing);

    void setListPage(int page);

    void hideList();
}
