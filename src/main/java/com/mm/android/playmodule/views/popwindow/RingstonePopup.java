package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

/**
 * The quick replies of a door station call (pad layout: a pop-up under the title bar): one row per
 * reply of the station's ringtone configuration, the current one marked. A tap hands the reply's
 * index to the listener and closes the pop-up.
 */
public class RingstonePopup extends PopWindow {

    public interface OnReplySelectedListener {
        void onReplySelected(int index);
    }

    private OnReplySelectedListener listener;

    public RingstonePopup(Context context, int width, int height, RingstoneConfig config) {
        super(context, new ScrollView(context), width, height, false);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        ((ScrollView) getContentView()).addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        if (config != null && config.getList() != null) {
            for (int i = 0; i < config.getList().size(); i++) {
                final int index = i;
                TextView row = new TextView(context);
                row.setText(config.getList().get(i).getName());
                row.setPadding(pad, pad, pad, pad);
                row.setSelected(i == config.getRingIndex());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onReplySelected(index);
                        }
                    }
                });
                list.addView(row);
            }
        }
    }

    public void setOnReplySelectedListener(OnReplySelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the replies under anchor and dims the page behind them. */
    public void show(Activity activity, View anchor) {
        showAsDropDown(anchor);
        dimBackground(activity);
    }

    /** The call ended: the pop-up goes and the page is bright again. */
    public void release(Activity activity) {
        listener = null;
        if (isShowing()) {
            dismiss();
        }
        onDismissed();
    }
}
