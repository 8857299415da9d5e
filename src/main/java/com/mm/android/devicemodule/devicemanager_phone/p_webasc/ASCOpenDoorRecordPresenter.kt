/*
 * Loads door-access open records for a device off the main thread and hands them to an
 * OpenDoorRecordView as display rows. getAcsOpenDoorRecords runs the AcsRecordService call on the
 * IO dispatcher. Back on the main dispatcher it hides the progress dialog and shows rows, an empty
 * view or an error. convertRecords turns each message into an AccessControlOpenRecord using
 * formatRecordTime and the shared dateFormat. uninit cancels pending loads through the shared
 * scope.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_webasc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity
import com.mm.android.mobilecommon.entity.doorAccess.DoorAccessCardRecordMessage
import com.mm.android.mobilecommon.exception.BusinessException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Subscription

class ASCOpenDoorRecordPresenter(val view: OpenDoorRecordView,
                                 private val context: Context): OpenDoorRecordPresenter {
    val recordService = AcsRecordService()
    fun onResume() {

    }

    override fun uninit() {
        scope.coroutineContext.cancelChildren()
    }

    override fun dispatchBundleData(bundle: Bundle) {

    }

    override fun dispatchIntentData(intent: Intent) {

    }

    fun addRxSubscription(subscription: Subscription) {

    }

    /**
     * Main-dispatcher scope for every load. The SupervisorJob keeps one failed child from
     * cancelling the scope, and cancelChildren in uninit stops running loads while leaving the
     * scope usable for later ones.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * No query date is passed; the offset is forwarded unchanged to the service.
     */
    override fun getAcsOpenDoorRecords(deviceEntity: DeviceEntity, offset: Int) {
        scope.launch {
            var asRecords: List<DoorAccessCardRecordMessage>? = null
            var tipCode: Int? = null
            var tipMsg: String? = null
            withContext(Dispatchers.IO) {
                // Only BusinessException is caught, and its description becomes the error message
                // shown to the view.
                try {
                    asRecords = recordService.getDoorAccessRecords(deviceEntity, null, offset)
                } catch (e: BusinessException) {
                    tipCode = e.errorCode
                    tipMsg = e.errorDescription
                }
            }
            view.hideProgressDialog()
            // A non-null list, even an empty one, counts as success. A null list falls through to
            // showRecordsError. That happens after a caught exception, or when the service itself
            // returns null, in which case the message is null.
            asRecords?.let {
                if (asRecords!!.isEmpty()) {
                    view.showEmptyView()
                } else {
                    view.showOpenDoorRecords(convertRecords(asRecords!!))
                }
                return@launch
            }
            view.showRecordsError(tipMsg)
        }
    }

    private fun convertRecords(response: List<DoorAccessCardRecordMessage>): ArrayList<AccessControlOpenRecord> {
        val arrays: ArrayList<AccessControlOpenRecord> = ArrayList()
        val size = response.size
        for (i in 0 until size) {
            val record = AccessControlOpenRecord(0)
            val data = response[i]
            // createTime is multiplied by 1000 because SimpleDateFormat.format reads a Number as
            // epoch milliseconds. The resulting yyyy-MM-dd HH:mm:ss string is then rewritten to
            // the shorter MM/dd HH:mm:ss form.
            val formatTime = formatRecordTime(dateFormat.format(data.createTime * 1000))
            record.recordTime = formatTime
            val simpleDateFormat1 = SimpleDateFormat("MM/dd", Locale.US)
            // Today's month/day, in the same default time zone as the record times, so it can be
            // compared with the record's MM/dd part.
            val daySimpleDateFormat = simpleDateFormat1.format(Date())
            // A parse failure yields "", which splits into one part, so time, date
            // and showDate stay unset for that record.
            val split = formatTime.split(" ").toTypedArray()
            if (split.isNotEmpty() && split.size == 2) {
                record.time = split[1]
                record.date = split[0]
                // The date is shown for records not from today that start a new day
                record.showDate =
                        if (i == 0) {
                            // The first row shows its date unless it is today. Later rows also
                            // need a date different from the previous row's, so consecutive rows
                            // of one day show it only once.
                            daySimpleDateFormat == null || daySimpleDateFormat != split[0]
                        } else {
                            (daySimpleDateFormat == null || daySimpleDateFormat != split[0])
                            && split[0] != arrays[i - 1].date
                        }
            }
            // Only status 1 counts as a successful opening; every other value is a failure.
            record.success = data.status == 1
            record.cardName = data.cardName
            record.userId = data.userId
            record.method = data.method
            record.errorCode = data.errorCode
            arrays.add(record)
        }
        return arrays
    }

    /**
     * Reparses a yyyy-MM-dd HH:mm:ss string and rewrites it without the year. Any exception during
     * parsing returns an empty string instead.
     */
    private fun formatRecordTime(srcTime: String): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        try {
            val date = simpleDateFormat.parse(srcTime)
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date.time
            return SimpleDateFormat("MM/dd HH:mm:ss", Locale.US).format(calendar.time)
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Shared formatter for record timestamps, set up at construction before any load can reach
     * convertRecords. It is only used on the main dispatcher.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
}
