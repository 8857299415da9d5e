/*
 * Maps SearchHistory objects to and from rows of the search history table through DBHelper. Writes
 * build their columns with values. Every read goes through query, which orders by time descending
 * and rebuilds one object per row, so the lookups differ only in their where clause.
 */
package com.mm.android.mobilecommon.mm.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/** The device search history in the local database, newest first. */
public class SearchHistoryDao {

    /**
     * Each new instance initialises the shared DBHelper with the given context.
     */
    private SearchHistoryDao(Context context) {
        DBHelper.instance().init(context);
    }

    public static SearchHistoryDao getInstance(Context context) {
        // Creates a new object on every call; all state lives in DBHelper, so any instance works
        // the same.
        return new SearchHistoryDao(context);
    }

    public void add(SearchHistory history) {
        // id is not among the written values, so the entry's own id is not written on insert.
        DBHelper.instance().insert(DBHelper.TABLE_SEARCH_HISTORY, values(history));
    }

    public void update(SearchHistory history) {
        // Rewrites all five columns of the row whose id matches; if no row has that id, nothing
        // changes.
        DBHelper.instance().update(DBHelper.TABLE_SEARCH_HISTORY, values(history), "id = ?", String.valueOf(history.getId()));
    }

    public void deleteHistoryById(int id) {
        DBHelper.instance().delete(DBHelper.TABLE_SEARCH_HISTORY, "id = ?", String.valueOf(id));
    }

    public void deleteAllHistory() {
        // Passes no condition, so every user's history is removed.
        DBHelper.instance().delete(DBHelper.TABLE_SEARCH_HISTORY, null);
    }

    public List<SearchHistory> queryAllHistoryOrderByTime() {
        return query(null, null);
    }

    public List<SearchHistory> queryAllHistoryWithUserName(String username) {
        return query("username = ?", new String[]{username});
    }

    /** The entries for this device (type 1) or channel (type -1) and user. */
    public List<SearchHistory> isExistHistoryByDeviceId(int type, int deviceId, int channelNum, String username) {
        // Type 1 matches on the device alone; any other type, not only -1, must also match the
        // channel number.
        if (type == 1) {
            return query("type = ? AND deviceid = ? AND username = ?", new String[]{String.valueOf(type), String.valueOf(deviceId), username});
        }
        return query("type = ? AND deviceid = ? AND channelnum = ? AND username = ?",
                new String[]{String.valueOf(type), String.valueOf(deviceId), String.valueOf(channelNum), username});
    }

    private static ContentValues values(SearchHistory h) {
        ContentValues v = new ContentValues();
        v.put("type", h.getType());
        v.put("deviceid", h.getDeviceId());
        v.put("channelnum", h.getChannelNUm());
        v.put("time", h.getTime());
        v.put("username", h.getUsername());
        return v;
    }

    private static List<SearchHistory> query(String where, String[] args) {
        List<SearchHistory> list = new ArrayList<>();
        // Results come newest first; entries with equal times come back in no set order.
        Cursor c = DBHelper.instance().query(DBHelper.TABLE_SEARCH_HISTORY, where, args, "time DESC");
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                SearchHistory h = new SearchHistory();
                h.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                h.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                h.setDeviceId(c.getInt(c.getColumnIndexOrThrow("deviceid")));
                h.setChannelNUm(c.getInt(c.getColumnIndexOrThrow("channelnum")));
                h.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                h.setUsername(c.getString(c.getColumnIndexOrThrow("username")));
                list.add(h);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
