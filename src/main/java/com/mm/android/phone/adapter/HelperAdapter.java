/*
 * Binds each help entry's text into the one TextView of its row. The layout id given to the
 * constructor goes to the base adapter, and this class supplies only holder creation and binding.
 */
package com.mm.android.phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.helper.HelperBean;

/**
 *    助手adapter
 */
public class HelperAdapter extends BaseSingleTypeAdapter<HelperBean, HelperAdapter.HelperViewHolder> {

    public HelperAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(HelperViewHolder holder, HelperBean data, int position) {
        // Sets the text even when getHelpText is empty, so a recycled row never keeps an earlier
        // entry's text.
        holder.descriptionView.setText(data.getHelpText());
    }

    @Override
    public HelperViewHolder buildViewHolder(View view) {
        return new HelperViewHolder(view);
    }


    public static class HelperViewHolder extends BaseViewHolder {
        /**
         * Looked up once per holder so binding avoids repeated view searches.
         */
        private TextView descriptionView;

        public HelperViewHolder(View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.helper_item_desc);
        }
    }
}
