package previewpop;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.playmodule.views.popwindow.PopWindow;

import app.ixlarix.PlayPresenter2;

/**
 * The rain brush (wiper) pop-up of the live preview: one key that makes the selected camera's
 * wiper run once.
 */
public class RainBrushPopWindow extends PopWindow {
    private PlayPresenter2 mPresenter;

    public RainBrushPopWindow(Context context, boolean portrait) {
        super(context, new TextView(context), portrait);
        TextView wipe = (TextView) getContentView();
        wipe.setText(R.string.rain_brush_control_success);
        wipe.setGravity(Gravity.CENTER);
        wipe.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        wipe.setPadding(pad, pad, pad, pad);
        // 428 runs the wiper once (429 starts it at an interval, 430 stops it)
        wipe.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.sendCloudCommand(428, 0);
            }
        });
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.mPresenter = presenter;
    }
}
