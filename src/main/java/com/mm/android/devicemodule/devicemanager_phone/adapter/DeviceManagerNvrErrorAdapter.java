/*
 * Adapter over a list of strings whose convert binds nothing, so each row shows its layout exactly
 * as inflated.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.base.adapter.DHBaseRecyclerViewAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseRecyclerViewHolder;

public class DeviceManagerNvrErrorAdapter extends DHBaseRecyclerViewAdapter<String> {
    private int state = 0;
    private int limit = 0;

    public DeviceManagerNvrErrorAdapter(RecyclerView recyclerView, int layoutId) {
        super(recyclerView, layoutId);
    }

    /**
     * Neither the item nor the state and limit fields are applied to the row.
     */
    @Override
    public void convert(DHBaseRecyclerViewHolder holder, String item, int position) {
    }
}
