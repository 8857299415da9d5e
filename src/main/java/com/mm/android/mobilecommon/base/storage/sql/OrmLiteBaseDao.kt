/*
 * Base for ORMLite DAOs: a subclass supplies getDao(), and every helper here fetches that DAO
 * again on each call and reports failure with a value instead of throwing. Failed writes and
 * deletes return -1, failed queries an empty ArrayList and createIfNotExists null, while
 * createOrUpdate and clearTable only print the trace. The database helper is looked up once, at
 * construction, from the application context.
 */
package com.mm.android.mobilecommon.base.storage.sql

import android.content.Context
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException
import sdk.AppContext

abstract class OrmLiteBaseDao<T>(context: Context?) {
    /**
     * Throws IllegalArgumentException with this message on null; keeping only the application
     * context means the DAO holds no Activity.
     */
    protected var mContext: Context = requireNotNull(context) { "Context can't be null!" }.applicationContext
    protected var mDatabaseHelper: OrmLiteSqliteOpenHelper = AppContext.getAppProvider().getSqliteHelper(mContext)

    @Throws(SQLException::class)
    abstract fun getDao(): Dao<T, Int>
    /**
     * Unlike the other helpers, this one prints nothing on failure and just returns -1.
     */
    fun add(t: T): Int {
        return try {
            getDao().create(t)
        } catch (e: SQLException) {
            -1
        }
    }

    fun clearTable(c: Class<T>) {
        try {
            TableUtils.clearTable(mDatabaseHelper.connectionSource, c)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun createIfNotExists(t: T): T? {
        return try {
            getDao().createIfNotExists(t)
        } catch (e: SQLException) {
            e.printStackTrace()
            null
        }
    }

    fun createOrUpdate(t: T) {
        try {
            getDao().createOrUpdate(t)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun delete(t: T): Int {
        return try {
            getDao().delete(t)
        } catch (e: SQLException) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Builds WHERE columnName = value and returns every matching row, which may be none.
     */
    fun query(columnName: String?, value: Any?): List<T> {
        return try {
            val builder = getDao().queryBuilder()
            builder.where().eq(columnName, value)
            builder.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList()
        }
    }

    fun queryAll(): List<T> {
        return try {
            getDao().queryForAll()
        } catch (e: SQLException) {
            e.printStackTrace()
            ArrayList()
        }
    }

    fun update(t: T): Int {
        return try {
            getDao().update(t)
        } catch (e: SQLException) {
            e.printStackTrace()
            -1
        }
    }

    fun delete(list: List<T>?): Int {
        return try {
            getDao().delete(list)
        } catch (e: SQLException) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Deletes every row whose column equals value and returns the count ORMLite reports, or -1 on
     * SQLException.
     */
    fun delete(columnName: String?, value: Any?): Int {
        return try {
            val builder: DeleteBuilder<*, *> = getDao().deleteBuilder()
            builder.where().eq(columnName, value)
            builder.delete()
        } catch (e: SQLException) {
            e.printStackTrace()
            -1
        }
    }
}
