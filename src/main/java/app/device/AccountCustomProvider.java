/*
 * Supplies account identity and opens policy pages for the account service. Identity calls read
 * from the user provider in AppContext, and getUsername(3) is the form the device and channel
 * providers use to pick their per-user database. The three policy methods follow one pattern. Each
 * takes the view-web host from ServerConfig, falls back to a built-in host when it is empty,
 * appends a page path with the OEM client id, and starts CommonWebViewActivity with the full https
 * address in the "URL" extra. init must run before uninit, since uninit uses the thread that init
 * creates.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;

import app.account.AccountService;
import util.CountryUtil;
import helper.ServerConfig;
import sdk.AppContext;

public class AccountCustomProvider implements AccountService {

    /**
     * Created in init and released in uninit; no other method here uses it.
     */
    RxThread thread;

    @Override
    public String getAccountEmail() {
        return AppContext.getUserProvider().getAccountEmail();
    }

    @Override
    public String getCountry(Context context) {
        return CountryUtil.getCountry(context);
    }

    @Override
    public String getUsername(int platformType) {
        // Any platform type other than 3 or 4 is logged as an error and yields the empty string.
        String username = "";
        if (3 == platformType) {
            username = AppContext.getUserProvider().getUserId();
        } else if (4 == platformType) {
            // The Java literal holds one backslash, so a user id of "42" becomes uuid\42.
            username = "uuid\\" + AppContext.getUserProvider().getUserId();
        } else {
            LogUtil.e("account_provider", "AccountCustomProvider.getUsername, invalid usage:" + platformType);
        }
        return username;
    }

    @Override
    public void init(Context context) {
        thread = new RxThread();
    }

    @Override
    public void uninit() {
        thread.uninit();
    }

    @Override
    public void goCCPAPrivacyNotice(Context context) {
        Intent intent = new Intent();
        String viewWebWr = ServerConfig.getServiceAddress().getViewWeb_Addr();
        // A null or empty address falls back to the built-in host, so the URL always has a host
        // part.
        if (TextUtils.isEmpty(viewWebWr)) {
            viewWebWr = "app.videocloud.example:443";
        }
        // The page path is fixed for this notice; only the client-id query value varies.
        String privacyLinkStr = "/Base_newdmssbaseapp_viewWeb/ccpa_privacy_dmss_enUSA.html?client-id=" + OEMMoudle.instance().getClientId();
        LogHelper.i("info", "pri=https://" + viewWebWr + privacyLinkStr, null);
        // The full address goes to CommonWebViewActivity in the "URL" extra, and its scheme is
        // always https.
        intent.putExtra("URL", "https://" + viewWebWr + privacyLinkStr);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void goPrivacyPolicy(Context context) {
        Intent intent = new Intent();
        // The title is passed as a string resource id, not as text.
        intent.putExtra("title_center", R.string.user_register_privacy_policy);
        String viewWebWr = ServerConfig.getServiceAddress().getViewWeb_Addr();
        if (TextUtils.isEmpty(viewWebWr)) {
            viewWebWr = "app.videocloud.example:443";
        }
        String country = CountryUtil.getCountry(context);
        // Maps the country to a page suffix: CN, HK, MO and TW give CN, CA and US give USA, and
        // every other code gives EU. The initial "CN" is always overwritten.
        String privacyLinkStr = "CN";
        if (country.equals("CN") || country.equals("HK") || country.equals("MO") || country.equals("TW")) {
            privacyLinkStr = "CN";
        } else if (country.equals("CA") || country.equals("US")) {
            privacyLinkStr = "USA";
        } else {
            privacyLinkStr = "EU";
        }

        // For country "DE" the suffix is EU, which gives the path
        // .../privacy_policy_dmss_enEU.html?client-id= followed by the client id.
        String privacyLinkStrAll = "/Base_newdmssbaseapp_viewWeb/privacy_policy_dmss_en"+privacyLinkStr+".html?client-id=" + OEMMoudle.instance().getClientId();
        LogHelper.i("info", "pri=https://" + viewWebWr + privacyLinkStrAll, null);
        intent.putExtra("URL", "https://" + viewWebWr + privacyLinkStrAll);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void goUserPolicy(Context context) {
        Intent intent = new Intent();
        String country = CountryUtil.getCountry(context);
        // CA and US get the terms-and-conditions title and every other country gets the
        // service-policy title. The same country value also picks the page suffix below.
        if (country.equals("CA") || country.equals("US")) {
            intent.putExtra("title_center", R.string.terms_Conditions);
        } else {
            intent.putExtra("title_center", R.string.user_register_service_policy);
        }

        String viewWebWr = ServerConfig.getServiceAddress().getViewWeb_Addr();
        if (TextUtils.isEmpty(viewWebWr)) {
            viewWebWr = "app.videocloud.example:443";
        }
        String privacyLinkStr = "CN";
        if (country.equals("CN") || country.equals("HK") || country.equals("MO") || country.equals("TW")) {
            privacyLinkStr = "CN";
        } else if (country.equals("CA") || country.equals("US")) {
            privacyLinkStr = "USA";
        } else {
            privacyLinkStr = "EU";
        }
        // Uses the same region suffix rule as goPrivacyPolicy, applied to the register_privacy
        // page.
        String privacyLinkStrAll = "/Base_newdmssbaseapp_viewWeb/register_privacy_dmss_en"+privacyLinkStr+".html?client-id=" + OEMMoudle.instance().getClientId();

        LogHelper.i("info", "user=https://" + viewWebWr + privacyLinkStrAll, null);
        intent.putExtra("URL", "https://" + viewWebWr + privacyLinkStrAll);
        intent.setClass(context, CommonWebViewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Left empty: nothing is stored and the handler receives no message.
     */
    @Override
    public void setEncryptPermisson(final boolean checked, Handler handler) {
    }

    /**
     * Also empty, so the handler is never called.
     */
    @Override
    public void getEncryptPermisson(final Handler handler) {
    }

}
