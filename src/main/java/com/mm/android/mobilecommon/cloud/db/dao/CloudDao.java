package com.mm.android.mobilecommon.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared part of the account-database DAOs: the ORMLite DAO of one entity class in the account's
 * {@link DatabaseHelper}. SQL errors are logged and answered with -1, null or an empty list.
 */
abstract class CloudDao<T> {

    protected final Dao<T, Integer> dao;

    protected CloudDao(Context context, String account, Class<T> clazz) {
        try {
            dao = DatabaseHelper.getHelper(context, account).getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException("No DAO for " + clazz.getSimpleName(), e);
        }
    }

    public int add(T t) {
        try {
            return dao.create(t);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    protected List<T> queryEq(String column, Object value) {
        try {
            return dao.queryForEq(column, value);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    protected T first(String column, Object value) {
        List<T> list = queryEq(column, value);
        return list.isEmpty() ? null : list.get(0);
    }

    protected List<T> all() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    protected int update(T t) {
        try {
            return dao.update(t);
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Sets one column on the rows whose whereColumn equals whereValue; returns the rows changed or -1. */
    protected int updateColumn(String column, Object value, String whereColumn, Object whereValue) {
        try {
            com.j256.ormlite.stmt.UpdateBuilder<T, Integer> ub = dao.updateBuilder();
            ub.updateColumnValue(column, value).where().eq(whereColumn, whereValue);
            return ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Deletes the rows whose column equals value; returns the rows deleted or -1. */
    protected int deleteEq(String column, Object value) {
        try {
            com.j256.ormlite.stmt.DeleteBuilder<T, Integer> db = dao.deleteBuilder();
            db.where().eq(column, value);
            return db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }

    protected int deleteAll() {
        try {
            return dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
