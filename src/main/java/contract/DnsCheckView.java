package contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** DnsCheckActivity as its presenter sees it. */
public interface DnsCheckView extends IBaseView {

    void showDefaultDns(String dns);

    void onDnsCheckFailed();

    void onDnsCheckSuccess();
}
