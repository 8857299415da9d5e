/*
 * Binds card entries to rows that show a single text line. Each row's text is set to the card's
 * cardId, and the holder finds that text view once when it is built.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcCardBean;

import res.IdRes2;

public class ArcCardListAdapter extends BaseSingleTypeAdapter<ArcCardBean, ArcCardListAdapter.ArcCardListViewHolder> {

    public ArcCardListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(ArcCardListViewHolder helper, ArcCardBean cardBean, int position) {
        // The cardId field is read directly, and setText runs on every bind, so recycled rows
        // always get the current card's value.
        helper.cardIdText.setText(cardBean.cardId);
    }

    @Override
    public ArcCardListViewHolder buildViewHolder(View convertView) {
        return new ArcCardListViewHolder(convertView);
    }

    public static class ArcCardListViewHolder extends BaseViewHolder {
        private TextView cardIdText;

        public ArcCardListViewHolder(View view) {
            super(view);
            cardIdText = (TextView) view.findViewById(IdRes2.tv_text);
        }
    }
}
