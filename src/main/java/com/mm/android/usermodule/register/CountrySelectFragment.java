/*
 * Handles the country step of the user verification flow. It keeps the chosen country code, which
 * defaults to "CN", and replaces it whenever a SelectCountryEvent arrives. The country button
 * opens the country picker with request code 1. UserVerificationActivity receives that result and
 * posts it back as the event. The register button hands the verification type and the country code
 * to a new UserVerificationStep1Fragment, pushed on top of this one.
 */
package com.mm.android.usermodule.register;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import presenter.CountrySelectPresenter;

import com.mm.android.mobilecommon.eventbus.event.account.SelectCountryEvent;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import res.AnimRes;
import res.IdRes;
import sdk.AppContext;

public class CountrySelectFragment extends FragmentPresenter<CountrySelectPresenter> implements View.OnClickListener
{
    private String selectedCountryName;
    /**
     * Used as the country code if the user never picks a country.
     */
    private String countryCode = "CN";

    @Override
    protected void initListeners()
    {
        super.initListeners();
        // One listener handles the back, register and country views, and onClick sorts them by
        // view id.
        viewDelegate.setOnClickListener(this, IdRes.title_back, IdRes.regiser_button, IdRes.country_button_layout);
    }

    @Override
    protected Class<? extends CountrySelectPresenter> getPresenterClass()
    {
        return CountrySelectPresenter.class;
    }

    /**
     * Copies only the verification type (default 0) and the country code into a new bundle. Any
     * other argument this fragment received is not passed on.
     */
    public void openVerificationStep()
    {
        Fragment nextFragment = UserVerificationStep1Fragment.newInstance();
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);

        Bundle bundle = new Bundle();
        bundle.putInt("USER_VERIFICATION_TYPE", type);

        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", countryCode);

        nextFragment.setArguments(bundle);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(AnimRes.user_module_slide_in_right, AnimRes.user_module_slide_out_left, AnimRes.user_module_slide_left_back_in, AnimRes.user_module_slide_right_back_out);
        // The fragment is hidden, not replaced, and the transaction goes on the back stack.
        // Popping it shows this fragment again with its chosen country intact.
        transaction.hide(this);
        transaction.add(IdRes.comment, nextFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == IdRes.regiser_button)
        {
            openVerificationStep();
        }
        else if (v.getId() == IdRes.country_button_layout)
        {
            // Request code 1 is the value that UserVerificationActivity.onActivityResult checks
            // before it posts the SelectCountryEvent this fragment listens for.
            AppContext.getUserProvider().startCountrySelect(getActivity(), 1, true);
        }
        else if (v.getId() == IdRes.title_back)
        {
            getActivity().finish();
        }
    }

    /**
     * Runs on the main thread because it updates the view. Both the name and the code are
     * overwritten, so the next openVerificationStep sends the newly picked code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SelectCountryEvent event)
    {
        selectedCountryName = event.name;
        countryCode = event.code;
        viewDelegate.setCountryName(selectedCountryName);
    }

}
