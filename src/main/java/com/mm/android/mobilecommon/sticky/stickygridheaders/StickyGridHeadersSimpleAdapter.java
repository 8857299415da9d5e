package com.mm.android.mobilecommon.sticky.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a grid with sticky section headers: items with the same header id form a section,
 * shown under the view that getHeaderView makes for it.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /** The id of the section of the item at that position. */
    long getHeaderId(int position);

    /** The header view of the section of the item at that position. */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
