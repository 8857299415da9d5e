/*
 * Hosts a WebView that shows either a plain "URL" extra or a help document chosen by the
 * "webHelpDocumentType" extra. The user-manual and open-doc types load the URL behind a viewer
 * prefix; any other type asks the OcrPresenter, whose results come back through showOcrInfo or
 * onQueryOcrInfoFailed. The two client classes share pageLoadCount, which makes initData reload
 * the content until two loads have completed. For the user manual, a title-bar button fetches
 * helpUrl with OkHttp, requests storage permission on the UI thread, then writes the PDF on an
 * RxThread and reports the outcome through a main-looper handler.
 */
package com.mm.android.base.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.ext.PermissionExtKt;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.okhttp.OKHttpUtils;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

import contract.OcrContract;
import contract.OcrView;

import app.presenter.OcrPresenter;

import java.io.IOException;

import kotlin.Unit;

import helper.ActivityHelper;
import helper.ScreenHelper;

import sdk.AppContext;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewActivity<T extends OcrContract> extends BaseMvpActivity<T> implements OcrView, View.OnClickListener {
    /**
     * Not final; loadHelpDocument compares the document type against whatever value this holds at
     * that moment.
     */
    public static String OPEN_WEB_DOC_TYPE_KEY = "open_web_doc_type";
    /**
     * Built once, when the class loads, from the public download directory.
     */
    public static final String DOWNLOAD_DIR = SDCardUtil.getPublicDownloadDirectoryPath() + "/DMSS/download/";
    private WebView webView = null;
    private RelativeLayout rootLayout;
    private ProgressBar progressBar;
    private View errorView;
    private TextView errorText;
    /**
     * Counts loads that reached 100% progress; initData resets it and onPageFinished reads it to
     * decide whether to reload.
     */
    private int pageLoadCount;
    /**
     * Set only by the two viewer branches of loadHelpDocument; the download click requests this
     * URL.
     */
    private String helpUrl;

    private RxThread rxThread;

    class WebPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.d("WebViewActivity", "onPageFinished  count == " + pageLoadCount);

            // Reload the content while fewer than two loads have completed
            if (pageLoadCount < 2) {
                // initData starts a new load and zeroes the counter, so the count is saved and
                // restored to let it keep rising. If progress 100 fired before each finish: after
                // the first load the count is 1, so the content reloads; after the second it is 2,
                // so reloading stops.
                int loadCount = pageLoadCount;
                initData();
                pageLoadCount = loadCount;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.i("webview error: " + errorCode + " description" + description + " failingUrl" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Help video pages open in CommonWebViewActivity with the title hidden; returning true
            // stops this WebView from loading them itself.
            if (url.contains("helpDocumentVideo.html")) {
                Intent intent = new Intent();
                intent.putExtra("URL", url);
                intent.putExtra("hide_title", true);
                intent.putExtra("from_helper_guide_video", true);
                intent.setClass(WebViewActivity.this, CommonWebViewActivity.class);
                startActivity(intent);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    class WebProgressClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown on every progress update and hidden again at 100, which is also
            // when a completed load is counted.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            LogUtil.d("WebViewActivity", "progress ==  " + newProgress);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
                pageLoadCount++;
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onQueryOcrInfoFailed() {
        // Swaps the WebView for the error view when the presenter reports a failed document query.
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorText.setText(getResources().getString(com.mm.android.mobilecommon.R.string.text_get_failed));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String typeString = intent.getStringExtra("webHelpDocumentType");
        String keyword = intent.getStringExtra("webHelpDocumentKeyword");

        // A non-empty document type takes the help-document path, and the keyword extra is passed
        // along as the device type; otherwise the raw "URL" extra is loaded.
        if (StringUtils.notNullNorEmpty(typeString)) {
            loadHelpDocument(typeString, keyword);
        } else {
            String url = getIntent().getStringExtra("URL");
            LogHelper.i("web url: ", url, null);
            webView.loadUrl(url);
        }

        // Zeroed after the load has been started, so only progress events that arrive later are
        // counted.
        pageLoadCount = 0;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_common_webview);
        ScreenHelper.init(this);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: an OcrPresenter is stored as T, which only has to extend OcrContract.
        mPresenter = (T) new OcrPresenter(this, this);
    }

    @Override
    protected void initView() {
        initTitle();

        webView = (WebView) findViewById(R.id.myWebView);
        // Initial scale is 95 times the screen density as an integer percentage; for example,
        // density 2.0 gives 190.
        webView.setInitialScale((int) (95 * ScreenHelper.density));
        webView.setWebViewClient(new WebPageClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        // JavaScript and file access are turned on for every page this activity shows.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        webView.setWebChromeClient(new WebProgressClient());
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        errorView = findViewById(R.id.error_view);
        errorText = (TextView) findViewById(R.id.error_text);

        rootLayout = (RelativeLayout) findViewById(R.id.rl_common_webview);
    }

    @Override
    protected void bindEvent() {
    }

    private void initTitle() {
        ImageView imageView = (ImageView) findViewById(R.id.title_left_image);
        imageView.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        imageView.setVisibility(View.VISIBLE);
        // The back button and the hardware back key both return RESULT_OK with no data before
        // finishing.
        imageView.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK, null);
            finish();
        });

        TextView titleTextView = (TextView) findViewById(R.id.title_center);
        // A string title extra takes priority; otherwise a resource id is read from
        // "title_center", with 0 as the default.
        if (StringUtils.notNullNorEmpty(getIntent().getStringExtra("webHelpDocumentTitle"))) {
            titleTextView.setText(getIntent().getStringExtra("webHelpDocumentTitle"));
        } else {
            int resId = getIntent().getIntExtra("title_center", 0);
            titleTextView.setText(resId);
            // This title, and every title on a pad, gets its width fixed at 240dp.
            if (resId == com.mm.android.mobilecommon.R.string.user_protect_guide) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
                layoutParams.width = ActivityHelper.dp2px(this, 240);
                titleTextView.setLayoutParams(layoutParams);
            }
        }

        if (AppContext.getAppProvider().isPad()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTextView.getLayoutParams();
            layoutParams.width = ActivityHelper.dp2px(this, 240);
            titleTextView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showOcrInfo(String html) {
        if (StringUtils.notNullNorEmpty(html)) {
            // Only non-empty HTML is loaded, with "url" as the base URL; an empty reply leaves the
            // WebView unchanged.
            webView.loadDataWithBaseURL("url", html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the download text is handled, and it gets this listener only in the user-manual
        // branch of loadHelpDocument.
        if (v.getId() == com.mm.android.mobilecommon.R.id.title_right_text) {
            Request request = OKHttpUtils.getRequest(helpUrl);
            Call call = OKHttpUtils.getOkHttpClientInstance().newCall(request);
            showProgressDialog(com.mm.android.mobilecommon.R.string.device_settings_cloud_upgrade_download, false);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    hindProgressDialog();
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // Only a 200 reply keeps the response open for the download; any other code
                    // closes it and shows the failure toast on the UI thread.
                    if (response.code() == 200) {
                        // The reply comes on OkHttp's thread; the permission dialog needs the main thread.
                        runOnUiThread(() -> requestStorageThenDownload(response));
                    } else {
                        response.close();
                        runOnUiThread(() -> {
                            hideProgressDialog();
                            showToast(getString(com.mm.android.mobilecommon.R.string.my_module_user_manual_download_fail));
                        });
                    }
                }
            });
        }
    }

    private void requestStorageThenDownload(Response response) {
        // The storage prompt names the app, and its result goes to onStoragePermissionResult,
        // which still owns the open response.
        PermissionExtKt.requestStoragePermission(this, String.format(getString(com.mm.android.mobilecommon.R.string.permission_storage_tips), ActivityHelper.getAppName(this)), isGranted -> onStoragePermissionResult(response, isGranted));
    }

    private void downloadManual(Response response) {
        // Runs on the main looper, so the dialog and toast are handled on the UI thread. Message 1
        // means the file was saved; any other value means failure.
        LCBusinessHandler handler = new LCBusinessHandler(Looper.getMainLooper()) {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                if (msg.what == 1) {
                    showToast(String.format(getString(com.mm.android.mobilecommon.R.string.my_module_user_manual_download_success), DOWNLOAD_DIR + "appUserManual.pdf"));
                } else {
                    showToast(getString(com.mm.android.mobilecommon.R.string.my_module_user_manual_download_fail));
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                try {
                    // Writes the response body to DOWNLOAD_DIR as appUserManual.pdf. Any exception
                    // sends message 2 instead of 1.
                    OKHttpUtils.saveDownloadFile(response, DOWNLOAD_DIR, "appUserManual.pdf");
                    handler.obtainMessage(1).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };

        // Created lazily and reused for later downloads in the same activity.
        if (rxThread == null) {
            rxThread = new RxThread();
        }
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    protected void onDestroy() {
        // The WebView is hidden and detached from the root layout before destroy() runs, and the
        // superclass teardown comes last.
        webView.setVisibility(View.GONE);
        rootLayout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, null);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The presenter was built with this activity as its OcrView, so the outcome shows up through
     * showOcrInfo or onQueryOcrInfoFailed.
     */
    private void requestHelpDocument(String documentType, String deviceType) {
        String deviceModel = ActivityHelper.getDeviceModel(this);
        ((OcrContract) mPresenter).getHelpDocument(documentType, deviceType, deviceModel);
    }

    private void loadHelpDocument(String documentType, String deviceType) {
        String urlPrefix;
        // Only the user-manual type shows the download button; the open-doc type loads the same
        // prefixed URL without it.
        if ("help_user_manual".equals(documentType)) {
            // Render the document through the Google Docs viewer
            helpUrl = this.getIntent().getStringExtra("URL");
            urlPrefix = "https://docs.google.com/gview?embedded=true&url=";
            webView.loadUrl(urlPrefix + helpUrl);

            TextView downloadTextView = (TextView) findViewById(com.mm.android.mobilecommon.R.id.title_right_text);
            downloadTextView.setVisibility(View.VISIBLE);
            downloadTextView.setText(getString(com.mm.android.mobilecommon.R.string.my_module_setting_user_manual_download));
            downloadTextView.setOnClickListener(this);
        } else if (OPEN_WEB_DOC_TYPE_KEY.equals(documentType)) {
            helpUrl = this.getIntent().getStringExtra("URL");
            urlPrefix = "https://docs.google.com/gview?embedded=true&url=";
            webView.loadUrl(urlPrefix + helpUrl);
        } else {
            // Any other type goes to the presenter instead of loading a URL directly.
            requestHelpDocument(documentType, deviceType);
        }
    }

    /**
     * Returns null to fill the Kotlin Unit return type. A denial closes the response, so the
     * downloaded body is never read.
     */
    private Unit onStoragePermissionResult(Response response, Boolean isGranted) {
        if (isGranted) {
            downloadManual(response);
        } else {
            response.close();
            hideProgressDialog();
            showToast(com.mm.android.mobilecommon.R.string.permission_refused_tips, Toast.LENGTH_SHORT);
        }
        return null;
    }
}
