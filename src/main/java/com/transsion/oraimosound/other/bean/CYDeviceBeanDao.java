/*
 * Maps device beans to and from rows of one SQLite table for greenDAO. createTable and dropTable
 * shape the schema, the two bindValues overloads write a bean into 18 bind slots, and readKey and
 * the two readEntity methods read the same columns back from a cursor. Properties, the CREATE
 * TABLE text, the bind slots and the cursor offsets share one column order, so a change to one
 * must be made in all four. A null id on insert gets its key from SQLite, and updateKeyAfterInsert
 * stores that key in the bean. The EQ band list is written and read as text through one
 * EqValueConverter held by the DAO.
 */
package com.transsion.oraimosound.other.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.transsion.oraimosound.other.db.EqValueConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping for CYDeviceBean rows in CYDEVICE_BEAN, keyed by a nullable Long id that SQLite
 * assigns on insert. Only the stored fields are columns; battery, connection and SDK state are
 * not.
 */
public class CYDeviceBeanDao extends AbstractDao<CYDeviceBean, Long> {

    /**
     * Same table name as the quoted one in createTable and dropTable; changing it here alone would
     * leave those statements on the old name.
     */
    public static final String TABLENAME = "CYDEVICE_BEAN";

    /**
     * Properties of entity CYDeviceBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 17 must match the cursor offsets in readEntity and, plus one, the bind
         * indexes in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Text properties declared with object types map to nullable TEXT columns and can read
         * back as null.
         */
        public final static Property Tag = new Property(1, String.class, "tag", false, "TAG");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property BleName = new Property(3, String.class, "bleName", false, "BLE_NAME");
        public final static Property BleAddress = new Property(4, String.class, "bleAddress", false, "BLE_ADDRESS");
        public final static Property ClassicsName = new Property(5, String.class, "classicsName", false, "CLASSICS_NAME");
        public final static Property ClassicsAddress = new Property(6, String.class, "classicsAddress", false, "CLASSICS_ADDRESS");
        /**
         * A primitive int maps to a NOT NULL column, so bindValues binds it without a null check
         * and readEntity reads it with getInt directly.
         */
        public final static Property DeviceType = new Property(7, int.class, "deviceType", false, "DEVICE_TYPE");
        public final static Property LastEqMode = new Property(8, int.class, "lastEqMode", false, "LAST_EQ_MODE");
        public final static Property LastEqPosition = new Property(9, int.class, "lastEqPosition", false, "LAST_EQ_POSITION");
        /**
         * Typed as String because the column holds the converter's text form while the bean holds
         * a List<Float>, so a query on this property compares text, not numbers.
         */
        public final static Property LastEqValue = new Property(10, String.class, "lastEqValue", false, "LAST_EQ_VALUE");
        /**
         * Primitive long values, this one and LastTime, go into NOT NULL INTEGER columns through
         * bindLong and come back through getLong.
         */
        public final static Property LastConnectTime = new Property(11, long.class, "lastConnectTime", false, "LAST_CONNECT_TIME");
        public final static Property LastTonePosition = new Property(12, int.class, "lastTonePosition", false, "LAST_TONE_POSITION");
        public final static Property LastLedMode = new Property(13, int.class, "lastLedMode", false, "LAST_LED_MODE");
        public final static Property Location = new Property(14, String.class, "location", false, "LOCATION");
        public final static Property Longitude = new Property(15, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(16, String.class, "latitude", false, "LATITUDE");
        public final static Property LastTime = new Property(17, long.class, "lastTime", false, "LAST_TIME");
    }

    /**
     * One converter instance serves both writing and reading, so the text it produces is the text
     * it later parses.
     */
    private final EqValueConverter lastEqValueConverter = new EqValueConverter();

