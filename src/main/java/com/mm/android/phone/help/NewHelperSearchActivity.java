/*
 * Provides a help-topic search screen: a keyword typed into the search box is sent, with the
 * helper language from ActivityHelper, to the presenter's search when the keyboard's search action
 * fires. The presenter answers through showSearchResult or onSearchFailed, and the result wrappers
 * are turned into one list entry per help type whose count is above zero. Three panes share the
 * content area: the default tip, the result list and the no-result view, switched by
 * setDefaultTipVisible, showNoResult and the text watcher. Tapping an entry opens WebViewActivity
 * with the entry's title and type and the box's current keyword.
 */
package com.mm.android.phone.help;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.views.WebViewActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.HelperSearchResultInfo;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.phone.adapter.HelperSearchAdapter;

import contract.HelperSearchContract;
import contract.HelperSearchView;

import app.presenter.HelperSearchPresenter;

import java.util.ArrayList;
import java.util.List;

import helper.ActivityHelper;

/**
 * @title 搜索
 */
public class NewHelperSearchActivity<T extends HelperSearchContract> extends BaseMvpActivity<T> implements HelperSearchView {

    private ClearPasswordEditText searchEdit;
    private RecyclerView resultList;
    private LinearLayout defaultTipLayout;
    private RoundTextView cancelView;
    private View noResultView;

    /**
     * Created in bindEvent, so showSearchResult and the item click handler depend on bindEvent
     * having run before any result arrives.
     */
    private HelperSearchAdapter adapter;

