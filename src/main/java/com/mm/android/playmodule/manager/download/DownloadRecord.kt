/*
 * Holds one download task's fixed id with its changeable status and path.
 */
package com.mm.android.playmodule.manager.download

class DownloadRecord(val taskId: Int) {
    var status: Int = -1
    var path: String = ""
}
