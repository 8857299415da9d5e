package app.contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * View contract of an alarm hub part's external input page: told once the device took the new
 * input settings, so the page can hand them back and close.
 */
public interface ArcExternalInputView extends IBaseView {

    void saveAndFinish();
}
