/*
 * View contract that shows one page of a raw List together with the page index.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface PagedListView extends IBaseView {
    void showPage(List items, int pageIndex);
}
