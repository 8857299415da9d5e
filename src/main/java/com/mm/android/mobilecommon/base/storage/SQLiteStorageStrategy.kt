/*
 * Routes StorageStrategy calls to DAO objects keyed by a store-location name, as one process-wide
 * instance created through getInstance. The init block registers each location twice: its DAO in
 * mDaoMap and the DAO class in mClassMap. queryObject, addObject, delete(obj) and update(obj)
 * first compare the mClassMap entry with DoorAccessTempPasswordDao::class, then cast the mDaoMap
 * entry and forward the call. init registers only "door_access_temp_password_table", so for other
 * names those four methods return null or do nothing.
 */
package com.mm.android.mobilecommon.base.storage

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.mm.android.mobilecommon.base.storage.sql.DoorAccessTempPasswordDao
import com.mm.android.mobilecommon.entity.message.dbEntity.DoorAccessTempPassword

/**
 * SQLite增删改查参照逻辑
 */
class SQLiteStorageStrategy private constructor(var context: Context): StorageStrategy {

    /**
     * Maps a location name to its DAO instance. The entry is what the operations cast and call, so
     * its type must match the class recorded under the same key in mClassMap.
     */
    val mDaoMap = HashMap<String,Any>()
    /**
     * Maps a location name to the KClass of that location's DAO. Each operation checks this type
     * tag before casting the mDaoMap entry; a missing key yields null, which matches no tag.
     */
    val mClassMap = HashMap<String,Any>()
    lateinit var dao: Dao<*, Int?>

    init {
        mDaoMap["door_access_temp_password_table"] =
            DoorAccessTempPasswordDao(context)
        mClassMap["door_access_temp_password_table"] =
            DoorAccessTempPasswordDao::class
    }

    companion object {
        @Volatile
        var instance: SQLiteStorageStrategy? = null

        fun getInstance(context: Context): SQLiteStorageStrategy {
            if (instance == null) {
                synchronized(SQLiteStorageStrategy::class) {
                    if (instance == null) {
                        instance = SQLiteStorageStrategy(context)
                    }
                }
            }
            return instance!!
        }
    }

    override fun queryInt(storeLocation: String, field: String): Int? {
        TODO("Not yet implemented")
    }

    override fun queryBoolean(storeLocation: String, field: String): Boolean? {
        TODO("Not yet implemented")
    }

    override fun queryString(storeLocation: String, field: String): String? {
        TODO("Not yet implemented")
    }

    override fun queryFloat(storeLocation: String, field: String): Float? {
        TODO("Not yet implemented")
    }

    override fun queryDouble(storeLocation: String, field: String): Double? {
        TODO("Not yet implemented")
    }

    /**
     * Returns what the location's DAO gives for the field/value pair, copied into a new
     * MutableList<Any> by toMutableList. The result is null when the location is not registered or
     * the DAO returns null.
     */
    override fun queryObject(storeLocation: String, field: String, value: String): MutableList<Any>? {
        var list: MutableList<Any>? = null
        if (mClassMap[storeLocation] == DoorAccessTempPasswordDao::class) {
            list = (mDaoMap[storeLocation] as DoorAccessTempPasswordDao)
                .queryObject(field, value)?.toMutableList<Any>()
        }

        return list
    }

    override fun addInt(storeLocation: String, field: String, value: Int) {
        TODO("Not yet implemented")
    }

    override fun addBoolean(storeLocation: String, field: String, value: Boolean) {
        TODO("Not yet implemented")
    }

    override fun addString(storeLocation: String, field: String, value: String) {
        TODO("Not yet implemented")
    }

    override fun addFloat(storeLocation: String, field: String, value: Float) {
        TODO("Not yet implemented")
    }

    override fun addDouble(storeLocation: String, field: String, value: Double) {
        TODO("Not yet implemented")
    }

    override fun addArray(storeLocation: String, fields: Array<String>, values: Array<Any>) {
        TODO("Not yet implemented")
    }

    /**
     * Stores obj through the location's DAO. obj must be a DoorAccessTempPassword for this
     * location, or the cast throws ClassCastException; an unregistered location is silently
     * ignored.
     */
    override fun addObject(storeLocation: String, obj: Any) {
        if (mClassMap[storeLocation] == DoorAccessTempPasswordDao::class) {
            (mDaoMap[storeLocation] as DoorAccessTempPasswordDao)
                .addObject(obj as DoorAccessTempPassword)
        }
    }

    override fun delete(storeLocation: String, field: String) {
        TODO("Not yet implemented")
    }

    /**
     * Uses the same routing and cast rule as addObject, forwarding to the DAO's deleteObject.
     */
    override fun delete(storeLocation: String, obj: Any) {
        if (mClassMap[storeLocation] == DoorAccessTempPasswordDao::class) {
            (mDaoMap[storeLocation] as DoorAccessTempPasswordDao)
                .deleteObject(obj as DoorAccessTempPassword)
        }
    }

    override fun update(storeLocation: String, field: String, value: String) {
        TODO("Not yet implemented")
    }

    override fun update(storeLocation: String, field: String, value: Boolean) {
        TODO("Not yet implemented")
    }

    override fun update(storeLocation: String, field: String, value: Int) {
        TODO("Not yet implemented")
    }

    override fun update(storeLocation: String, field: String, value: Float) {
        TODO("Not yet implemented")
    }

    override fun update(storeLocation: String, field: String, value: Double) {
        TODO("Not yet implemented")
    }

    override fun update(storeLocation: String, fields: Array<String>, value: Array<Any>) {
        TODO("Not yet implemented")
    }

    /**
     * Uses the same routing and cast rule as addObject, forwarding to the DAO's updateObject.
     */
    override fun update(storeLocation: String, obj: Any) {
        if (mClassMap[storeLocation] == DoorAccessTempPasswordDao::class) {
            (mDaoMap[storeLocation] as DoorAccessTempPasswordDao)
                .updateObject(obj as DoorAccessTempPassword)
        }
    }


}
