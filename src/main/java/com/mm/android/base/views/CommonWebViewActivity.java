/*
 * Shows a web page named by the launching intent in a WebView, under a title bar that the intent's
 * extras configure. onCreate reads every extra in initData, then loadContent looks up the views,
 * sets up the title bar, wires the clients and loads the URL. The chrome client drives the
 * progress bar. Load errors from the web view client pass through messageHandler, which swaps the
 * WebView for an error text. Back (key or title button) steps back through page history before
 * finishing with RESULT_OK. The right title button opens another instance of this activity on a
 * help page, or an app store listing.
 */
package com.mm.android.base.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.Locale;

import helper.ActivityHelper;
import helper.ServerConfig;

import sdk.AppContext;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private View exitImageView;
    private String url;
    private String title;
    private boolean isHideTitle;
    /**
     * When true, the right title button shows the help icon and opens the help page; openHelp
     * clears it for the page it starts.
     */
    private boolean isHelp = false;
    private boolean isNeedClose;
    private boolean isFeedBack;
    private WebView webView;
    private ProgressBar progressBar;
    private View errorView;
    private TextView errorText;

    /**
     * In this mode the progress bar stays hidden and the exit image is shown once loading reaches
     * 100.
     */
    private boolean isFromHelperGuideVideo;

    private void bindEvent() {
        // exitImageView is looked up in initView, so bindEvent must run after it.
        this.exitImageView.setOnClickListener(view -> onExitClick(view));
    }

    private void initData() {
        boolean dynamicTitle;
        int extra;
        // A missing "URL" extra leaves url null, which loadContent still passes to loadUrl.
        this.url = this.getIntent().getStringExtra("URL");
        LogHelper.i("info", "mURL=" + this.url, null);
        dynamicTitle = this.getIntent().getBooleanExtra("dynamic_title", false);
        // The "title_center" key carries two types: a literal String when dynamic_title is true,
        // otherwise a string resource id. For example, openHelp puts R.string.fun_help and leaves
        // dynamic_title unset, so the int branch resolves it here. Without the extra, the title
        // falls back to R.string.fun_more.
        if (dynamicTitle) {
            this.title = this.getIntent().getStringExtra("title_center");
        } else {
            extra = this.getIntent().getIntExtra("title_center", R.string.fun_more);
            this.title = this.getString(extra);
        }

        this.isFromHelperGuideVideo = this.getIntent().getBooleanExtra("from_helper_guide_video", false);
        this.isHideTitle = this.getIntent().getBooleanExtra("hide_title", false);
        this.isHelp = this.getIntent().getBooleanExtra("HELP", false);
        this.isNeedClose = this.getIntent().getBooleanExtra("needClose", false);
        this.isFeedBack = this.getIntent().getBooleanExtra("isFeedBack", false);
    }

    private void initTitle() {
        TextView textView = (TextView) this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
        // The cast needs the title's parent to be a LinearLayout; the width becomes 240dp
        // converted to pixels.
        if (AppContext.getPreferenceProvider().useFixedTitleWidth()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)textView.getLayoutParams();
            layoutParams.width = ActivityHelper.dp2px(this, 240.0F);
            textView.setLayoutParams(layoutParams);
        }

        // A hidden title also skips initTitleBar, so the back, close and right buttons then get no
        // click listeners.
        if (this.isHideTitle) {
            this.findViewById(androidx.media.R.id.title).setVisibility(View.GONE);
        } else {
            this.findViewById(androidx.media.R.id.title).setVisibility(View.VISIBLE);
            this.initTitleBar();
        }

    }

    private void initView() {
        this.exitImageView = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.iv_exit_video_image);
        this.rootLayout = (RelativeLayout) this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.rl_common_webview);
    }

    private void loadContent() {
        // Order matters: views must be found before bindEvent uses them, and the WebView and error
        // views must exist before loadUrl starts callbacks that touch them.
        this.initView();
        this.initTitle();
        this.bindEvent();
        this.initWebView();
        this.initErrorViews();
        this.webView.loadUrl(this.url);
    }

    private void goBackOrExit() {
        // Only when there is no earlier page in the WebView history does the activity finish,
        // returning RESULT_OK with no data.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            this.setResult(Activity.RESULT_OK, null);
            this.finish();
        }

    }

    private void rateApp() {
        // Picks the store by the default locale's country: CN gets one store package and web page,
        // every other country gets the other.
        if (Locale.getDefault().getCountry().equals("CN")) {
            this.openMarketUrl(this.getPackageName(), "com.tencent.android.qqdownloader", "https://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.gdmssphone");
        } else {
            this.openMarketUrl(this.getPackageName(), "com.android.vending", "https://play.google.com/store/apps/details?id=com.mm.android.direct.gdmssphone");
        }

    }

    private void openHelp() {
        // The help URL embeds the language code twice, in the file name and as the lan query
        // parameter, on the configured view-web host.
        String lan = ActivityHelper.getLanguage(this);
        String helpUrl = "https://" + ServerConfig.getServiceAddress().getViewWeb_Addr() + "/Base_dmssbaseapp_viewWeb/help_" + lan + ".html?lan=" + lan;
        Intent helpIntent = new Intent(this, CommonWebViewActivity.class);
        helpIntent.putExtra("URL", helpUrl);
        // HELP is false so the help page opened from here shows no help button of its own.
        helpIntent.putExtra("HELP", false);
        helpIntent.putExtra("title_center", R.string.fun_help);
        this.startActivity(helpIntent);
    }

    private void initErrorViews() {
        this.errorView = this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.error_view);
        this.errorText = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.error_text);
    }

    private void initWebView() {
        this.webView = (WebView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.myWebView);
        WebSettings settings = this.webView.getSettings();
        settings.setBuiltInZoomControls(false);
        // JavaScript is on, and built-in zoom controls are off.
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        // The two inner clients feed progressBar and messageHandler, so those fields must be set
        // before any page loads; progressBar is looked up just after, which still precedes
        // loadUrl.
        this.webView.setWebChromeClient(new ProgressWebChromeClient());
        this.webView.setWebViewClient(new ErrorWebViewClient());
        this.progressBar = (ProgressBar)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.progressBar);
    }

    private void onExitClick(View view) {
        // Finishes without setting a result, unlike goBackOrExit.
        this.finish();
    }

    private void openMarketUrl(String packagename, String marketPackageName, String httpsStoreUrl) {
        // An empty or null package name makes this a silent no-op.
        if (TextUtils.isEmpty(packagename)) {
            return;
        }

        try {
            Uri uri = Uri.parse("market://details?id=" + packagename);
            Intent goMarket = new Intent("android.intent.action.VIEW");
            goMarket.setData(uri);
            // With a store package given, the market intent targets only that app; otherwise any
            // handler of market URIs may take it.
            if (!TextUtils.isEmpty(marketPackageName)) {
                goMarket.setPackage(marketPackageName);
            }

            goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // resolveActivity returning null means nothing can handle the market intent.
            if (goMarket.resolveActivity(this.getPackageManager()) != null) {
                this.startActivity(goMarket);
            } else {
                // No store app available, fall back to the web page
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(httpsStoreUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initTitleBar() {
        ImageView imageViewLeft = (ImageView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_left_image);
        imageViewLeft.setBackgroundResource(R.drawable.title_btn_back);
        imageViewLeft.setVisibility(View.VISIBLE);
        imageViewLeft.setOnClickListener(this);
        TextView centerTextView = (TextView)this.findViewById(com.mm.android.direct.EasyViewerPro.R.id.title_center);
        centerTextView.setText(this.title);
        ImageView imageViewLeft2 = (ImageView)this.findViewById(R.id.title_left_image2);
        imageViewLeft2.setOnClickListener(this);
        // The second left button finishes directly, skipping history navigation; it is shown only
        // when "needClose" was passed.
        if (this.isNeedClose) {
            imageViewLeft2.setVisibility(View.VISIBLE);
            imageViewLeft2.setBackgroundResource(R.drawable.selector_calendar_close);
        } else {
            imageViewLeft2.setVisibility(View.GONE);
        }

        ImageView imageViewRight = (ImageView)this.findViewById(R.id.title_right_image);
        // Help takes priority over feedback; with neither flag the button is INVISIBLE, which
        // keeps its space in the bar. It still gets a listener, but onClick does nothing for it.
        if (this.isHelp) {
            imageViewRight.setBackgroundResource(R.drawable.cloudstorage_nav_help_selector);
            imageViewRight.setVisibility(View.VISIBLE);
        } else {
            imageViewRight.setVisibility(View.INVISIBLE);
            if (this.isFeedBack) {
                imageViewRight.setVisibility(View.VISIBLE);
                imageViewRight.setBackgroundResource(R.drawable.set_nav_feedback);
                imageViewRight.setOnClickListener(this);
            } else {
                imageViewRight.setVisibility(View.INVISIBLE);
            }
        }

        imageViewRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case com.mm.android.direct.EasyViewerPro.R.id.title_left_image:
                // The back arrow and the hardware back key share goBackOrExit.
                this.goBackOrExit();
                break;
            case R.id.title_right_image:
                if (this.isHelp) {
                    this.openHelp();
                } else if (this.isFeedBack) {
                    // The feedback button opens the app's store listing.
                    this.rateApp();
                }
                break;
            case R.id.title_left_image2:
                this.finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_common_webview);
        // initData must run first because loadContent reads the title, flags and url it sets.
        this.initData();
        this.loadContent();
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and detached from rootLayout before destroy, so it is out of the
        // view tree when released.
        this.webView.stopLoading();
        this.webView.setVisibility(View.GONE);
        this.rootLayout.removeView(this.webView);
        this.webView.removeAllViews();
        this.webView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.goBackOrExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The no-argument Handler is built while the activity is constructed, so it binds to that
     * thread's looper; in practice this is the main thread, which lets handleMessage touch views.
     * Code 101 is the error message that ErrorWebViewClient sends.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                CommonWebViewActivity.this.webView.setVisibility(View.GONE);
                CommonWebViewActivity.this.errorView.setVisibility(View.VISIBLE);
                // msg.obj holds the error description from onReceivedError.
                CommonWebViewActivity.this.errorText.setText((String)msg.obj);
            }

        }
    };


    class ErrorWebViewClient extends WebViewClient {
        ErrorWebViewClient() {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Loading stops first, so no partial page shows behind the error view; the view swap
            // is posted through the handler.
            view.stopLoading();
            Message msg = CommonWebViewActivity.this.messageHandler.obtainMessage(101);
            msg.obj = description;
            CommonWebViewActivity.this.messageHandler.sendMessage(msg);
        }
    }

    class ProgressWebChromeClient extends WebChromeClient {
        ProgressWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs 0 to 100. In guide-video mode the exit image appears at 100;
            // otherwise the bar shows the value and hides at 100.
            if (CommonWebViewActivity.this.isFromHelperGuideVideo) {
                CommonWebViewActivity.this.progressBar.setVisibility(View.GONE);
                if (newProgress >= 100) {
                    CommonWebViewActivity.this.exitImageView.setVisibility(View.VISIBLE);
                }
            } else {
                CommonWebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
                CommonWebViewActivity.this.progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    CommonWebViewActivity.this.progressBar.setVisibility(View.GONE);
                }
            }

            super.onProgressChanged(view, newProgress);
        }
    }
}
