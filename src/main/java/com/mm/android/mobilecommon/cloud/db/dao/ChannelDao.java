/*
 * Reads and writes the account database's channel rows, one per channel of a device, found by row
 * id or by device serial plus channel number. Each getInstance call builds a new DAO on CloudDao,
 * whose helpers log SQL errors and answer -1, null or an empty list. The queries written here
 * follow the same rule. updateChannel and updateChannelAlarm look a row up with
 * getChannelBySNAndNum before writing it, while the column setters update in one statement without
 * reading.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** Channels of the account's cloud devices (table {@link ChannelEntity#TAB_NAME}), keyed by device serial and number. */
public class ChannelDao extends CloudDao<ChannelEntity> {

    private ChannelDao(Context context, String account) {
        super(context, account, ChannelEntity.class);
    }

    public static ChannelDao getInstance(Context context, String account) {
        return new ChannelDao(context, account);
    }

    public ChannelEntity getChannelEntityById(int id) {
        return first(ChannelEntity.COL_ID, id);
    }

    public List<ChannelEntity> getChannelListBySN(String sn) {
        try {
            // Sorted by channel number ascending. An SQL error gives an empty list.
            return dao.queryBuilder().orderBy(ChannelEntity.COL_NUM, true).where().eq(ChannelEntity.COL_DSN, sn).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public ChannelEntity getChannelBySNAndNum(String sn, int num) {
        try {
            // Returns one row when several share serial and number. Returns null both when none
            // matches and on an SQL error, so callers cannot tell these apart.
            return dao.queryBuilder().where().eq(ChannelEntity.COL_DSN, sn).and().eq(ChannelEntity.COL_NUM, num).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves the entity over the stored channel with the same serial and number, or adds it. */
    public int updateChannel(ChannelEntity entity) {
        ChannelEntity stored = getChannelBySNAndNum(entity.getDeviceSN(), entity.getNum());
        if (stored == null) {
            return add(entity);
        }
        // update writes by row id, so the stored id is copied onto the caller's entity, which is
        // changed in place; without this the write would go to whatever id the entity carries.
        entity.setId(stored.getId());
        return update(entity);
    }

    /** Replaces the channels of each device in the list with the given ones. */
    public void addAllWithClear(List<ChannelEntity> entities) {
        try {
            // All deletes run before the single create, because deleting per device after
            // inserting would remove channels just added for that device. A serial repeated in the
            // list is just deleted again, and an error is only logged.
            for (ChannelEntity entity : entities) {
                com.j256.ormlite.stmt.DeleteBuilder<ChannelEntity, Integer> db = dao.deleteBuilder();
                db.where().eq(ChannelEntity.COL_DSN, entity.getDeviceSN());
                db.delete();
            }
            dao.create(entities);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int updateChannelName(int id, int num, String name) {
        try {
            com.j256.ormlite.stmt.UpdateBuilder<ChannelEntity, Integer> ub = dao.updateBuilder();
            // Both id and number must match, so this returns 0 when the row with this id has
            // another number, and -1 on an SQL error.
            ub.updateColumnValue(ChannelEntity.COL_NAME, name).where().eq(ChannelEntity.COL_ID, id).and().eq(ChannelEntity.COL_NUM, num);
            return ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Names channel i of the device names[i]. */
    public void updateChannelNames(String sn, String[] names) {
        // The array index is the channel number: for names {"A", null}, channel 0 becomes "A" and
        // channel 1 is left as is. A number with no stored row is skipped too.
        for (int i = 0; i < names.length; i++) {
            ChannelEntity entity = getChannelBySNAndNum(sn, i);
            if (entity != null && names[i] != null) {
                entity.setName(names[i]);
                update(entity);
            }
        }
    }

    /**
     * In each setter pair, the id form changes one row and the serial form changes every channel
     * of that device. All of them return the rows changed or -1.
     */
    public int updateChannelStreamType(int id, int type) {
        return updateColumn(ChannelEntity.COL_PREVIEW_STREAM, type, ChannelEntity.COL_ID, id);
    }

    public int updateChannelsStreamType(String sn, int type) {
        return updateColumn(ChannelEntity.COL_PREVIEW_STREAM, type, ChannelEntity.COL_DSN, sn);
    }

    public int updateChannelPlaybackStreamType(int id, int type) {
        return updateColumn(ChannelEntity.COL_PLAYBACK_STREAM, type, ChannelEntity.COL_ID, id);
    }

    public int updateChannelsPlaybackStreamType(String sn, int type) {
        return updateColumn(ChannelEntity.COL_PLAYBACK_STREAM, type, ChannelEntity.COL_DSN, sn);
    }

    public int updateChannelVideoSize(int id, int size) {
        return updateColumn(ChannelEntity.COL_VIDEOPLAYSTREAM_SIZE, size, ChannelEntity.COL_ID, id);
    }

    public int updateChannelsVideoSize(String sn, int size) {
        return updateColumn(ChannelEntity.COL_VIDEOPLAYSTREAM_SIZE, size, ChannelEntity.COL_DSN, sn);
    }

    public int updateChannelTrackFollowStatus(String sn, boolean on) {
        // On writes the constant ChannelEntity.TRACK_FOLLOW_STATUS_ON, and off writes the literal
        // "off".
        return updateColumn(ChannelEntity.COL_TRACK_FOLLOW_STATUS, on ? ChannelEntity.TRACK_FOLLOW_STATUS_ON : "off",
                ChannelEntity.COL_DSN, sn);
    }

    /** Stores the alarm types the channel of the device reports (its alarm subscription); 0 when it has no row. */
    public int updateChannelAlarm(String sn, int num, List<String> alarmTypes) {
        ChannelEntity stored = getChannelBySNAndNum(sn, num);
        if (stored == null) {
            return 0;
        }
        stored.setAlarmTypes(alarmTypes);
        if (alarmTypes == null || alarmTypes.isEmpty()) {
            // setAlarmTypes keeps the old column text for an empty list; the channel reports none now.
            stored.setAlarmTypesString("");
        }
        return update(stored);
    }

    /** Deletes the channels of the device with serial number sn. */
    public int deleteBySn(String sn) {
        return deleteEq(ChannelEntity.COL_DSN, sn);
    }
}
