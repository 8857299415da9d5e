/*
 * Shows search results as a list of groups (channels, devices or search history), each with a
 * title and a nested RecyclerView. Each bind creates a new HomeSearchResultAdapter for the group
 * and passes the group type to it as its mode. Row clicks in any nested list go to the
 * device-selected listener with that row's SearchResultItem. Deleting one history row, or pressing
 * clear-all, goes to the search-type action listener. Both listeners are read only when a click
 * happens, so they can be set any time before the user taps.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.base.views.DHLine;

import snapAndMuteLayout.SearchResultGroup;
import snapAndMuteLayout.SearchResultItem;

import res2.IdRes2;
import res2.LayoutRes;
import res2.StringRes;

public class HomeDeviceSearchTypeAdapter extends BaseSingleTypeAdapter<SearchResultGroup, HomeDeviceSearchTypeAdapter.SearchTypeViewHolder> {

    /**
     * Each field holds the nested adapter built most recently for its group type. The click
     * handlers below read these fields to look up the clicked item.
     */
    private HomeSearchResultAdapter channelAdapter;
    private HomeSearchResultAdapter deviceAdapter;
    private HomeSearchResultAdapter historyAdapter;

    public HomeDeviceSearchTypeAdapter(int layoutId) {
        super(layoutId);
    }

    private OnDeviceSelectedListener deviceSelectedListener;
    private OnSearchTypeActionListener searchTypeListener;

    @Override
    public void bindDataToViewHolder(SearchTypeViewHolder holder, SearchResultGroup item, int position) {
        // A new layout manager and a new adapter are attached on every bind, so a recycled holder
        // never keeps the previous group's list.
        holder.resultList.setLayoutManager(new LinearLayoutManager(mContext));
        // group type: -1 channels, 1 devices, 2 search history
        switch (item.getType()) {
            // For channel and device groups, the clear-all control and the divider are hidden
            // explicitly, because a recycled holder may last have shown a history group.
            case -1:
                holder.typeText.setText(mContext.getResources().getString(StringRes.remote_chn_num));
                holder.deleteAllView.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                // The group type is passed as the nested adapter's mode; only mode 2 gives rows a
                // delete button.
                channelAdapter = new HomeSearchResultAdapter(item.getType(), LayoutRes.adapter_home_search_channel_result);
                holder.resultList.setAdapter(channelAdapter);
                channelAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (deviceSelectedListener != null) {
                            deviceSelectedListener.onDeviceSelected(channelAdapter.getData(position));
                        }
                    }
                });
                channelAdapter.refreshDatas(item.getChannelResults());
                break;
            case 1:
                holder.typeText.setText(mContext.getResources().getString(StringRes.fun_device));
                holder.deleteAllView.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                deviceAdapter = new HomeSearchResultAdapter(item.getType(), LayoutRes.adapter_home_search_channel_result);
                holder.resultList.setAdapter(deviceAdapter);
                deviceAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (deviceSelectedListener != null) {
                            deviceSelectedListener.onDeviceSelected(deviceAdapter.getData(position));
                        }
                    }
                });
                deviceAdapter.refreshDatas(item.getDeviceResults());
                break;
            case 2:
                holder.typeText.setText(mContext.getResources().getString(StringRes.search_module_history_record));
                // Only the history group shows the clear-all control and the divider above the
                // list.
                holder.deleteAllView.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                historyAdapter = new HomeSearchResultAdapter(item.getType(), LayoutRes.adapter_home_search_channel_result);
                holder.resultList.setAdapter(historyAdapter);
                historyAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (deviceSelectedListener != null) {
                            deviceSelectedListener.onDeviceSelected(historyAdapter.getData(position));
                        }
                    }
                });
                historyAdapter.setItemDeleteListener(new HomeSearchResultAdapter.OnItemDeleteListener() {
                    @Override
                    public void onItemDelete(int position) {
                        // The int passed here comes from HomeSearchResultAdapter, which reports
                        // the entry's history id rather than a row position.
                        searchTypeListener.onRecordAction(position);
                    }
                });
                historyAdapter.refreshDatas(item.getHistoryResults());
                break;

            // An unknown type changes nothing, so the holder keeps the title, visibility and
            // nested adapter from whatever it showed last.
            default:
                break;
        }
        // The clear-all handler is attached for every group type, but the control can only be
        // tapped where the history case made it visible.
        holder.deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchTypeListener != null) {
                    searchTypeListener.onClearAction();
                }
            }
        });
    }

    @Override
    public SearchTypeViewHolder buildViewHolder(View convertView) {
        return new SearchTypeViewHolder(convertView);
    }

    public void setOnSearchTypeActionListener(OnSearchTypeActionListener searchTypeListener) {
        this.searchTypeListener = searchTypeListener;
    }

    public void setOnDeviceSelectedListener(OnDeviceSelectedListener listener) {
        this.deviceSelectedListener = listener;
    }

    /**
     * Caches the title, the nested list, the clear-all control and the divider, looked up once for
     * each inflated group row.
     */
    static class SearchTypeViewHolder extends BaseViewHolder {
        private TextView typeText;

        private RecyclerView resultList;
        private View deleteAllView;
        private DHLine divider;

        SearchTypeViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(IdRes2.tv_type);
            resultList = itemView.findViewById(IdRes2.rv_search_result);
            deleteAllView = itemView.findViewById(IdRes2.rtv_delete_all);
            divider = itemView.findViewById(IdRes2.line);
        }
    }

    /**
     * onClearAction follows the clear-all control. onRecordAction receives the history id of a
     * single deleted entry.
     */
    public interface OnSearchTypeActionListener {
        void onClearAction();

        void onRecordAction(int position);
    }

    /**
     * Receives the SearchResultItem of the tapped row, whether it comes from the channel, device
     * or history group.
     */
    public interface OnDeviceSelectedListener {
        void onDeviceSelected(SearchResultItem item);
    }
}
