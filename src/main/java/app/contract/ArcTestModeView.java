/*
 * View contract receiving either an error string or a list of ArcTestModeBean entries.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcTestModeView extends IBaseView {
    void showTestError(String error);

    void showTestModes(List<ArcTestModeBean> list);
}
