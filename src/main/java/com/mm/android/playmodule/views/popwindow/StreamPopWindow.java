package com.mm.android.playmodule.views.popwindow;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.playmodule.dipatcher.StreamSwitcher;

import app.ixlarix.PlayPresenter2;
import com.mm.android.direct.EasyViewerPro.R;

/**
 * Main/sub stream choice of the selected window. While the screen is not searchable (nothing
 * plays) the choices are disabled.
 */
public class StreamPopWindow extends PopWindow {
    private final TextView mMain;
    private final TextView mSub;
    private PlayPresenter2 mPresenter;

    public StreamPopWindow(Context context, boolean portrait) {
        super(context, new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, portrait);
        LinearLayout root = (LinearLayout) getContentView();
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xCC000000);
        mMain = addItem(root, R.string.dev_stream_main, StreamSwitcher.STREAM_MAIN);
        mSub = addItem(root, R.string.dev_stream_sub, StreamSwitcher.STREAM_SUB);
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.mPresenter = presenter;
    }

    private TextView addItem(LinearLayout root, int text, final int stream) {
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setTextColor(0xFFFFFFFF);
        int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.switchStream(stream);
            }
            dismiss();
        });
        root.addView(item);
        return item;
    }

    public void setSearchable(boolean searchable) {
        mMain.setEnabled(searchable);
        mSub.setEnabled(searchable);
        mMain.setAlpha(searchable ? 1f : 0.5f);
        mSub.setAlpha(searchable ? 1f : 0.5f);
    }
}
