/*
 * Reads the shared country table lazily, loading it on first use, and derives the name list and
 * code lookups from its rows. Saving a country also gives NameSolution the code for the P2P relay
 * strategy.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.mobilecommon.login.LoginModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.CountrySelectModelBase;
import helpers.BindStep2ViewContract;
import util.CountryUtil;

/**
 * The country table of res/xml/countries.xml (loaded by MyApplication into BindStep2ViewContract)
 * and the country saved by CountryUtil. The app keeps no separate list of deposit countries, so
 * every country of the table counts as one.
 */
public class CountrySelectModel implements CountrySelectModelBase {

    private final Context context;

    public CountrySelectModel(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public List<Map<String, String>> getCountryList() {
        // The table is loaded only while empty. The returned ArrayList is new, but its row maps
        // are the table's own.
        if (BindStep2ViewContract.INSTANCE.getCountryData().isEmpty()) {
            BindStep2ViewContract.INSTANCE.loadCountryData(context);
        }
        return new ArrayList<>(BindStep2ViewContract.INSTANCE.getCountryData());
    }

    @Override
    public List<String> getCountryData() {
        List<String> names = new ArrayList<>();
        for (Map<String, String> row : getCountryList()) {
            // Rows whose "value" is "title" are skipped, so names holds only country rows.
            if (!"title".equals(row.get("value"))) {
                names.add(row.get("name"));
            }
        }
        return names;
    }

    @Override
    public void saveCountryCode(String countryCode) {
        CountryUtil.saveSelectedCountry(context, countryCode);
        // The choice is stored locally first, then passed with LoginModule.P2P_STRATEGY to the
        // relay setup.
        NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, countryCode);
    }

    @Override
    public String getCountryName(String countryCode) {
        for (Map<String, String> row : getCountryList()) {
            // The match ignores case, so "cn" finds a row valued "CN". When nothing matches, the
            // code itself is returned as the name.
            if (!"title".equals(row.get("value")) && row.get("value").equalsIgnoreCase(countryCode)) {
                return row.get("name");
            }
        }
        return countryCode;
    }
}
