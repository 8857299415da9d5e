/*
 * Shows one row for each storage medium of a device: its name, status, and used versus total space
 * in gigabytes. Byte counts are turned into two-decimal gigabyte strings by formatSize. Each row's
 * reset button sends that row's storage object to the listener set by setResetListener. The
 * listener is looked up at click time, so it can be set after binding.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.solarIpc.SolarIPCStorage;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.res2.IdRes2;

public class SpecialDiskStateAdapter extends BaseSingleTypeAdapter<SolarIPCStorage, SpecialDiskStateAdapter.SpecialDiskStateViewHolder> {

    private Context context;

    public SpecialDiskStateAdapter(Context context, int itemViewType) {
        super(itemViewType);
        this.context = context;
    }

    @Override
    public void bindDataToViewHolder(SpecialDiskStateViewHolder viewHolder, final SolarIPCStorage data, int position) {
        viewHolder.nameText.setText(data.getName());
        // The listener is read inside the click and null-checked, so tapping reset before
        // setResetListener does nothing.
        viewHolder.resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetListener != null) {
                    resetListener.onReset(data);
                }
            }
        });

        // Shown as "used G/total G". For example, 536870912 used of 1073741824 total bytes shows
        // "0.50G/1.00G".
        viewHolder.storageText.setText(String.format("%sG/%sG", formatSize(data.getUsedBytes()),
                formatSize(data.getTotalBytes())));
        viewHolder.statusText.setText(data.getStatus());

    }

    // Converts a byte count to gigabytes, rounded to two decimals
    private String formatSize(long size) {
        // Dividing by 1024 three times always ends in an exact decimal, since 1024 is a power of
        // two, so divide without a MathContext cannot throw here. For example, 1610612736 bytes
        // gives 1.5, shown as "1.50", and 0 gives "0.00".
        BigDecimal bytes = new BigDecimal(size);
        BigDecimal divisor = new BigDecimal(1024);
        BigDecimal gigabytes = bytes.divide(divisor).divide(divisor).divide(divisor);
        return gigabytes.setScale(2, RoundingMode.HALF_UP).toString();
    }

    @Override
    public SpecialDiskStateViewHolder buildViewHolder(View convertView) {
        return new SpecialDiskStateViewHolder(convertView);
    }

    public static class SpecialDiskStateViewHolder extends BaseViewHolder {
        TextView storageText;
        TextView nameText;
        TextView statusText;
        RoundTextView resetButton;

        public SpecialDiskStateViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(IdRes2.sdcard_name_tv);
            storageText = itemView.findViewById(IdRes2.sdcard_storage_tv);
            statusText = itemView.findViewById(IdRes2.sdcard_status_tv);
            resetButton = itemView.findViewById(IdRes2.sdcard_reset_rtv);
        }
    }

    public interface DiskResetListener {
        void onReset(SolarIPCStorage storage);
    }

    /**
     * Package-private and optional. When it is null, reset taps are ignored.
     */
    DiskResetListener resetListener;

    public void setResetListener(DiskResetListener resetListener) {
        this.resetListener = resetListener;
    }

}
