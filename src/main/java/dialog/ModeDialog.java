package dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;

/**
 * Picks the mode of one alarm hub area: home ("p1"), away ("T") or disarm ("D"). The area's mode
 * now is marked; a pick is reported to the listener and closes the dialog.
 */
public class ModeDialog extends BaseCenterDialog<ModeDialog> {

    /** Receives the picked mode code. */
    public interface ModeSelectListener {
        void onModeSelected(String mode);
    }

    private static final String[] MODES = {"p1", "T", "D"};
    private static final int[] NAMES = {R.string.alarmbox_state_indoor, R.string.alarmbox_state_outdoor,
            R.string.alarmbox_state_disarm};

    private final String currentMode;
    private ModeSelectListener listener;

    public ModeDialog(Context context, String currentMode) {
        super(context);
        this.currentMode = currentMode;
    }

    public void setModeSelectListener(ModeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < MODES.length; i++) {
            final String mode = MODES[i];
            TextView row = new TextView(mContext);
            row.setPadding(40, 40, 40, 40);
            boolean current = mode.equalsIgnoreCase(currentMode);
            row.setText(current ? "\u2713 " + mContext.getString(NAMES[i]) : mContext.getString(NAMES[i]));
            row.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onModeSelected(mode);
                }
            });
            root.addView(row);
        }
        return root;
    }
}
