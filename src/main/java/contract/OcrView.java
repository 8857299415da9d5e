package contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** WebViewActivity as its presenter sees it: the fetched help document, or the failure page. */
public interface OcrView extends IBaseView {

    void loadHtml(String html);

    void showLoadError();
}
