/*
 * Builds a storage object whose storageStrategy is chosen once, in init, from the builder's mode.
 * Mode 1 gives a new SPStorageStrategy, mode 2 gives the shared SQLiteStorageStrategy instance,
 * and any other value falls back to SPStorageStrategy.
 */
package com.mm.android.mobilecommon.base.storage

import android.content.Context

class DMSSStorage(builder: Builder) {

    private val storageMode: Int = builder.storageMode
    val context: Context = builder.context
    lateinit var storageStrategy: StorageStrategy

    init {
        // 1: SharedPreferences，2: SQLite
        if (storageMode == 1) {
            storageStrategy = SPStorageStrategy(context)
        } else if (storageMode == 2) {
            storageStrategy = SQLiteStorageStrategy.getInstance(context)
        }
        if (!this::storageStrategy.isInitialized) {// 未知模式按默认（SP）处理
            storageStrategy = SPStorageStrategy(context)
        }
    }

    class Builder {
        var storageMode: Int = 1
        lateinit var context: Context

        fun storageMode(storageMode: Int): Builder {
            this.storageMode = storageMode
            return this
        }
        /**
         * build sets the lateinit context that the DMSSStorage constructor reads, so it must be
         * the last call. storageMode stays 1 if never set.
         */
        fun build(context: Context): DMSSStorage {
            this.context = context
            return DMSSStorage(this)
        }
    }
}
