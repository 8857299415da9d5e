/*
 * View contract for a List<Object> message list: show the first page, append, insert, replace,
 * clear, refresh and scroll to top, plus a loading flag, an empty state and getListSize.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface MessageListView extends IBaseView {
    void showFirstPage(List<Object> messages);

    void setLoading(boolean loading);

    void clearList();

    void appendList(List<Object> messages);

    void showEmpty();

    int getListSize();

    void scrollToTop();

    void refreshList();

    void replaceList(List<Object> messages);

    void insertList(List<Object> messages);
}
