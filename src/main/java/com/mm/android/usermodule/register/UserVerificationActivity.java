/*
 * Hosts the user verification flow in a single fragment container. On first creation it adds
 * UserVerificationStep1Fragment with the launch extras plus the user's country. The static start
 * helpers launch it for a result, carrying the type and optionally an account. A country picker
 * result with request code 1 is re-posted as a SelectCountryEvent for fragments to pick up. Back
 * pops fragments until only one is left, and then closes the activity.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.account.SelectCountryEvent;
import com.mm.android.mobilecommon.utils.DisplayUtil;

import sdk.AppContext;

import org.greenrobot.eventbus.EventBus;

import res.IdRes;
import res.LayoutRes;

public class UserVerificationActivity extends BaseFragmentActivity
{
    private boolean phoneVerification;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.user_module_user_verification_activity);

        // True only when the user provider reports account type 1.
        phoneVerification = AppContext.getUserProvider().getAccountType() == 1;

        // On recreation the fragment manager restores the fragments itself, so adding again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            addVerificationFragment();
        }
    }

    private void addVerificationFragment()
    {
        Fragment fragment = UserVerificationStep1Fragment.newInstance();
        // The start helpers put the type; a start through the route carries no extras and gets
        // type 0 (sign-up).
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Always overwrites any country extra the caller supplied with the provider's country for
        // this context.
        bundle.putString("USER_VERIFICATION_PARAMETER_COUNTRYS", AppContext.getUserProvider().getCountry(this));
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(IdRes.comment, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only the type extra is set, so the fragment gets the type and the country but no account.
     */
    public static void startVerification(Activity activity, int type, int requestCode)
    {
        Intent intent = new Intent(activity, UserVerificationActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", type);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Also passes the account string; addVerificationFragment forwards it to the first fragment
     * inside the extras bundle.
     */
    public static void startVerificationForAccount(Activity activity, int type, String account, int requestCode)
    {
        Intent intent = new Intent(activity, UserVerificationActivity.class);
        intent.putExtra("USER_VERIFICATION_TYPE", type);
        intent.putExtra("USER_VERIFICATION_ACCOUNT", account);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code, or that are not RESULT_OK, are passed only to
        // super.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            String countryName = data.getStringExtra("ACCOUNT_COUNTRY");
            String code = data.getStringExtra("ACCOUNT_COUNTRY_CODE");
            EventBus.getDefault().post(new SelectCountryEvent(countryName, code));
        }
    }

    @Override
    public void onBackPressed()
    {
        // With two entries, say after CountrySelectFragment pushes the next step, back pops one.
        // With one entry it finishes instead of popping, so the container is never left empty.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 1)
        {
            getSupportFragmentManager().popBackStack();
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Closes the soft keyboard before the base class tears the activity down.
        DisplayUtil.closeInputMethod(this);
        super.onDestroy();
    }
}
