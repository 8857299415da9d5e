package com.mm.android.mobilecommon.cloud.db.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A cloud channel that was open in the door preview when it was left, so it can be reopened: the
 * fields of {@link MemoryPreviewEntity}, kept in a table of their own.
 */
@DatabaseTable(tableName = "MemoryDoorPreview")
public class MemoryDoorPreviewEntity extends MemoryPreviewEntity {
}