    /**
     * The config carries the column metadata built from Properties and the statements greenDAO
     * prepares for this table.
     */
    public CYDeviceBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index creation become no-ops on an
        // existing database, for example CREATE TABLE IF NOT EXISTS "CYDEVICE_BEAN" (...); with
        // false, an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL _id on insert gets a new rowid, and AUTOINCREMENT keeps the rowids of deleted
        // rows from being reused; each NOT NULL column matches a primitive bean field, and the
        // TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CYDEVICE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TAG\" TEXT," + // 1: tag
                "\"EMAIL\" TEXT," + // 2: email
                "\"BLE_NAME\" TEXT," + // 3: bleName
                "\"BLE_ADDRESS\" TEXT," + // 4: bleAddress
                "\"CLASSICS_NAME\" TEXT," + // 5: classicsName
                "\"CLASSICS_ADDRESS\" TEXT," + // 6: classicsAddress
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 7: deviceType
                "\"LAST_EQ_MODE\" INTEGER NOT NULL ," + // 8: lastEqMode
                "\"LAST_EQ_POSITION\" INTEGER NOT NULL ," + // 9: lastEqPosition
                "\"LAST_EQ_VALUE\" TEXT," + // 10: lastEqValue
                "\"LAST_CONNECT_TIME\" INTEGER NOT NULL ," + // 11: lastConnectTime
                "\"LAST_TONE_POSITION\" INTEGER NOT NULL ," + // 12: lastTonePosition
                "\"LAST_LED_MODE\" INTEGER NOT NULL ," + // 13: lastLedMode
                "\"LOCATION\" TEXT," + // 14: location
                "\"LONGITUDE\" TEXT," + // 15: longitude
                "\"LATITUDE\" TEXT," + // 16: latitude
                "\"LAST_TIME\" INTEGER NOT NULL );"); // 17: lastTime
        // Add Indexes
        // TAG (account e-mail + classic address) carries a unique index, so insertOrReplace of a
        // device that is already stored, even from a fresh bean without id, replaces its row
        // instead of adding a second one.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_CYDEVICE_BEAN_TAG ON \"CYDEVICE_BEAN\"" +
                " (\"TAG\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops IDX_CYDEVICE_BEAN_TAG together with its table, so no separate DROP INDEX is
        // needed; with ifExists false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CYDEVICE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills the 1-based bind slots in column order, so each slot is the property ordinal plus one,
     * for example tag in slot 2. This overload serves greenDAO's Database wrapper and the next one
     * the Android SQLiteStatement, so the two must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CYDeviceBean entity) {
        // The statement is reused across entities, so clearing first makes every slot skipped
        // below for a null field NULL instead of the previous bean's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves slot 1 NULL, which lets SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // getTag() is computed from the signed-in e-mail and the classic address, so the stored
        // tag always follows them.
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
 
        String bleName = entity.getBleName();
        if (bleName != null) {
            stmt.bindString(4, bleName);
        }
 
        String bleAddress = entity.getBleAddress();
        if (bleAddress != null) {
            stmt.bindString(5, bleAddress);
        }
 
        String classicsName = entity.getClassicsName();
        if (classicsName != null) {
            stmt.bindString(6, classicsName);
        }
 
        String classicsAddress = entity.getClassicsAddress();
        if (classicsAddress != null) {
            stmt.bindString(7, classicsAddress);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(8, entity.getDeviceType());
        stmt.bindLong(9, entity.getLastEqMode());
        stmt.bindLong(10, entity.getLastEqPosition());
 
        List<Float> lastEqValue = entity.getLastEqValue();
        // A null list is stored as NULL, and the converter is only called with a non-null list.
        if (lastEqValue != null) {
            stmt.bindString(11, lastEqValueConverter.convertToDatabaseValue(lastEqValue));
        }
        stmt.bindLong(12, entity.getLastConnectTime());
        stmt.bindLong(13, entity.getLastTonePosition());
        stmt.bindLong(14, entity.getLastLedMode());
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(15, location);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(16, longitude);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(17, latitude);
        }
        // Slot 18 is the last column; a new column would need slot 19 here and in the other
        // overload, plus offset 18 in both readers.
        stmt.bindLong(18, entity.getLastTime());
    }

    /**
     * Mirrors the DatabaseStatement overload slot for slot, for the Android statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CYDeviceBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(2, tag);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
 
        String bleName = entity.getBleName();
        if (bleName != null) {
            stmt.bindString(4, bleName);
        }
 
        String bleAddress = entity.getBleAddress();
        if (bleAddress != null) {
            stmt.bindString(5, bleAddress);
        }
 
        String classicsName = entity.getClassicsName();
        if (classicsName != null) {
            stmt.bindString(6, classicsName);
        }
 
        String classicsAddress = entity.getClassicsAddress();
        if (classicsAddress != null) {
            stmt.bindString(7, classicsAddress);
        }
        stmt.bindLong(8, entity.getDeviceType());
        stmt.bindLong(9, entity.getLastEqMode());
        stmt.bindLong(10, entity.getLastEqPosition());
 
        List<Float> lastEqValue = entity.getLastEqValue();
        if (lastEqValue != null) {
            stmt.bindString(11, lastEqValueConverter.convertToDatabaseValue(lastEqValue));
        }
        stmt.bindLong(12, entity.getLastConnectTime());
        stmt.bindLong(13, entity.getLastTonePosition());
        stmt.bindLong(14, entity.getLastLedMode());
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(15, location);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(16, longitude);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(17, latitude);
        }
        stmt.bindLong(18, entity.getLastTime());
    }

    /**
     * Reads only the primary key from the first column of the entity's block; a NULL _id gives
     * null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new bean from 18 consecutive columns starting at offset, which is 0 for a plain
     * query and larger when other columns come first in the row; with offset 5, tag is column 6
     * and lastTime column 22.
     */
    @Override
    public CYDeviceBean readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which must match the column
        // order; the isNull guards keep nullable columns null instead of the 0 that getLong
        // returns for a NULL _id.
        CYDeviceBean entity = new CYDeviceBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tag
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bleName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bleAddress
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // classicsName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // classicsAddress
            cursor.getInt(offset + 7), // deviceType
            cursor.getInt(offset + 8), // lastEqMode
            cursor.getInt(offset + 9), // lastEqPosition
            cursor.isNull(offset + 10) ? null : lastEqValueConverter.convertToEntityProperty(cursor.getString(offset + 10)), // lastEqValue
            cursor.getLong(offset + 11), // lastConnectTime
            cursor.getInt(offset + 12), // lastTonePosition
            cursor.getInt(offset + 13), // lastLedMode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // location
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // longitude
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // latitude
            cursor.getLong(offset + 17) // lastTime
        );
        return entity;
    }
     
    /**
     * Refills an existing bean in place from the same columns; bean fields that have no column
     * keep their current values.
     */
    @Override
    public void readEntity(Cursor cursor, CYDeviceBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBleName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBleAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClassicsName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClassicsAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviceType(cursor.getInt(offset + 7));
        entity.setLastEqMode(cursor.getInt(offset + 8));
        entity.setLastEqPosition(cursor.getInt(offset + 9));
        // A NULL column gives a null list; otherwise the converter parses the stored text back
        // into band values.
        entity.setLastEqValue(cursor.isNull(offset + 10) ? null : lastEqValueConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setLastConnectTime(cursor.getLong(offset + 11));
        entity.setLastTonePosition(cursor.getInt(offset + 12));
        entity.setLastLedMode(cursor.getInt(offset + 13));
        entity.setLocation(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLongitude(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLatitude(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLastTime(cursor.getLong(offset + 17));
     }
    
    /**
     * Receives the rowid SQLite produced for the insert, so the bean then passes hasKey and later
     * update or delete calls can find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(CYDeviceBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * A null entity gives a null key rather than an exception.
     */
    @Override
    public Long getKey(CYDeviceBean entity) {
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
    public boolean hasKey(CYDeviceBean entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO write changes back with update and refresh a bean from its row.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
