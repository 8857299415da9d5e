/*
 * Declares the typed storage operations that DMSSStorage exposes through storageStrategy,
 * implemented by SPStorageStrategy and SQLiteStorageStrategy. Every call names a storeLocation
 * first. In SQLiteStorageStrategy that name is a key into its DAO maps, such as
 * "door_access_temp_password_table".
 */
package com.mm.android.mobilecommon.base.storage

interface StorageStrategy {
    /**
     * Query results are nullable, so an implementation can report an absent value or an unknown
     * location with null, as SQLiteStorageStrategy.queryObject does.
     */
    fun queryInt(storeLocation: String, field: String): Int?
    fun queryBoolean(storeLocation: String, field: String): Boolean?
    fun queryString(storeLocation: String, field: String): String?
    fun queryFloat(storeLocation: String, field: String): Float?
    fun queryDouble(storeLocation: String, field: String): Double?
    fun queryObject(storeLocation: String, field: String, value: String): MutableList<Any>?

    fun addInt(storeLocation: String, field: String, value: Int)
    fun addBoolean(storeLocation: String, field: String, value: Boolean)
    fun addString(storeLocation: String, field: String, value: String)
    fun addFloat(storeLocation: String, field: String, value: Float)
    fun addDouble(storeLocation: String, field: String, value: Double)
    fun addArray(storeLocation: String, fields: Array<String>, values: Array<Any>)
    fun addObject(storeLocation: String, obj: Any)

    fun delete(storeLocation: String, field: String)
    /**
     * One overload removes by field name and the other removes a whole object.
     * SQLiteStorageStrategy handles the object form by casting obj to its location's entity type.
     */
    fun delete(storeLocation: String, obj: Any)

    fun update(storeLocation: String, field: String, value: String)
    fun update(storeLocation: String, field: String, value: Boolean)
    fun update(storeLocation: String, field: String, value: Int)
    fun update(storeLocation: String, field: String, value: Float)
    fun update(storeLocation: String, field: String, value: Double)
    fun update(storeLocation: String, fields: Array<String>, value: Array<Any>)
    fun update(storeLocation: String, obj: Any)
}
