/*
 * Builds holders for search-history rows and caches a type text view in each one. The bind step is
 * empty, so no field of the SearchHistory data is written to the row. The protected constructor
 * sets the base adapter's item view type to 0.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.mm.db.SearchHistory;

import app.res2.IdRes2;

public class SearchHistoryAdapter extends BaseSingleTypeAdapter<SearchHistory, SearchHistoryAdapter.SearchHistoryViewHolder> {

    @Override
    public SearchHistoryViewHolder buildViewHolder(View convertView) {
        return new SearchHistoryViewHolder(convertView);
    }

    @Override
    public void bindDataToViewHolder(SearchHistoryViewHolder viewHolder, SearchHistory data, int position) {
    }

    protected SearchHistoryAdapter() {
        // The item view type is fixed at 0 instead of being supplied by the caller.
        super(0);
    }

    static class SearchHistoryViewHolder extends BaseViewHolder {
        private TextView typeText;
        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(IdRes2.tv_type);
        }
    }
}
