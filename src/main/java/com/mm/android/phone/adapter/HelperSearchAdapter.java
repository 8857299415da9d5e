/*
 * Lists help-search results, each row showing the matched text and a formatted count. The base
 * adapter gets the layout id; this class builds holders and binds each result, using the stored
 * Context to format the count string.
 */
package com.mm.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.HelperSearchResultInfo;

public class HelperSearchAdapter extends BaseSingleTypeAdapter<HelperSearchResultInfo, HelperSearchAdapter.HelperSearchViewHolder> {
    /**
     * Kept only to read and format string resources while binding.
     */
    private Context context;

    public HelperSearchAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
    }

    @Override
    public void bindDataToViewHolder(HelperSearchViewHolder holder, HelperSearchResultInfo data, int position) {
        // A null item is skipped entirely, so a recycled row keeps whatever text it showed before.
        if (data != null) {
            holder.textView.setText(data.getResultText());
            // The count is passed as a format argument to the resource string, e.g. a count of 3
            // is substituted into that string's placeholder.
            holder.countView.setText(context.getString(R.string.text_helper_search_result_item,data.getResultCount()));
        }
    }

    @Override
    public HelperSearchViewHolder buildViewHolder(View view) {
        return new HelperSearchViewHolder(view);
    }

    public static class HelperSearchViewHolder extends BaseViewHolder {

        private TextView textView;
        private TextView countView;

        public HelperSearchViewHolder(View itemView) {
            super(itemView);
            // The view ids come from the app's own R class, not the common-module R imported
            // above.
            textView = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_text);
            countView = itemView.findViewById(com.mm.android.direct.EasyViewerPro.R.id.tv_text_count);
        }
    }
}