    @Override
    protected void initLayout() {
        // Layout and view ids come from the EasyViewerPro R class, while getHelperTitle's strings
        // come from the mobilecommon R imported above.
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.activity_new_helper_search);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new HelperSearchPresenter<>(this, this);
    }

    @Override
    public void initView() {
        searchEdit = findViewById(com.mm.android.direct.EasyViewerPro.R.id.cpet_helper_search_search_edit);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        resultList = findViewById(com.mm.android.direct.EasyViewerPro.R.id.rv_search_result);
        defaultTipLayout = findViewById(com.mm.android.direct.EasyViewerPro.R.id.ll_default_tip);
        cancelView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_cancel);
        noResultView = findViewById(com.mm.android.direct.EasyViewerPro.R.id.ll_no_search_result);
    }

    @Override
    public void initData() {
        showSoftInputFromWindow(searchEdit);
    }

    @Override
    public void bindEvent() {
        // bindEvent uses the views found in initView, so it relies on initView having run first.
        resultList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HelperSearchAdapter(this, com.mm.android.direct.EasyViewerPro.R.layout.adapter_helper_search_reslut);
        resultList.setAdapter(adapter);

        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = searchEdit.getText().toString().trim();
                // A blank or all-space entry trims to empty and is ignored, so no request goes out
                // and the panes stay as they are.
                if (StringUtils.notNullNorEmpty(keyword)) {
                    String helperLanguage = ActivityHelper.getLanguage(NewHelperSearchActivity.this);
                    mPresenter.search(keyword, helperLanguage);
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search is started.
            return false;
        });
        searchEdit.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an emptied box changes the panes here; typing new text does not search, so
                // old results stay visible until the search action is pressed again.
                if (s.length() <= 0) {
                    setDefaultTipVisible(true);
                    resultList.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                }
            }
        });
        cancelView.setOnClickListener(v -> {
            hideSoftKeyBoard();
            NewHelperSearchActivity.this.finish();
        });
        adapter.setOnItemClickListener((v, position) -> {
            Intent intent = new Intent(NewHelperSearchActivity.this, WebViewActivity.class);
            intent.putExtra("webHelpDocumentTitle", adapter.getData(position).getResultText());
            intent.putExtra("webHelpDocumentType", adapter.getData(position).getResultType());
            // The keyword is read at click time, so it is the box's current text, not necessarily
            // the text of the search that produced the list.
            intent.putExtra("webHelpDocumentKeyword", searchEdit.getText().toString().trim());
            goToActivity(intent);
        });
    }

    /**
     * Touches only the tip layout; callers hide the other panes themselves, as the text watcher
     * does.
     */
    public void setDefaultTipVisible(boolean isDefaultTip) {
        if (isDefaultTip) {
            defaultTipLayout.setVisibility(View.VISIBLE);
        } else {
            defaultTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The default tip is hidden in both cases. Showing results also clears focus and hides the
     * keyboard, while showing no result keeps the keyboard up so the user can retype.
     */
    public void showNoResult(boolean isShow) {
        defaultTipLayout.setVisibility(View.GONE);
        if (isShow) {
            noResultView.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            return;
        }
        resultList.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        searchEdit.clearFocus();
        hideSoftKeyBoard();
    }

    @Override
    public void showSearchResult(List<HelperSearchResultWrap> searchResultWrapList) {
        // A null list, a list with no entries, or one whose counts are all zero all end in the
        // no-result view; only a non-empty built list reaches the adapter.
        if (searchResultWrapList != null) {
            List<HelperSearchResultInfo> helperSearchResultInfoList = buildSearchResults(searchResultWrapList);
            if (helperSearchResultInfoList == null || helperSearchResultInfoList.size() <= 0) {
                showNoResult(true);
                return;
            } else {
                showNoResult(false);
                adapter.refreshDatas(helperSearchResultInfoList);
            }
        } else {
            showNoResult(true);
        }
    }

    @Override
    public void onSearchFailed() {
        showNoResult(true);
    }

    /**
     * Example: wrappers with type "help_Alarm" and count "3", and "help_Device" with count "0",
     * give a single entry titled with fun_alarm_box and count 3. Counts are strings parsed with
     * Integer.parseInt, so a non-numeric or null count throws NumberFormatException, and it is
     * parsed twice per kept wrapper.
     */
    private List<HelperSearchResultInfo> buildSearchResults(List<HelperSearchResultWrap> searchResultWraps) {
        List<HelperSearchResultInfo> searchResults = new ArrayList<>();
        if (searchResultWraps != null && searchResultWraps.size() > 0) {
            for (HelperSearchResultWrap searchResultWrap : searchResultWraps) {
                if (Integer.parseInt(searchResultWrap.getCount()) > 0) {
                    searchResults.add(
                            new HelperSearchResultInfo(
                                    getHelperTitle(searchResultWrap.getHelperTyep()),
                                    Integer.parseInt(searchResultWrap.getCount()),
                                    searchResultWrap.getHelperTyep()
                            )
                    );
                }
            }
        }
        return searchResults;
    }

    /**
     * Maps a help type to a localized section title; any type not listed keeps the generic
     * fun_help title. helperType must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    private String getHelperTitle(String helperType) {
        String helperTitle = this.getString(R.string.fun_help);
        switch (helperType) {
            // Matching is exact and case-sensitive, so "help_home" would fall back to the generic
            // title.
            case "help_Home" :
                helperTitle = this.getString(R.string.bottom_bar_index);
                break;
            case "help_Preview" :
                helperTitle = this.getString(R.string.fun_preview);
                break;
            case "help_Device" :
                helperTitle = this.getString(R.string.fun_dev_manage);
                break;
            case "help_Alarm" :
                helperTitle = this.getString(R.string.fun_alarm_box);
                break;
            case "help_Favorites" :
                helperTitle = this.getString(R.string.fun_favorite);
                break;
            case "help_Door" :
                helperTitle = this.getString(R.string.fun_help_door);
                break;
            case "help_Files" :
                helperTitle = this.getString(R.string.fun_local_files);
                break;
            case "help_Playback" :
                helperTitle = this.getString(R.string.fun_playback);
                break;
            case "help_Message" :
                helperTitle = this.getString(R.string.bottom_bar_message);
                break;
            case "help_Access" :
                helperTitle = this.getString(R.string.default_page_tip_access);
                break;
            case "help_FAQ" :
                helperTitle = this.getString(R.string.faq_text);
                break;
            case "help_AccountManagement" :
                helperTitle = this.getString(R.string.user_account_manager);
                break;
        }
        return helperTitle;
    }
}
