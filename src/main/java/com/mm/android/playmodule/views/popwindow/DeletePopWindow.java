/*
 * Shows a single image button in a pop window. A click asks the presenter to close the window
 * whose index it reports at that moment, then dismisses the menu.
 */
package com.mm.android.playmodule.views.popwindow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.contract3.PlayPresenter;
import com.mm.android.direct.EasyViewerPro.R;

/**
 * The menu shown over the top edge of the play window: one button that closes the selected
 * window.
 */
public class DeletePopWindow extends PopWindow {

    public DeletePopWindow(Context context, boolean portrait, final PlayPresenter presenter) {
        super(context, new ImageView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, portrait);
        ImageView delete = (ImageView) getContentView();
        delete.setImageResource(R.drawable.livepreview_body_closeall_n);
        delete.setBackgroundResource(R.drawable.delete_area_state_bg);
        delete.setOnClickListener(v -> {
            // The index is read at click time, not when the menu was built, so it follows any
            // change of selection while the menu is open; without a presenter, the click only
            // dismisses the menu.
            if (presenter != null) {
                presenter.closeWindow(presenter.getWindowIndex());
            }
            dismiss();
        });
    }
}
