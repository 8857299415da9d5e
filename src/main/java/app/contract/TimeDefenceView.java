/*
 * View contract that shows a list of ArcTimeDefenceBean entries and sets whether time defence is
 * enabled.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface TimeDefenceView extends IBaseView {
    void setTimeDefenceEnabled(boolean isCheck);

    void showTimeDefences(ArrayList<ArcTimeDefenceBean> timeDefences);
}
