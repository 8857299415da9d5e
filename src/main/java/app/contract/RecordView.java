/*
 * View contract that shows grouped search results and a flat search history list.
 */
package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

import snapAndMuteLayout.SearchResultGroup;
import snapAndMuteLayout.SearchResultItem;

public interface RecordView extends IBaseView {
    /**
     * showSearchResults receives SearchResultGroup entries, while showSearchHistory receives
     * SearchResultItem entries.
     */
    void showSearchResults(List<SearchResultGroup> groups);

    void showSearchHistory(List<SearchResultItem> historyItems);
}
