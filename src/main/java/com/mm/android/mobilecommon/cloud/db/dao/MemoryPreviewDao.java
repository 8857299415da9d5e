/*
 * Reads and clears the preview memory table through CloudDao, so an SQL error gives an empty list
 * or is only logged. Each getInstance call makes a new DAO.
 */
package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;

import java.util.List;

/** The remembered open channels ({@link MemoryPreviewEntity}) of the account. */
public class MemoryPreviewDao extends CloudDao<MemoryPreviewEntity> {

    private MemoryPreviewDao(Context context, String account) {
        super(context, account, MemoryPreviewEntity.class);
    }

    public static MemoryPreviewDao getInstance(Context context, String account) {
        return new MemoryPreviewDao(context, account);
    }

    public List<MemoryPreviewEntity> getMemoryPreviewList() {
        return all();
    }

    public void deleteAllMemoryPreview() {
        // The count of deleted rows, or -1, is dropped here.
        deleteAll();
    }
}
