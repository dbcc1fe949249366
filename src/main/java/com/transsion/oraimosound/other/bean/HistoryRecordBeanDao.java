/*
 * Maps HistoryRecordBean to and from SQLite rows. createTable and dropTable manage the table,
 * bindValues fills insert and update statements, readKey and readEntity rebuild values from a
 * cursor, and updateKeyAfterInsert copies the new row id back into the entity. The column
 * positions 0, 1 and 2 (id, content, timestamp) must agree across Properties, the CREATE
 * statement, the cursor reads and the bind indexes, which are one higher because SQL parameters
 * start at 1.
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
 * greenDAO mapping for HistoryRecordBean rows in HISTORY_RECORD_BEAN, keyed by a nullable Long id
 * that SQLite assigns on insert.
 */
public class HistoryRecordBeanDao extends AbstractDao<HistoryRecordBean, Long> {

    public static final String TABLENAME = "HISTORY_RECORD_BEAN";

    /**
     * Properties of entity HistoryRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets that readEntity uses; true marks Id as the
         * primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
    }


    public HistoryRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT lets SQLite choose the id when none is bound. TIMESTAMP is NOT NULL
        // because the field is a primitive long, while CONTENT may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"TIMESTAMP\" INTEGER NOT NULL );"); // 2: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryRecordBean entity) {
        // The statement is reused, so it must be cleared first; otherwise a null id or content
        // would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getTimestamp());
    }

    /**
     * This does the same binding for Android's own SQLiteStatement; the two overloads must be kept
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryRecordBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getTimestamp());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; offset + 0 is the id column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HistoryRecordBean readEntity(Cursor cursor, int offset) {
        // timestamp is read without an isNull check because its column is NOT NULL.
        HistoryRecordBean entity = new HistoryRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2) // timestamp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HistoryRecordBean entity, int offset) {
        // Overwrites every field of the given object in place, so refreshing it leaves no old
        // value behind.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HistoryRecordBean entity, long rowId) {
        // Example: a bean with a null id that is inserted as row 7 gets its id set to 7, and 7 is
        // returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HistoryRecordBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryRecordBean entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null argument; false
        // means the entity has no row id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows rows that are already stored to be updated through this DAO.
        return true;
    }
    
}
