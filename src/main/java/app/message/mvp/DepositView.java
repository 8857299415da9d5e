/*
 * View contract that receives two MultiDepositBean lists together in showDeposits, plus error and
 * tip texts.
 */
package app.message.mvp;

import com.mm.android.mobilecommon.entity.message.MultiDepositBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DepositView extends IBaseView{
    void showDeposits(List<MultiDepositBean> addDepositList, List<MultiDepositBean> addMoreDepositList);

    void showError(String error);

    void showTip(String tip);
}
