/*
 * Presenter contract that loads and saves ArcTimeDefenceBean entries, returns them as an
 * ArrayList, and exposes a name.
 */
package app.contract;

import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

import java.util.ArrayList;

public interface TimeDefencePresenter extends IBasePresenter {
    String getName();

    void loadTimeDefence();

    void saveTimeDefence(ArcTimeDefenceBean timeDefence);

    ArrayList<ArcTimeDefenceBean> getTimeDefences();
}
