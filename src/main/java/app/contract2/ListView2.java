/*
 * List view contract over plain strings, where separate calls report the added, removed, updated,
 * selected, choice and full item lists. Int calls carry an index, total, page, offset and count,
 * and argument-free calls handle the title, loading, retry, more, refresh and clearing.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ListView2 extends IBaseView {
    void showAdded(List<String> strs);

    void showRemoved(List<String> strs);

    void showIndex(int i);

    void showUpdated(List<String> strs);

    void showChoices(List<String> strs);

    void showTotal(int i);

    void showTitle();

    void showLoading();

    void showPage(int i);

    void refresh();

    void showRetry();

    void showMore();

    void showItems(List<String> strs);

    void hideTitle();

    void showOffset(int i);

    void showSelected(List<String> strs);

    void clearItems();

    void showCountOf(int i);
}
