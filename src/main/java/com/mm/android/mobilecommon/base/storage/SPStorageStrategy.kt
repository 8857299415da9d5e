/*
 * Implements StorageStrategy as the strategy DMSSStorage creates for mode 1 and for any mode other
 * than 1 or 2. It is therefore the default whenever the builder's storageMode is left unchanged.
 * Each DMSSStorage gets its own new instance, unlike the single shared SQLiteStorageStrategy. Its
 * methods answer the same read, add, delete and update calls the interface declares, each keyed by
 * a storeLocation plus a field name, field arrays or an object.
 */
package com.mm.android.mobilecommon.base.storage

import android.content.Context

/**
 * context is a plain constructor parameter, not a property, so it is not kept after construction
 * and no method here can read it.
 */
class SPStorageStrategy(context: Context): StorageStrategy {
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
     * Unlike the single-value queries, this one takes a field/value pair and returns a list,
     * matching the shape SQLiteStorageStrategy uses for DAO lookups.
     */
    override fun queryObject(storeLocation: String, field: String, value: String): MutableList<Any>? {
        TODO("Not yet implemented")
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

    override fun addObject(storeLocation: String, obj: Any) {
        TODO("Not yet implemented")
    }

    override fun delete(storeLocation: String, field: String) {
        TODO("Not yet implemented")
    }

    override fun delete(storeLocation: String, obj: Any) {
        TODO("Not yet implemented")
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

    override fun update(storeLocation: String, obj: Any) {
        TODO("Not yet implemented")
    }
}
