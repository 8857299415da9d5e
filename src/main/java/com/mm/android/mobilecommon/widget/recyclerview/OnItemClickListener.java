package com.mm.android.mobilecommon.widget.recyclerview;

import android.view.View;

/** A tap on an item of a {@link SwipeRecyclerView}. */
public interface OnItemClickListener {
    void onItemClick(View itemView, int position);
}
