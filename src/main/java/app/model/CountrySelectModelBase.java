package app.model;

import java.util.List;
import java.util.Map;

/** The country table and the stored country behind CountrySelectPresenter. */
public interface CountrySelectModelBase {

    List<Map<String, String>> getCountryList();

    /** Names of the countries where devices can be deposited. */
    List<String> getCountryData();

    void saveCountryCode(String countryCode);

    String getCountryName(String countryCode);
}
