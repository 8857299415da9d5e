package com.mm.android.playmodule.views.popwindow;

import android.content.Context;

import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

/**
 * The favourites pop-up of the live and door pages: it opens on the presenter's groups and is
 * refreshed by the screen after a group was added to or changed.
 */
public class FavoritePopWindow extends FavPopWindow {

    public FavoritePopWindow(Context context, boolean portrait, List<Group> groups, int windowIndex) {
        super(context, portrait, windowIndex);
        showGroups(groups);
    }

    /** Shows the groups again; with dismissOnEmpty the pop-up closes when none is left. */
    public void refreshGroups(List<Group> groups, boolean dismissOnEmpty) {
        showGroups(groups);
        if (dismissOnEmpty && mGroups.isEmpty() && isShowing()) {
            dismiss();
        }
    }

    public void updateGroups(List<Group> groups) {
        showGroups(groups);
    }
}
