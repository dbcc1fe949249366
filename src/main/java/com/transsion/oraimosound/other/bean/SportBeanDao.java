/*
 * Maps SportBean objects to rows of the SPORT_BEAN table for greenDAO: Properties describes the
 * columns for queries, createTable and dropTable manage the schema, bindValues writes an entity
 * into an insert or update statement, and readKey and readEntity build entities back from a
 * cursor. All of these share one column order, _id, deviceTag, count, time, timeTag, year, month,
 * day, so a Property ordinal, its statement slot (ordinal plus one) and its cursor offset must
 * stay aligned. After an insert, updateKeyAfterInsert copies the new row id back into the entity.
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
 * The key type is Long so that an entity with no id yet can be told apart from one that has a row.
 */
public class SportBeanDao extends AbstractDao<SportBean, Long> {

    public static final String TABLENAME = "SPORT_BEAN";

    /**
     * Properties of entity SportBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceTag = new Property(1, String.class, "deviceTag", false, "DEVICE_TAG");
        public final static Property Count = new Property(2, int.class, "count", false, "COUNT");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        /**
         * TimeTag backs the unique index created in createTable, so two rows can never share one
         * time tag.
         */
        public final static Property TimeTag = new Property(4, String.class, "timeTag", false, "TIME_TAG");
        public final static Property Year = new Property(5, int.class, "year", false, "YEAR");
        public final static Property Month = new Property(6, int.class, "month", false, "MONTH");
        public final static Property Day = new Property(7, int.class, "day", false, "DAY");
    }


    public SportBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SportBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so a repeated call with ifNotExists
        // true changes nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_TAG\" TEXT," + // 1: deviceTag
                "\"COUNT\" INTEGER NOT NULL ," + // 2: count
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"TIME_TAG\" TEXT," + // 4: timeTag
                "\"YEAR\" INTEGER NOT NULL ," + // 5: year
                "\"MONTH\" INTEGER NOT NULL ," + // 6: month
                "\"DAY\" INTEGER NOT NULL );"); // 7: day
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SPORT_BEAN_TIME_TAG ON \"SPORT_BEAN\"" +
                " (\"TIME_TAG\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SportBean entity) {
        // The statement is reused across entities, so without clearing it a null id, deviceTag or
        // timeTag would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, which makes SQLite assign the next AUTOINCREMENT id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceTag = entity.getDeviceTag();
        if (deviceTag != null) {
            stmt.bindString(2, deviceTag);
        }
        // Primitive fields are always bound, matching their NOT NULL columns; a bean that was
        // never filled in stores 0.
        stmt.bindLong(3, entity.getCount());
        stmt.bindLong(4, entity.getTime());
 
        String timeTag = entity.getTimeTag();
        if (timeTag != null) {
            stmt.bindString(5, timeTag);
        }
        stmt.bindLong(6, entity.getYear());
        stmt.bindLong(7, entity.getMonth());
        stmt.bindLong(8, entity.getDay());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SportBean entity) {
        // Same binding as the overload above, for the platform SQLiteStatement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String deviceTag = entity.getDeviceTag();
        if (deviceTag != null) {
            stmt.bindString(2, deviceTag);
        }
        stmt.bindLong(3, entity.getCount());
        stmt.bindLong(4, entity.getTime());
 
        String timeTag = entity.getTimeTag();
        if (timeTag != null) {
            stmt.bindString(5, timeTag);
        }
        stmt.bindLong(6, entity.getYear());
        stmt.bindLong(7, entity.getMonth());
        stmt.bindLong(8, entity.getDay());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at the first column of this entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SportBean readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor: with offset 0 the id is
        // column 0 and day is column 7; nullable columns become null, the NOT NULL ones are read
        // directly.
        SportBean entity = new SportBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // deviceTag
            cursor.getInt(offset + 2), // count
            cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timeTag
            cursor.getInt(offset + 5), // year
            cursor.getInt(offset + 6), // month
            cursor.getInt(offset + 7) // day
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SportBean entity, int offset) {
        // Refreshes an existing entity in place, using the same column positions as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCount(cursor.getInt(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setTimeTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setYear(cursor.getInt(offset + 5));
        entity.setMonth(cursor.getInt(offset + 6));
        entity.setDay(cursor.getInt(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SportBean entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, so later updates and deletes find
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SportBean entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SportBean entity) {
        // An entity counts as stored once it has an id, whether set by hand or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to run update() on these entities, not only insert and delete.
        return true;
    }
    
}
