package com.mm.android.mobilecommon.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of the RecyclerView adapters built on {@link BaseAdapter}: a click on the item view is
 * reported to the adapter's {@link OnItemClickListener} with the holder's position.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    void bindItemClick(final OnItemClickListener listener) {
        if (listener == null) {
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }
}
