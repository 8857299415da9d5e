/*
 * Presenter contract for paged push loading (first page, hasMore, next page), a refreshing flag, a
 * loading check, and push actions given a Bundle.
 */
package app.message.mvp;

import android.os.Bundle;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PushCenterPresenter extends IBasePresenter {
    void loadFirstPage();

    void setRefreshing(boolean refreshing);

    boolean isLoading();

    void onPushAction(String action, Bundle data);

    boolean hasMore();

    void loadNextPage();
}
