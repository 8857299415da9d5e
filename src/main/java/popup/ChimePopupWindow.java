/*
 * The constructor builds the rows, one TextView per mode plus a cancel row, each added at full
 * width to the content view. Any tap runs the same path: a mode row marks itself checked and
 * reports its mode, the screen's click listener hears every tap, and the popup closes.
 */
package popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.res2.StringRes;

/**
 * Bottom sheet of a doorbell's wired chime: mechanical (mode 1) or electronic (mode 2), and cancel. The
 * rows are added to the content view (a vertical layout); the current mode is shown checked, a tapped
 * mode goes to the listener and closes the popup.
 */
public class ChimePopupWindow extends PopupWindow {

    public interface OnChimeSelectListener {
        void onSelect(int mode);
    }

    /**
     * Indexed by mode, so slot 0 stays empty and only slots 1 and 2 hold rows; the cancel row is
     * not kept.
     */
    private final TextView[] modeRows = new TextView[3];
    private OnChimeSelectListener selectListener;
    private View.OnClickListener clickListener;

    public ChimePopupWindow(View contentView, int width, int height) {
        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Content that is not a ViewGroup gets no rows, and setCurrentMode then finds no row to
        // mark.
        if (contentView instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) contentView;
            modeRows[1] = addRow(root, StringRes.device_manager_mechanical_chime, 1);
            modeRows[2] = addRow(root, StringRes.device_manager_electronic_chime, 2);
            addRow(root, StringRes.common_cancel, -1);
        }
    }

    private TextView addRow(ViewGroup root, int text, final int mode) {
        TextView row = new TextView(root.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, root.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setText(text);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel row passes -1 and skips this step; without a select listener, a mode
                // tap changes no check either.
                if (mode > 0 && selectListener != null) {
                    setCurrentMode(mode);
                    selectListener.onSelect(mode);
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // Every row closes the popup, after both listeners have run.
                dismiss();
            }
        });
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** The screen's click handler, also told of a tapped row. */
    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setCurrentMode(int mode) {
        for (int i = 1; i < modeRows.length; i++) {
            if (modeRows[i] != null) {
                // Mode 2 gives row 2 the selected state and blue text and row 1 dark gray; a mode
                // other than 1 or 2 unmarks both rows.
                modeRows[i].setSelected(i == mode);
                modeRows[i].setTextColor(i == mode ? Color.rgb(0x1e, 0x88, 0xe5) : Color.DKGRAY);
            }
        }
    }

    public void setOnChimeSelectListener(OnChimeSelectListener listener) {
        this.selectListener = listener;
    }
}
