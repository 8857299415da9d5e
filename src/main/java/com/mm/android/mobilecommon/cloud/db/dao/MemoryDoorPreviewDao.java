/*
 * Reads and clears the door-preview memory table through CloudDao, so an SQL error gives an empty
 * list or is only logged. Each getInstance call makes a new DAO.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;

import java.util.List;

/** The remembered open channels ({@link MemoryDoorPreviewEntity}) of the account. */
public class MemoryDoorPreviewDao extends CloudDao<MemoryDoorPreviewEntity> {

    private MemoryDoorPreviewDao(Context context, String account) {
        super(context, account, MemoryDoorPreviewEntity.class);
    }

    public static MemoryDoorPreviewDao getInstance(Context context, String account) {
        return new MemoryDoorPreviewDao(context, account);
    }

    public List<MemoryDoorPreviewEntity> getMemoryPreviewList() {
        return all();
    }

    public void deleteAllMemoryPreview() {
        // The count of deleted rows, or -1, is dropped, so callers learn nothing of failure.
        deleteAll();
    }
}
