package com.mm.android.base.mvp.model;

import android.content.Context;

import app.model.FavoriteListModelBase;

/** The favourite list's model: the list screen reads and deletes groups through GroupManager. */
public class FavoriteListModel implements FavoriteListModelBase {

    private final Context context;

    public FavoriteListModel(Context context) {
        this.context = context;
    }
}
