/*
 * Maps prompt-tone entries to and from rows of a six-column SQLite table for greenDAO. The two
 * bindValues overloads fill bind slots 1 to 6, and the readEntity pair reads columns offset to
 * offset+5 in the same order, so Properties, the CREATE TABLE text, the slots and the offsets must
 * change together. No column uses a converter: text fields are bound as strings, and the flag and
 * index as integers. The file path is stored exactly as given, and nothing here opens or checks
 * the file.
 */
package com.transsion.oraimosound.other.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping for CYToneBean rows in CYTONE_BEAN, keyed by a nullable Long id that SQLite
 * assigns on insert.
 */
public class CYToneBeanDao extends AbstractDao<CYToneBean, Long> {

    /**
     * Same table name as the quoted one in createTable and dropTable.
     */
    public static final String TABLENAME = "CYTONE_BEAN";

    /**
     * Properties of entity CYToneBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * A boolean property in an INTEGER NOT NULL column: true is written as 1, and any non-zero
         * value reads back as true.
         */
        public final static Property IsCustom = new Property(2, boolean.class, "isCustom", false, "IS_CUSTOM");
        public final static Property CustomIndex = new Property(3, int.class, "customIndex", false, "CUSTOM_INDEX");
        public final static Property DeviceTag = new Property(4, String.class, "deviceTag", false, "DEVICE_TAG");
        /**
         * A plain String column; a null path is stored as NULL and reads back as null.
         */
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "FILE_PATH");
    }


    public CYToneBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no unique index, so inserting two beans with equal fields gives two rows;
        // AUTOINCREMENT keeps deleted ids from being handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"CYTONE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IS_CUSTOM\" INTEGER NOT NULL ," + // 2: isCustom
                "\"CUSTOM_INDEX\" INTEGER NOT NULL ," + // 3: customIndex
                "\"DEVICE_TAG\" TEXT," + // 4: deviceTag
                "\"FILE_PATH\" TEXT);"); // 5: filePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes every stored tone row; with ifExists false, a missing table makes
        // execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CYTONE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CYToneBean entity) {
        // The statement is reused across beans, so clearing makes the skipped slots NULL rather
        // than the last bean's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Booleans are stored as 1 or 0.
        stmt.bindLong(3, entity.getIsCustom() ? 1L: 0L);
        stmt.bindLong(4, entity.getCustomIndex());
 
        String deviceTag = entity.getDeviceTag();
        if (deviceTag != null) {
            stmt.bindString(5, deviceTag);
        }
 
        String filePath = entity.getFilePath();
        // A null path leaves slot 6 NULL.
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement; both must bind the
     * same slots in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CYToneBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getIsCustom() ? 1L: 0L);
        stmt.bindLong(4, entity.getCustomIndex());
 
        String deviceTag = entity.getDeviceTag();
        if (deviceTag != null) {
            stmt.bindString(5, deviceTag);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CYToneBean readEntity(Cursor cursor, int offset) {
        // Reads six columns starting at offset; with offset 2, for example, the id is column 2 and
        // the file path column 7.
        CYToneBean entity = new CYToneBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getShort(offset + 2) != 0, // isCustom
            cursor.getInt(offset + 3), // customIndex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deviceTag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // filePath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CYToneBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // A stored 0 reads as false, and any other value as true.
        entity.setIsCustom(cursor.getShort(offset + 2) != 0);
        entity.setCustomIndex(cursor.getInt(offset + 3));
        entity.setDeviceTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /**
     * Stores the rowid SQLite produced in the bean, so it then passes hasKey and can be updated or
     * deleted.
     */
    @Override
    protected final Long updateKeyAfterInsert(CYToneBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CYToneBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once the bean carries an id, whether insert assigned it, a read set it or it was set by
     * hand.
     */
    @Override
    public boolean hasKey(CYToneBean entity) {
        return entity.getId() != null;
    }

    /**
     * Allows update() and refresh of rows that already exist.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
