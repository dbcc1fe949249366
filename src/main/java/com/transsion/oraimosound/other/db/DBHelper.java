/*
 * Opens the database named by DBNAME through greenDAO's DaoMaster.OpenHelper and, when the schema
 * version rises, hands the upgrade to MigrationHelper with the DAO classes of five tables and
 * callbacks that drop or create all tables through DaoMaster. isExistColumn is a separate check
 * that looks a column name up in a table's stored CREATE statement.
 */
package com.transsion.oraimosound.other.db;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.util.LogUtils;
import com.transsion.oraimosound.other.bean.CYDeviceBeanDao;
import com.transsion.oraimosound.other.bean.CYEqBeanDao;
import com.transsion.oraimosound.other.bean.CYToneBeanDao;
import com.transsion.oraimosound.other.bean.DaoMaster;
import com.transsion.oraimosound.other.bean.HistoryRecordBeanDao;
import com.transsion.oraimosound.other.bean.SportBeanDao;

import org.greenrobot.greendao.database.Database;

public class DBHelper extends DaoMaster.OpenHelper {

    public final static String DBNAME = "cyheadset-db";

    public DBHelper(Context context){
        // A null cursor factory makes the database use the default cursors.
        super(context, DBNAME, null);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtils.i("onUpgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
        // The callbacks only delegate to DaoMaster, so the generated table list decides what is
        // dropped and recreated.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifNotExists) {
                DaoMaster.dropAllTables(db, ifNotExists);
            }
        }, CYDeviceBeanDao.class, CYEqBeanDao.class, CYToneBeanDao.class, HistoryRecordBeanDao.class,
                SportBeanDao.class
        );
    }

    public static boolean isExistColumn(Database db, String tableName, String columnName) {
        // The table's CREATE statement text is read from sqlite_master; no row comes back when the
        // table doesn't exist.
        Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE type='table' AND name=?;",
                new String[]{tableName});
        // A missing table makes moveToFirst false and gives false; otherwise this is a plain
        // substring test, so a name inside a longer one also matches, such as "TAG" inside
        // "DEVICE_TAG".
        boolean exists = cursor.moveToFirst() && cursor.getString(0).indexOf(columnName) >= 0;
        cursor.close();
        return exists;
    }
}
