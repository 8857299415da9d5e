package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** The authorisation-mode screen as its presenter sees it. */
public interface AuthModeView extends IBaseView {

    /** Marks the mode shown as chosen: 0 safe mode, any other value compatible mode. */
    void updateModeIcon(int modeType);
}
