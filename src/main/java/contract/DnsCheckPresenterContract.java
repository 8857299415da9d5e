package contract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/** What DnsCheckActivity asks of its presenter (checkTool.presenter.DnsCheckPresenter). */
public interface DnsCheckPresenterContract extends IBasePresenter {

    /** Shows the phone's current DNS server in the view (DnsCheckView.showDefaultDns); returns null. */
    String attachView(Context context);

    /** Whether ip is a dotted IPv4 address. */
    boolean isValidIp(String ip);

    /** Resolves domainName, through the DNS server ip when one is given, and reports the outcome. */
    void checkDns(String domainName, String ip);
}
