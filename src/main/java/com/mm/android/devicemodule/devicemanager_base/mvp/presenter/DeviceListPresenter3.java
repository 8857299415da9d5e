/*
 * Adapts a SearchHistoryStore to the MenuPresenter interface. getChannelIds hands its data back to
 * the caller, while searchDevices and loadSearchHistory push their results to the RecordView.
 * Clear, delete and save reach the model with the caller's Context and trigger no view update, so
 * the view reflects them only after loadSearchHistory runs again.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.contract.MenuPresenter;
import app.contract.RecordView;
import app.device.task.SearchHistoryApi;
import app.device.task.SearchHistoryStore;
import snapAndMuteLayout.SearchResultGroup;
import snapAndMuteLayout.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every MenuPresenter call is forwarded to the search-history model.
 */
public class DeviceListPresenter3<T extends RecordView, M extends SearchHistoryApi> extends BasePresenter<T> implements MenuPresenter {
    /**
     * The cast is unchecked, so the model is always SearchHistoryStore whatever M is declared as.
     */
    private M model;

    public DeviceListPresenter3(T view) {
        super(view);
        this.model = (M) new SearchHistoryStore();
    }

    @Override
    public ArrayList<Integer> getChannelIds(int deviceId) {
        // Returns the model's list directly, without filtering.
        return this.model.getChannelIds(deviceId);
    }

    @Override
    public void clearSearchHistory(Context context) {
        this.model.clearSearchHistory(context);
    }

    @Override
    public void searchDevices(ArrayList<Device> datas, String indexSn) {
        // Groups of search results for indexSn go to showSearchResults. Saved history items, matched
        // against allDevices, go to showSearchHistory.
        List<SearchResultGroup> groups = this.model.searchDevices(datas, indexSn);
        this.mView.get().showSearchResults(groups);
    }

    @Override
    public void deleteHistory(Context context, int pos) {
        this.model.deleteHistory(context, pos);
    }

    @Override
    public void loadSearchHistory(Context context, ArrayList<Device> allDevices) {
        List<SearchResultItem> historyList = this.model.loadSearchHistory(context, allDevices);
        this.mView.get().showSearchHistory(historyList);
    }

    @Override
    public void saveHistory(Context context, int type, SearchResultItem item) {
        // type and item are passed through unchanged, and the model decides how they are stored.
        this.model.saveHistory(context, type, item);
    }
}
