/*
 * Gives the door-access temporary-password entity its ORMLite DAO and wraps the base helpers so
 * callers get a Boolean or a nullable list instead of an exception. Each wrapper calls the
 * matching base method, which already turns an SQLException into -1 or an empty list, and then
 * catches any other exception itself.
 */
package com.mm.android.mobilecommon.base.storage.sql

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.mm.android.mobilecommon.entity.message.dbEntity.DoorAccessTempPassword
import java.sql.SQLException

/**
 * 访客密码
 *
 */
class DoorAccessTempPasswordDao(context: Context) :
    OrmLiteBaseDao<DoorAccessTempPassword>(context) {
    @Throws(SQLException::class)
    override fun getDao(): Dao<DoorAccessTempPassword, Int> =
        mDatabaseHelper.getDao(DoorAccessTempPassword::class.java)

    /**
     * Returns null only when a non-SQL exception escapes query; an SQLException there yields an
     * empty list instead.
     */
    fun queryObject(columnName: String?, value: Any?): List<Any>? {
        return try {
            query(columnName, value)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun addObject(tempPassword: DoorAccessTempPassword): Boolean =
        try {
            // Only the -1 that the base add returns on SQLException maps to false here.
            add(tempPassword) != -1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    fun updateObject(tempPassword: DoorAccessTempPassword): Boolean =
        try {
            update(tempPassword) != -1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    fun deleteObject(tempPassword: DoorAccessTempPassword): Boolean =
        try {
            delete(tempPassword) != -1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
}
