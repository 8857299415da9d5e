package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** The authorisation-mode screen as its presenter sees it. */
public interface AuthModeView extends IBaseView {
}
