package contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

import rx.Subscription;

/**
 * What the Me tab (UniSettingFragment) asks of its presenter: the recent local pictures and
 * videos, at most maxNum of them shown.
 */
public interface BasePresenter2 extends app.contract.BasePresenter2, IBasePresenter {

    void queryLocalFiles(int maxNum);

    void onResume();

    void addRxSubscription(Subscription subscription);
}
