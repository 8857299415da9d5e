package contract;

import com.mm.android.mobilecommon.mvp.IBaseView;

/** WebViewActivity as its presenter sees it: the fetched help document (HTML), or the failure page. */
public interface OcrView extends IBaseView {

    void showOcrInfo(String html);

    void onQueryOcrInfoFailed();
}
