package com.mm.android.playmodule.views.popwindow;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.helper.PlayHelper;

import java.util.ArrayList;
import java.util.List;

import event.PlayEvent;

/**
 * The favourites pop-up: a row that makes a new group of the selected window's channel
 * (PlayEvent.OPEN_CHANNEL_DETAIL), then one row per favourite group; a tap asks the screen to add the
 * selected window's channel to that group (PlayEvent.ADD_TO_FAVORITE, "integer_param" = the group id).
 */
public class FavPopWindow extends PopWindow {
    protected final LinearLayout mList;
    protected final List<Group> mGroups = new ArrayList<>();
    protected final int mWindowIndex;

    public FavPopWindow(Context context, boolean portrait, int windowIndex) {
        super(context, new ScrollView(context), portrait);
        this.mWindowIndex = windowIndex;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(0xCC000000);
        ((ScrollView) getContentView()).addView(mList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected void showGroups(List<Group> groups) {
        mGroups.clear();
        if (groups != null) {
            mGroups.addAll(groups);
        }
        mList.removeAllViews();
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        // The first row makes a new group of the selected window's channel.
        TextView add = new TextView(mContext);
        add.setText(com.mm.android.direct.EasyViewerPro.R.string.fav_add_group);
        add.setTextColor(0xFFFFFFFF);
        add.setGravity(Gravity.CENTER_VERTICAL);
        add.setPadding(pad, pad, pad, pad);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayHelper.sendEvent(PlayEvent.OPEN_CHANNEL_DETAIL);
            }
        });
        mList.addView(add, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (final Group group : mGroups) {
            TextView row = new TextView(mContext);
            row.setText(group.getGroupName());
            row.setTextColor(0xFFFFFFFF);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("integer_param", group.getGroupId());
                    PlayHelper.sendEventWithBundle(PlayEvent.ADD_TO_FAVORITE, bundle);
                }
            });
            mList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
