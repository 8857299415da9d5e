/*
 * Builds the sheet's view in onCreateView from the RingstoneConfig given to the constructor. It
 * makes one row per list entry, marks the row at the ring index, then appends a cancel row, all
 * inside a ScrollView. The listener is read only when a row is tapped, so it may be set before or
 * after the view is built. With a null config or list, only the cancel row appears.
 */
package ringstone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.dialog.BaseBottomDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

/**
 * The quick replies of a door station call (phone layout: a sheet at the bottom of the screen):
 * one row per reply of the station's ringtone configuration, the current one marked, and a cancel
 * row. A tap on a reply hands its index to the listener and closes the sheet.
 */
public class RingstoneDialog extends BaseBottomDialog<RingstoneDialog> {

    public interface OnReplySelectedListener {
        void onReplySelected(int index);
    }

    private final RingstoneConfig config;
    private OnReplySelectedListener listener;

    public RingstoneDialog(Context context, RingstoneConfig config) {
        super(context);
        this.config = config;
    }

    public void setOnReplySelectedListener(OnReplySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        Context context = getContext();
        // This is 14 dp in pixels, truncated by the cast: at density 2.75 it is 38.5, giving 38.
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        if (config != null && config.getList() != null) {
            for (int i = 0; i < config.getList().size(); i++) {
                // The click listener below must capture a value that doesn't change, so it gets
                // this final copy of the index; i itself moves on with the loop.
                final int index = i;
                TextView row = new TextView(context);
                row.setText(config.getList().get(i).getName());
                row.setPadding(pad, pad, pad, pad);
                // A ring index outside the list's range leaves every row unselected.
                row.setSelected(i == config.getRingIndex());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed before the listener is called, so the callback
                        // runs after the close has been requested.
                        dismiss();
                        if (listener != null) {
                            listener.onReplySelected(index);
                        }
                    }
                });
                list.addView(row);
            }
        }
        TextView cancel = new TextView(context);
        cancel.setText(android.R.string.cancel);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        list.addView(cancel);
        // A ScrollView holds a single child, so all rows go into the one vertical LinearLayout it
        // wraps.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scroll;
    }
}
