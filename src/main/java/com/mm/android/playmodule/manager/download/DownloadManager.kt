/*
 * Keeps one shared table of download records by task id; createRecord only issues an id, so
 * getRecord finds a record only after saveRecord stores it.
 */
package com.mm.android.playmodule.manager.download

import java.util.concurrent.atomic.AtomicInteger

class DownloadManager private constructor() {

    companion object {
        val instance: DownloadManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DownloadManager() }
    }

    private val nextTaskId = AtomicInteger(0)

    @Synchronized
    fun saveRecord(record: DownloadRecord) {
        records[record.taskId] = record
    }

    fun createRecord(): DownloadRecord {
        // Ids go 0, 1, 2 and onward, unique even across threads.
        return DownloadRecord(nextTaskId.getAndIncrement())
    }

    @Synchronized
    fun getRecord(taskId: Int): DownloadRecord? = records[taskId]

    private var records = hashMapOf<Int, DownloadRecord>()
}
