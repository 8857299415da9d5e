/*
 * View contract with a single callback that displays search results.
 */
package app.contract2;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface SearchResultView extends IBaseView {

    /**
     * 显示搜索结果
     */
    void showSearchResult();

}
