package com.transsion.oraimosound.other.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema upgrade that keeps rows: the given DAOs' tables are copied to temporary tables, all
 * tables are dropped and created anew through the listener, and the rows are copied back in the
 * columns the old and new tables share. A new NOT NULL column that the old table lacks gets 0.
 */
public class MigrationHelper {

    /**
     * The caller supplies how every table is dropped and created.
     */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
            Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // A DaoConfig is built here only to read the table name that the DAO class declares.
            String table = new DaoConfig(db, daoClass).tablename;
            if (!tableExists(db, table)) {
                continue;
            }
            // Removes any earlier copy with the same name, so the CREATE ... AS that follows does
            // not fail.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
            // CREATE TABLE AS copies the rows and column names but not constraints or keys; only
            // the data is needed here.
            db.execSQL("CREATE TEMPORARY TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
            saved.add(table);
        }

        // Drop is called with ifExists true and create with ifNotExists false, so every table is
        // actually recreated from the new definitions.
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);

        for (String table : saved) {
            String temp = table + "_TEMP";
            List<String> oldColumns = new ArrayList<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + temp + "\")", null);
            while (cursor.moveToNext()) {
                oldColumns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();

            List<String> columns = new ArrayList<>();
            List<String> values = new ArrayList<>();
            cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            while (cursor.moveToNext()) {
                String column = cursor.getString(cursor.getColumnIndex("name"));
                // Example: the old columns are _id and CONTENT, and the new ones are _id, CONTENT
                // and TIMESTAMP NOT NULL. This gives INSERT (_id, CONTENT, TIMESTAMP) SELECT _id,
                // CONTENT, 0. A new nullable column is left out and ends up NULL, and an old
                // column that no longer exists is not copied.
                if (oldColumns.contains(column)) {
                    columns.add("\"" + column + "\"");
                    values.add("\"" + column + "\"");
                } else if (cursor.getInt(cursor.getColumnIndex("notnull")) != 0) {
                    // greenDAO's NOT NULL columns are its primitive ones (numbers, booleans).
                    columns.add("\"" + column + "\"");
                    values.add("0");
                }
            }
            cursor.close();

            db.execSQL("INSERT INTO \"" + table + "\" (" + TextUtils.join(",", columns) + ") SELECT "
                    + TextUtils.join(",", values) + " FROM \"" + temp + "\"");
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table});
        boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return exists;
    }
}
