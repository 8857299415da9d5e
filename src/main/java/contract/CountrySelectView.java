package contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;
import java.util.Map;

/** The country screen as CountrySelectPresenter sees it. */
public interface CountrySelectView extends IBaseView {

    /** Rows with "name" and "value"; a section row has the value "title". */
    void onCountryListLoaded(List<Map<String, String>> countries);

    void onCountryDataLoaded(List<String> depositCountryNames);
}
