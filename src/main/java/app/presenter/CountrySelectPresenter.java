/*
 * Passes country-selection requests from its view to a CountrySelectModel and hands the model's
 * results straight back to the view. The load methods push data into view callbacks, while name
 * lookup returns synchronously; the model is created from the view's context at construction.
 */
package app.presenter;

import android.content.Intent;

import com.mm.android.base.mvp.model.CountrySelectModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import contract.CountrySelectContract;
import contract.CountrySelectView;
import app.model.CountrySelectModelBase;

public class CountrySelectPresenter<T extends CountrySelectView, F extends CountrySelectModelBase> extends BasePresenter<T> implements CountrySelectContract {
    protected F model;
    private String type;


    public CountrySelectPresenter(T view) {
        super(view);
        initModel();
    }

    @Override
    public void loadCountryList() {
        // Results are delivered by callback rather than returned, so the view must be attached.
        mView.get().onCountryListLoaded(model.getCountryList());
    }

    @Override
    public void loadDepositCountryList() {
        mView.get().onCountryDataLoaded(model.getCountryData());
    }

    @Override
    public void changeCountry(String countryCode) {
        model.saveCountryCode(countryCode);
    }

    @Override
    public String getCountryName(String countryCode) {
        return model.getCountryName(countryCode);
    }

    protected void initModel() {
        model = (F) new CountrySelectModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // Stored after the base class has handled the intent; null when the extra is missing.
        type = intent.getStringExtra("type");
    }
}
