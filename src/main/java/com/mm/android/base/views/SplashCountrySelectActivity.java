/*
 * Lets the user pick a country from a sectioned list loaded by the presenter, from a recommended
 * entry taken from the SIM or locale, or through a name-prefix search, and then stores that
 * choice. The presenter answers through onCountryListLoaded and onCountryDataLoaded. Each list row
 * is a map with "name" and "value", and a value of "title" marks a letter header whose index goes
 * into sections for the letter sidebar. The current choice is held in selectedCountryName and
 * selectedCountryValue and enables the complete button. On completion, a "Change" launch confirms
 * and then calls the presenter. Any other launch saves the country, sets relay info and opens the
 * next page.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CountryLetterListView;

import contract.CountrySelectContract;
import contract.CountrySelectView;

import app.presenter.CountrySelectPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import util.CountryUtil;
import helper.ActivityHelper;

import sdk.AppContext;

import adapter.CountryListAdapter;

public class SplashCountrySelectActivity<T extends CountrySelectContract> extends BaseMvpActivity<T> implements CountrySelectView, View.OnClickListener, AdapterView.OnItemClickListener, CountryLetterListView.OnTouchingLetterChangedListener {

    private ListView cityListView;
    private CountryLetterListView letterListView;
    protected CountrySelectContract presenter;
    protected CountryListAdapter countryAdapter;
    /**
     * Launch mode read from the "type" intent extra. Only "Change" is tested: it shows the back
     * image, lets key events through and sends completion through a confirm dialog.
     */
    private String startType = "";
    private ImageView leftImage;
    private TextView recommendText;
    private TextView completeButton;
    private View searchNormalView;
    private View searchSearchView;
    private View searchCancelView;
    private View titleLayout;
    /**
     * Name the presenter maps simCountryIso to. It is shown as the recommended entry and becomes
     * the selection when that entry is tapped.
     */
    private String defaultCountryName;
    /**
     * Upper-cased SIM country code, or the default locale's country when the SIM code is empty. It
     * is used as the value of the recommended entry.
     */
    private String simCountryIso;
    /**
     * Current choice. An empty name means nothing is picked yet, and the complete button stays
     * disabled until a name is set.
     */
    private String selectedCountryName = "";
    private String selectedCountryValue = "";
    private ClearPasswordEditText searchEditText;
    /**
     * When true, the adapter shows searchResults instead of countryList, so item positions refer
     * to the search list.
     */
    private boolean searchMode = false;
    /**
     * Maps each header's name to its index in countryList. It is filled in onCountryListLoaded and
     * read by onTouchingLetterChanged.
     */
    private HashMap<String, Integer> sections;
    private List<Map<String, String>> countryList;
    /**
     * Rows that match the typed prefix. In search mode, onItemClick reads its entries by position.
     */
    private List<Map<String, String>> searchResults;
    /**
     * Names delivered by onCountryDataLoaded. isDepositCountry loops over this list, so completion
     * relies on it having arrived first.
     */
    private List<String> depositCountryNames;

    /**
     * Compares the given name with each deposit-country name, ignoring case, and stops at the
     * first match. Completion passes the selected country's name here, not its code.
     */
    private boolean isDepositCountry(String countryVal) {
        for (String name : depositCountryNames) {
            if (name.equalsIgnoreCase(countryVal)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Restores the normal search header, clears the query and shows the full list again.
     * searchMode is reset before setText(""), so the text watcher sees search mode off and leaves
     * the adapter alone.
     */
    private void exitSearchMode() {
        searchMode = false;
        searchSearchView.setVisibility(View.GONE);
        searchNormalView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        searchEditText.setText("");
        hideSoftKeyBoard();
        countryAdapter.setData(countryList);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the country tip only while the stored flag is set. Confirming clears the flag, so
     * later calls skip the dialog. The dialog cannot be cancelled, so the user has to confirm it.
     */
    private void showFirstSelectTip() {
        if (DssConfigPreferencesUtils.getInstance(this).getFirstSelectCountryFirstTip()) {
            new CommonAlertDialog.Builder(this)
                    .setMessage(com.mm.android.mobilecommon.R.string.splash_country_tips)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            DssConfigPreferencesUtils.getInstance(SplashCountrySelectActivity.this)
                                    .setSelectCountryFirstTip(false);
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onCountryListLoaded(List<Map<String, String>> map) {
        if (countryList == null) {
            countryList = new ArrayList<>();
        }
        // Keeps the presenter's list by reference. Searches, clicks and the recommend entry all
        // read from it.
        countryList = map;
        if (sections == null) {
            sections = new HashMap<>();
        }
        // Header rows carry "title" as value and their letter as name. For example, header "B" at
        // index 12 maps B→12 so the sidebar can jump there. Every row needs a "value", or the
        // equals call fails.
        for (int i = 0; i < map.size(); i++) {
            if (map.get(i).get("value").equals("title")) {
                sections.put(map.get(i).get("name"), i);
            }
        }
        // The first load creates the adapter and later loads reuse it. In both cases the list view
        // is attached to the adapter again.
        if (countryAdapter == null) {
            createAdapter();
            countryAdapter.setData(map);
            cityListView.setAdapter(countryAdapter);
        } else {
            countryAdapter.setData(map);
            cityListView.setAdapter(countryAdapter);
        }
    }

    @Override
    public void onCountryDataLoaded(List<String> countryNames) {
        depositCountryNames = countryNames;
    }

    @Override
    protected void initData() {
        // The adapter used further down is created only in onCountryListLoaded, so this method
        // relies on that callback having run before the saved-country block.
        presenter.loadCountryList();

        presenter.loadDepositCountryList();
        startType = getIntent().getStringExtra("type");

        // Only a "Change" launch shows the back image. A missing extra is treated like a first
        // launch.
        if (startType != null) {
            if (startType.equals("Change")) {
                leftImage.setVisibility(View.VISIBLE);
            }
        }

        // Upper-casing keeps the code in the same form as locale country codes. For example, a
        // device with no SIM and a US locale falls back to "US".
        TelephonyManager phone = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        simCountryIso = phone.getSimCountryIso().toUpperCase();

        if (simCountryIso.length() == 0) {
            simCountryIso = Locale.getDefault().getCountry();
        }

        // The presenter turns the code into the displayed name, which the recommend entry then
        // selects.
        defaultCountryName = presenter.getCountryName(simCountryIso);
        recommendText.setText(defaultCountryName);

        // A country that was saved earlier preselects its row and enables the complete button
        // right away.
        String selectCountry = CountryUtil.getCountry(SplashCountrySelectActivity.this);
        if (!"".equals(selectCountry)) {
            selectedCountryValue = selectCountry;
            selectedCountryName = presenter.getCountryName(selectedCountryValue);
            countryAdapter.setSelectedCountry(selectedCountryName);
            countryAdapter.notifyDataSetChanged();
            completeButton.setClickable(true);
            completeButton.setAlpha(1.0f);
        }
        showFirstSelectTip();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.splash_country_select);
    }

    @Override
    protected void initPresenter() {
        presenter = new CountrySelectPresenter<>(this);
    }

    @Override
    protected void initView() {
        titleLayout = findViewById(R.id.splash_country_select_title);
        leftImage = (ImageView) findViewById(R.id.splash_title_left_image);
        leftImage.setOnClickListener(this);

        completeButton = (TextView) findViewById(R.id.splash_country_select_complete);
        completeButton.setOnClickListener(this);
        // selectedCountryName starts empty here, so the button begins disabled at one third
        // opacity until a choice is made.
        if (!"".equals(selectedCountryName)) {
            completeButton.setClickable(true);
            completeButton.setAlpha(1.0f);
        } else {
            completeButton.setClickable(false);
            completeButton.setAlpha(0.33f);
        }

        findViewById(R.id.city_recommend_layout).setOnClickListener(this);

        cityListView = (ListView) findViewById(R.id.city_list);
        letterListView = (CountryLetterListView) findViewById(R.id.cityLetterListView);

        // When the preference provider asks for it, the letter sidebar gets a 40dp top margin and
        // a 10dp bottom margin.
        if (AppContext.getPreferenceProvider().needLetterListMargin()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) letterListView.getLayoutParams();
            layoutParams.topMargin = UIUtils.dp2px(this, 40f);
            layoutParams.bottomMargin = UIUtils.dp2px(this, 10f);
        }

        letterListView.setOnTouchingLetterChangedListener(this);
        cityListView.setOnItemClickListener(this);

        searchNormalView = findViewById(com.mm.android.mobilecommon.R.id.device_search_normal);
        searchNormalView.setOnClickListener(this);
        searchSearchView = findViewById(com.mm.android.mobilecommon.R.id.device_search_search);
        searchCancelView = findViewById(com.mm.android.mobilecommon.R.id.device_search_cancel);
        searchCancelView.setOnClickListener(this);
        searchEditText = (ClearPasswordEditText) findViewById(com.mm.android.mobilecommon.R.id.device_search_search_edit);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reacts only in search mode. An empty query shows an empty list rather than every
                // country.
                if (searchMode) {
                    if ("".equals(s.toString())) {
                        countryAdapter.setData(new ArrayList<Map<String, String>>());
                    } else {
                        if (searchResults != null) {
                            searchResults.clear();
                        } else {
                            searchResults = new ArrayList<>();
                        }
                        // Case-insensitive prefix match that skips header rows. For example,
                        // typing "ch" keeps "Chile" but never a "title" row.
                        for (Map item : countryList) {
                            if (((String) item.get("name")).toLowerCase().startsWith((s.toString().toLowerCase())) && !"title".equals(((String)(item.get("value"))).toLowerCase())) {
                                searchResults.add(item);
                            }
                        }
                        countryAdapter.setData(searchResults);
                        // Scrolls back to the first match after each change to the query.
                        cityListView.setSelection(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recommendText = (TextView) findViewById(R.id.city_recommend);
        if (null == startType || !startType.equals("Change")) {
            new CommonAlertDialog.Builder(this)
                    .setMessage(com.mm.android.mobilecommon.R.string.splash_country_tips)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Overridable factory. onCountryListLoaded calls it only when no adapter exists yet.
     */
    protected void createAdapter() {
        countryAdapter = new CountryListAdapter(this, R.layout.splash_country_item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Selects the SIM or locale recommendation and looks up its index in the full list.
            // The last matching row wins, and the index stays -1 when the name is absent. The list
            // then scrolls to that index.
            case R.id.city_recommend_layout: {
                selectedCountryName = defaultCountryName;
                selectedCountryValue = simCountryIso;
                int position = -1;
                for (int i = 0; i < countryList.size(); i++) {
                    if (countryList.get(i).get("name").equals(selectedCountryName)) {
                        position = i;
                    }
                }
                countryAdapter.setSelectedCountry(selectedCountryName);
                countryAdapter.setData(countryList);
                cityListView.requestFocusFromTouch();
                cityListView.setSelection(position);
                // If the tap happened while searching, search mode is left so the full list is
                // shown.
                if (searchMode) {
                    exitSearchMode();
                }
                completeButton.setClickable(true);
                completeButton.setAlpha(1.0f);
                break;
            }
            case R.id.splash_title_left_image:
                finish();
                break;
            // Enters search mode: an empty list is shown until the user types, searchResults is
            // seeded with every country, and the title bar is hidden.
            case com.mm.android.mobilecommon.R.id.device_search_normal: {
                searchMode = true;
                searchSearchView.setVisibility(View.VISIBLE);
                searchNormalView.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchEditText.requestFocus();
                showSoftKeyBoard();
                if (searchResults != null) {
                    searchResults.clear();
                } else {
                    searchResults = new ArrayList<>();
                }
                searchResults.addAll(countryList);
                countryAdapter.setData(new ArrayList<Map<String, String>>());
                titleLayout.setVisibility(View.GONE);
                break;
            }
            case com.mm.android.mobilecommon.R.id.device_search_cancel: {
                exitSearchMode();
                break;
            }
            case R.id.splash_country_select_complete: {
                // In the "Change" flow, confirming asks the presenter to change the country and
                // stores the deposit flag. When no serial number is known, it also resets the
                // platform type (101 for the alternate client type, otherwise 100) and the client
                // info. It then returns RESULT_OK.
                if (startType != null && startType.equals("Change")) {
                    new CommonAlertDialog.Builder(this)
                            .setMessage(com.mm.android.mobilecommon.R.string.splash_country_tips)
                            .setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    presenter.changeCountry(selectedCountryValue);
                                    SPUtils.put("select_country_support_deposit", "is_support_deposit", isDepositCountry(selectedCountryName));
                                    String sn = AppContext.getUserProvider().getSn();
                                    if (TextUtils.isEmpty(sn)) {
                                        if (AppContext.getPreferenceProvider().isAlternateClientType()) {
                                            AppContext.getAppProvider().setPlatformType(101);
                                        } else {
                                            AppContext.getAppProvider().setPlatformType(100);
                                        }
                                        AppContext.getAppProvider().initClientInfo(AppContext.getAppProvider().getHost(), "phone", "", "", "", UIUtils.getAppVersionName(getApplicationContext()), 1);
                                    }
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            })
                            .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else {
                    // First-launch flow: stores the country code and its deposit flag, sets TCP
                    // relay info for that code, then moves on without a result.
                    hideSoftKeyBoard();
                    // 存储选中的国家code
                    CountryUtil.saveSelectedCountry(SplashCountrySelectActivity.this, selectedCountryValue);
                    // 存储国家是否支持
                    SPUtils.put("select_country_support_deposit", "is_support_deposit", isDepositCountry(selectedCountryName));
                    // 设置国家之后立即设置TCPRelay
                    NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, selectedCountryValue);

                    ActivityHelper.startNextPage(SplashCountrySelectActivity.this);
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In search mode, position indexes searchResults because the adapter is showing that list.
        // The chosen name is then found in the full list, so the view can scroll to it after
        // search mode ends.
        if (searchMode && searchResults.size() > 0) {
            selectedCountryName = searchResults.get(position).get("name");
            selectedCountryValue = searchResults.get(position).get("value");
            int _position = -1;
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).get("name").equals(selectedCountryName)) {
                    _position = i;
                }
            }
            countryAdapter.setSelectedCountry(selectedCountryName);
            countryAdapter.setData(countryList);
            cityListView.requestFocusFromTouch();
            cityListView.setSelection(_position);
            exitSearchMode();
        } else {
            // Taps on header rows are ignored and leave the previous selection unchanged.
            if (!countryList.get(position).get("value").equals("title")) {
                selectedCountryName = countryList.get(position).get("name");
                selectedCountryValue = countryList.get(position).get("value");
                countryAdapter.setSelectedCountry(selectedCountryName);
                countryAdapter.setData(countryList);
            }
        }
        // Any non-empty selection enables the complete button. It is never disabled again on this
        // screen.
        if (!"".equals(selectedCountryName)) {
            completeButton.setClickable(true);
            completeButton.setAlpha(1.0f);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a "Change" launch passes key events to the activity. Every other launch consumes
        // all keys, so back does nothing on a first launch.
        if (startType != null) {
            if (startType.equals("Change")) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }
        return true;

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Letters with no section are ignored. The sections map has to be filled by
        // onCountryListLoaded before the sidebar is touched.
        if (sections.get(s) != null) {
            int position = sections.get(s);
            cityListView.setSelection(position);
        }
    }
}
