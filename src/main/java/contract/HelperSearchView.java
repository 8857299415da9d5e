package contract;

import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/** NewHelperSearchActivity as its presenter sees it: the matches per help category, or the failure. */
public interface HelperSearchView extends IBaseView {

    void showSearchResult(List<HelperSearchResultWrap> results);

    void onSearchFailed();
}
