package contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** What the country screen (SplashCountrySelectActivity) asks of app.presenter.CountrySelectPresenter. */
public interface CountrySelectContract extends IBasePresenter {

    /** Loads the country rows (sections and countries) into the view. */
    void loadCountryList();

    /** Loads the names of the countries whose accounts may deposit (host) devices. */
    void loadDepositCountryList();

    /** Stores the picked country code and points the P2P relay at it. */
    void changeCountry(String countryCode);

    /** The shown name of a two-letter country code; the code itself when the table lacks it. */
    String getCountryName(String countryCode);
}
