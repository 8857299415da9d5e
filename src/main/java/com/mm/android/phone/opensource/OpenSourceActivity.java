/*
 * Shows the third-party libraries bundled with the app, with their license names, in a
 * RecyclerView under a title bar whose back button closes the screen. onCreate runs four steps in
 * a fixed order. initView finds the views, initTitle sets up the title bar, bindEvent creates the
 * adapter, and initData builds the fixed list and passes it to that adapter. The list is built in
 * code on every creation and is not loaded from a file or the network.
 */
package com.mm.android.phone.opensource;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.phone.opensource.adapter.OpenSourceAdapter;

import java.util.ArrayList;
import java.util.List;

import licenses.LicenseInfo;

public class OpenSourceActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CommonTitle titleBar;
    /**
     * Only initData fills this list, and the same instance is passed to the adapter.
     */
    private List<LicenseInfo> licenses = new ArrayList<>();
    private OpenSourceAdapter adapter;

    /**
     * This must run before initData, which calls refreshDatas on the adapter created here. If the
     * two are reversed, initData throws a NullPointerException.
     */
    private void bindEvent() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OpenSourceAdapter(R.layout.adapter_open_source_item);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The index is the clicked title position delivered through setOnTitleClickListener. Any index
     * other than 0 is ignored.
     */
    private void onTitleClicked(int index) {
        // 0 is the back button on the left of the title
        if (index == 0) {
            finish();
            // This is called right after finish, so the closing screen uses these slide animations
            // instead of the default transition.
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
        }
    }

    /**
     * Builds 24 fixed entries. Four of them pass an empty string as the last constructor argument.
     * OpenSourceAdapter ignores a tap whose URL is null or empty, so such a value leaves that link
     * doing nothing.
     */
    private void initData() {
        LicenseInfo openssl = new LicenseInfo("openssl", "openssl", "https://www.openssl.org/source/license.html", "https://www.openssl.org/");
        LicenseInfo curl = new LicenseInfo("curl", "MIT", "https://opensource.org/licenses/MIT", "https://curl.haxx.se/");
        LicenseInfo freetype = new LicenseInfo("freetype", "BSD", "http://www.linfo.org/bsdlicense.html", "https://www.freetype.org/");
        LicenseInfo libpng = new LicenseInfo("libpng", "libpng", "http://libpng.org/pub/png/src/libpng-LICENSE.txt", "http://www.libpng.org/pub/png/");
        LicenseInfo libvorbis = new LicenseInfo("libvorbis", "BSD", "http://www.linfo.org/bsdlicense.html", "https://xiph.org/vorbis/");
        LicenseInfo expat = new LicenseInfo("expat", "MIT", "https://opensource.org/licenses/MIT", "https://libexpat.github.io/");
        LicenseInfo zlib = new LicenseInfo("zlib", "zlib", "http://zlib.net/zlib_license.html", "https://zlib.net/");
        LicenseInfo boringssl = new LicenseInfo("boringssl", "openssl", "https://www.openssl.org/source/license.html", "");
        LicenseInfo libjpeg = new LicenseInfo("libjpeg", "libjpeg", "http://en.wikipedia.org/wiki/Libjpeg", "https://www.ijg.org/");
        LicenseInfo libwebp = new LicenseInfo("libwebp", "BSD", "http://www.linfo.org/bsdlicense.html", "https://developers.google.com/speed/webp/");
        LicenseInfo okhttp = new LicenseInfo("okhttp", "Apache", "https://www.apache.org/licenses/", "https://squareup.com/us/en");
        LicenseInfo skia = new LicenseInfo("skia", "BSD", "http://www.linfo.org/bsdlicense.html", "");
        LicenseInfo actionbarsherlock = new LicenseInfo("actionbarsherlock", "Apache", "https://www.apache.org/licenses/", "http://actionbarsherlock.com/");
        LicenseInfo androidSupport = new LicenseInfo("android-support", "Apache", "https://www.apache.org/licenses/", "http://google.com/");
        LicenseInfo commonsLang = new LicenseInfo("commons-lang", "Apache", "https://www.apache.org/licenses/", "http://commons.apache.org/proper/commons-lang/");
        LicenseInfo cryptopp = new LicenseInfo("cryptopp", "Boost", "https://www.boost.org/users/license.html", "https://www.cryptopp.com/");
        LicenseInfo design = new LicenseInfo("design", "Apache", "https://www.apache.org/licenses/", "");
        LicenseInfo gson = new LicenseInfo("gson", "Apache", "https://www.apache.org/licenses/", "http://code.google.com/");
        LicenseInfo jsoncpp = new LicenseInfo("jsoncpp", "MIT", "https://opensource.org/licenses/MIT", "https://github.com/open-source-parsers/jsoncpp");
        LicenseInfo messageCommon = new LicenseInfo("message-common", "Apache", "https://www.apache.org/licenses/", "");
        LicenseInfo ormlite = new LicenseInfo("ormlite", "ISC", "https://www.isc.org/licenses/", "http://ormlite.sourceforge.net/");
        LicenseInfo tinyxml = new LicenseInfo("tinyxml", "zlib", "https://zlib.net/zlib_license.html", "http://www.grinninglizard.com/tinyxml/");
        LicenseInfo universalImageLoader = new LicenseInfo("universal-image-loader", "Apache", "https://www.apache.org/licenses/", "https://github.com/nostra13/Android-Universal-Image-Loader");
        LicenseInfo zxing = new LicenseInfo("zxing", "Apache", "https://www.apache.org/licenses/", "https://github.com/zxing/zxing");

        // The order of the adds is the display order. The first entry gets the header row, and the
        // adapter alternates backgrounds by position, so reordering changes which rows look
        // different.
        licenses.add(openssl);
        licenses.add(curl);
        licenses.add(freetype);
        licenses.add(libpng);
        licenses.add(libvorbis);
        licenses.add(expat);
        licenses.add(zlib);
        licenses.add(boringssl);
        licenses.add(libjpeg);
        licenses.add(libwebp);
        licenses.add(okhttp);
        licenses.add(skia);
        licenses.add(actionbarsherlock);
        licenses.add(androidSupport);
        licenses.add(commonsLang);
        licenses.add(cryptopp);
        licenses.add(design);
        licenses.add(gson);
        licenses.add(jsoncpp);
        licenses.add(messageCommon);
        licenses.add(ormlite);
        licenses.add(tinyxml);
        licenses.add(universalImageLoader);
        licenses.add(zxing);

        // The list is handed over only after all 24 adds, so the adapter receives it complete.
        adapter.refreshDatas(licenses);
    }

    private void initTitle() {
        // The back drawable goes in the first slot, and onTitleClicked treats index 0 as back.
        titleBar.initView(com.mm.android.mobilecommon.R.drawable.mobile_common_title_back, 0, 0);
        titleBar.setTitleTextCenter(getString(com.mm.android.mobilecommon.R.string.open_source_info));
        titleBar.setOnTitleClickListener(this::onTitleClicked);
    }

    private void initView() {
        // This must run before initTitle and bindEvent, because both of them use these fields.
        recyclerView = (RecyclerView) findViewById(R.id.rv_open_source);
        titleBar = (CommonTitle) findViewById(androidx.media.R.id.title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutResID = R.layout.activity_open_source_info;
        setContentView(layoutResID);
        initView();
        initTitle();
        bindEvent();
        initData();
    }
}
