package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** An app-lock screen as its presenter sees it. */
public interface PasswordSettingView extends IBaseView {
}
