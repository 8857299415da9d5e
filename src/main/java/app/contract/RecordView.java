package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

import snapAndMuteLayout.SearchResultGroup;
import snapAndMuteLayout.SearchResultItem;

public interface RecordView extends IBaseView {
    /**
     * showRecords receives SearchResultGroup entries, while showRecordGroups receives
     * SearchResultItem entries.
     */
    void showRecords(List<SearchResultGroup> groups);

    void showRecordGroups(List<SearchResultItem> recordGroups);
}
