package contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * What WebViewActivity asks of its presenter (app.presenter.OcrPresenter): the help document of a
 * topic, fetched from the help-document server and shown as HTML.
 */
public interface OcrContract extends IBasePresenter {

    /** Fetches the document of documentType (deviceType: the search keyword or device type) for this phone model. */
    void getHelpDocument(String documentType, String deviceType, String deviceModel);
}
