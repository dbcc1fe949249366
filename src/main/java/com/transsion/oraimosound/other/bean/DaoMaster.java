package com.transsion.oraimosound.other.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the greenDAO schema: creates and drops the tables of all five DAOs and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Version 1 files are upgraded through DBHelper.onUpgrade, which carries their rows over.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each DAO creates its own table. A new entity's DAO must be added here, in dropAllTables
        // and in the constructor alike.
        CYDeviceBeanDao.createTable(db, ifNotExists);
        CYEqBeanDao.createTable(db, ifNotExists);
        CYToneBeanDao.createTable(db, ifNotExists);
        HistoryRecordBeanDao.createTable(db, ifNotExists);
        SportBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CYDeviceBeanDao.dropTable(db, ifExists);
        CYEqBeanDao.dropTable(db, ifExists);
        CYToneBeanDao.dropTable(db, ifExists);
        HistoryRecordBeanDao.dropTable(db, ifExists);
        SportBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        // Raising SCHEMA_VERSION makes the open helper run its upgrade on existing database files.
        super(db, SCHEMA_VERSION);
        // DaoSession looks up each config in daoConfigMap by DAO class, so a DAO left out here
        // fails when a session is built.
        registerDaoClass(CYDeviceBeanDao.class);
        registerDaoClass(CYEqBeanDao.class);
        registerDaoClass(CYToneBeanDao.class);
        registerDaoClass(HistoryRecordBeanDao.class);
        registerDaoClass(SportBeanDao.class);
    }

    public DaoSession newSession() {
        // Uses the session-wide identity scope: loading the same key twice within one session
        // gives the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; upgrades
     * are left to the subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A fresh file has no tables, so plain CREATE TABLE is used, and an existing table
            // would raise an error.
            createAllTables(db, false);
        }
    }

}
