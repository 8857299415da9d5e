/*
 * Per-type adapter contract: creates a holder, binds a VH at a position with a chooseMode, and
 * reports its int type.
 */
package app.ui.adapter;

import android.view.ViewGroup;

import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;

public interface AdapterItemDelegate<VH extends BaseViewHolder> {

    /**
     * Returns BaseViewHolder rather than VH, so passing the result to bindViewHolder may need a
     * cast.
     */
    BaseViewHolder createViewHolder(ViewGroup parent);

    void bindViewHolder(VH holder, int position, int chooseMode);

    int getType();
}
