/*
 * Keeps two SQLite tables of Music rows, a play history and a collection, each keyed by the pair
 * of id and title, and turns query results back into Music objects. Callers share one cached
 * instance, and the SQLiteOpenHelper base opens the database file on the first read or write call,
 * at which point onCreate or onUpgrade builds both tables. Inserts replace any row with the same
 * key and stamp it with the current time in milliseconds, which the finder methods sort on, newest
 * first. Collecting or uncollecting a track also rewrites the collect flag of the matching history
 * row.
 */
package com.jieli.audio.media_player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
class JL_MusicDbManager extends SQLiteOpenHelper {
    /**
     * Cached instance handed out by getInstance; it keeps the Context passed on the first call, so
     * later calls ignore whatever context they give.
     */
    private static JL_MusicDbManager mInstance;

    private static final String JL_MUSIC_DB_NAME = "jl_music_db.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int JL_MUSIC_DB_VERSION = 1;//数据库版本
    private static final String JL_HISTORY_MUSIC_TABLE_NAME = "jl_history_music_table";
    private static final String JL_COLLECT_MUSIC_TABLE_NAME = "jl_collect_music_table";//收藏表

    private static final String COLUME_ID = "id";
    private static final String COLUME_TITLE = "title";
    private static final String COLUME_ALBUM = "album";
    private static final String COLUME_DURATION = "duration";
    private static final String COLUME_SIZE = "size";
    private static final String COLUME_ARTIST = "artist";
    private static final String COLUME_URL = "url";
    private static final String COLUME_COVERURL = "coverUrl";
    private static final String COLUME_COLLECT = "collect";
    private static final String COLUME_LOCAL = "local";
    private static final String COLUME_DOWNLOAD = "download";
    private static final String COLUME_TIME = "time";
    private String tag = getClass().getSimpleName();

    /**
     * Builds the helper only; no database file is opened until getReadableDatabase or
     * getWritableDatabase is first called.
     */
    JL_MusicDbManager(Context context) {
        super(context, JL_MUSIC_DB_NAME, null, JL_MUSIC_DB_VERSION);
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, whatever context
     * is passed later.
     */
    public static JL_MusicDbManager getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new JL_MusicDbManager(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }


    /**
     * Both tables have the same columns and the composite key (id, title), so one id can appear
     * once per distinct title. They differ only in defaults: collect defaults to 0 in history and
     * 1 in the collection, and time defaults to local datetime text in history but has no default
     * in the collection. The "if not EXISTS" clause lets this run again from onUpgrade without
     * touching tables already present.
     */
    private void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if not EXISTS " + JL_HISTORY_MUSIC_TABLE_NAME + "(" +
                COLUME_ID + " INT   NOT NULL  ," +
                COLUME_TITLE + " VARCHAR(255) ," +
                COLUME_ALBUM + " VARCHAR(255) ," +
                COLUME_DURATION + " INT  DEFAULT 0 ," +
                COLUME_SIZE + " INT  DEFAULT 0 ," +
                COLUME_ARTIST + " VARCHAR(255) ," +
                COLUME_URL + " VARCHAR(255) ," +
                COLUME_COVERURL + " VARCHAR(255) ," +
                COLUME_COLLECT + " BOOLEAN DEFAULT 0 ," +
                COLUME_LOCAL + " INT DEFAULT 0 ," +
                COLUME_DOWNLOAD + " INT  DEFAULT 1 ," +
                COLUME_TIME + " timestamp not null default (datetime('now','localtime'))  ," +
                "PRIMARY KEY(" + COLUME_ID + ", " + COLUME_TITLE + "))"
        );
        db.execSQL("CREATE TABLE if not EXISTS " + JL_COLLECT_MUSIC_TABLE_NAME + "(" +
                COLUME_ID + " INT   NOT NULL  ," +
                COLUME_TITLE + " VARCHAR(255) ," +
                COLUME_ALBUM + " VARCHAR(255) ," +
                COLUME_DURATION + " INT  DEFAULT 0 ," +
                COLUME_SIZE + " INT  DEFAULT 0 ," +
                COLUME_ARTIST + " VARCHAR(255) ," +
                COLUME_URL + " VARCHAR(255) ," +
                COLUME_COVERURL + " VARCHAR(255) ," +
                COLUME_COLLECT + " BOOLEAN DEFAULT 1 ," +
                COLUME_LOCAL + " INT DEFAULT 0 ," +
                COLUME_DOWNLOAD + " INT  DEFAULT 1 ," +
                COLUME_TIME + " int not null ," +
                "PRIMARY KEY(" + COLUME_ID + ", " + COLUME_TITLE + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only creates absent tables; existing tables keep their rows and columns unchanged.
        createTable(db);
    }

    public List<Music> findHistoryMusic(int limit) {
        // A limit of 0 or below drops the LIMIT clause so every row is returned; limit 20 appends
        // " LIMIT 20". Newest rows come first because inserts store the current time in
        // milliseconds.
        String queryAllSQL = "SELECT * FROM " + JL_HISTORY_MUSIC_TABLE_NAME + "  ORDER by " + COLUME_TIME + " DESC " + (limit > 0 ? " LIMIT " + limit : "");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(queryAllSQL, null);
        // cursorToMusic gives null, not an empty list, when the table is empty, so callers must
        // handle null.
        List<Music> musicList = cursorToMusic(cursor);
        closeCursor(cursor);
        return musicList;
    }

    public List<Music> findLocalHistoryMusic(int limit) {
        // Same query as findHistoryMusic, narrowed to rows whose local column is 0.
        String queryAllSQL = "SELECT * FROM " + JL_HISTORY_MUSIC_TABLE_NAME + " WHERE " + COLUME_LOCAL + " = 0  ORDER by " + COLUME_TIME + " DESC " + (limit > 0 ? " LIMIT " + limit : "");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(queryAllSQL, null);
        List<Music> musicList = cursorToMusic(cursor);
        closeCursor(cursor);
        return musicList;
    }

    /**
     * Looks up the (id, title) pair in the collection table, matching a null title as "" the same
     * way inserts store it. Because (id, title) is the primary key the row count is 0 or 1, and 1
     * means collected; the collect column's value is not examined.
     */
    public boolean isCollected(Music music) {
        boolean isCollected = false;
        String querySQL = "SELECT " + COLUME_COLLECT + " FROM " + JL_COLLECT_MUSIC_TABLE_NAME + " WHERE "
                + COLUME_ID + " = ? and " + COLUME_TITLE + " =? ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(querySQL, new String[]{music.getId() + "", ((null != music.getTitle()) ? music.getTitle() : "")});
        if (null == cursor) {
            return false;
        }
        cursor.moveToFirst();
        if (cursor.getCount() == 1) {
            isCollected = true;
        }
        closeCursor(cursor);
        return isCollected;
    }

    /**
     * Same key lookup as isCollected, made against the history table.
     */
    public boolean isHistory(Music music) {
        boolean isHistory = false;
        String querySQL = "SELECT * FROM " + JL_HISTORY_MUSIC_TABLE_NAME + " WHERE "
                + COLUME_ID + " = ? and " + COLUME_TITLE + " =? " + "  ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(querySQL, new String[]{music.getId() + "", ((null != music.getTitle()) ? music.getTitle() : "")});
        if (null == cursor) {
            return false;
        }
        cursor.moveToFirst();
        if (cursor.getCount() == 1) {
            isHistory = true;
        }
        closeCursor(cursor);
        return isHistory;
    }

    public List<Music> findCollectedMusic(int limit) {
        // Limit handling matches findHistoryMusic: 0 or below returns every collected row, newest
        // first.
        String querySQL = "SELECT * FROM " + JL_COLLECT_MUSIC_TABLE_NAME + "   ORDER BY " + COLUME_TIME + " DESC " + ((limit > 0) ? "  LIMIT " + limit : "");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(querySQL, null);
        List<Music> musicList = cursorToMusic(cursor);
        closeCursor(cursor);
        return musicList;
    }

    /**
     * delete from the history.
     *
     * @param music music needed to delete.
     */
    public void deleteHistoryMusic(Music music) {
        // The numeric id is written into the SQL text and the title is bound as a parameter; a
        // null title becomes "" so it matches rows written by insertHistoryMusic.
        String deleteSQL = " DELETE FROM " + JL_HISTORY_MUSIC_TABLE_NAME + " WHERE " + COLUME_ID + " = " + music.getId() + " AND " +
                COLUME_TITLE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(deleteSQL, new Object[]{null == music.getTitle() ? "" : music.getTitle()});
    }

    /**
     * clear the history before the given date time.
     *
     * @param endTime is the time need to clear before.
     */
    public void deleteHistoryMusicByTime(Date endTime) {
        // Rows written by insertHistoryMusic hold milliseconds since the epoch in time, so this
        // removes entries played before endTime; with endTime at 1,000,000 ms a row with time
        // 999,999 goes and one with 1,000,000 stays. endTime must not be null.
        String deleteSQL = " DELETE FROM " + JL_HISTORY_MUSIC_TABLE_NAME +
                " WHERE " + COLUME_TIME + " < " + endTime.getTime();
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(deleteSQL);
    }

    public int getHistoryCount() {
        String counts = " SELECT COUNT(*) FROM " + JL_HISTORY_MUSIC_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(counts, null);
        if (null == cursor) {
            return 0;
        }

        cursor.moveToFirst();
        // COUNT(*) always returns exactly one row, so moveToFirst lands on it; the long is
        // narrowed to int and clamped to at least 0.
        int count = (int) cursor.getLong(0);
        closeCursor(cursor);
        return ((count > 0) ? count : 0);
    }

    public int getCollectCount() {
        String counts = " SELECT COUNT(*) FROM " + JL_COLLECT_MUSIC_TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(counts, null);
        if (null == cursor) {
            return 0;
        }
        cursor.moveToFirst();
        // Same single-row COUNT(*) read as getHistoryCount.
        int count = (int) cursor.getLong(0);
        closeCursor(cursor);
        return ((count > 0) ? count : 0);
    }


    /**
     * delete the music from the collection.
     *
     * @param music is the music will be deleted in the music collection list.
     */
    public void deleteCollectedMusic(Music music) {

        // Removes the collection row first and then clears the history row's collect flag on the
        // same handle; a pair absent from either table leaves that table unchanged.
        String deleteSQL = " DELETE FROM " + JL_COLLECT_MUSIC_TABLE_NAME + " WHERE " + COLUME_ID + " = " + music.getId() + " AND " +
                COLUME_TITLE + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(deleteSQL, new Object[]{null == music.getTitle() ? "" : music.getTitle()});
        //cancel history data Collection mark
        String updateSQL = " update " + JL_HISTORY_MUSIC_TABLE_NAME + " set " + COLUME_COLLECT + " = 0 " +
                " WHERE " + COLUME_ID + " = " + music.getId() + " and " + COLUME_TITLE + " = ?";
        db.execSQL(updateSQL, new Object[]{null == music.getTitle() ? "" : music.getTitle()});
    }

    /**
     * add the given music into the history table.
     *
     * @param music will be added to history
     */
    public void insertHistoryMusic(Music music) {
        // A null music is ignored without any write.
        if (null == music) {
            return;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUME_ID, music.getId());
        // Storing a null title as "" keeps the key column non-null and matches the "" used by
        // every lookup and delete.
        contentValues.put(COLUME_TITLE, (null == music.getTitle()) ? "" : music.getTitle());
        contentValues.put(COLUME_ALBUM, music.getAlbum());
        contentValues.put(COLUME_DURATION, music.getDuration());
        contentValues.put(COLUME_SIZE, music.getSize());
        contentValues.put(COLUME_ARTIST, music.getArtist());
        contentValues.put(COLUME_URL, music.getUrl());
        contentValues.put(COLUME_COVERURL, music.getCoverUrl());
        // The flag comes from the collection table rather than from the Music object, so a replay
        // keeps the history row in line with the collection; the boolean is stored as 1 or 0.
        contentValues.put(COLUME_COLLECT, isCollected(music));
        contentValues.put(COLUME_LOCAL, music.getLocal());
        contentValues.put(COLUME_DOWNLOAD, music.getDownload());
        // Milliseconds replace the datetime default, so replaying a track moves it to the top of
        // findHistoryMusic.
        contentValues.put(COLUME_TIME, new Date().getTime());
        // CONFLICT_REPLACE deletes any row with the same (id, title) before inserting, so a track
        // appears at most once in history.
        db.insertWithOnConflict(JL_HISTORY_MUSIC_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * add the music into collections.
     *
     * @param music will be added to collection.
     */
    public void insertCollectMusic(Music music) {
        if (null == music) {
            return;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUME_ID, music.getId());
        contentValues.put(COLUME_TITLE, (null == music.getTitle()) ? "" : music.getTitle());
        contentValues.put(COLUME_ALBUM, music.getAlbum());
        contentValues.put(COLUME_DURATION, music.getDuration());
        contentValues.put(COLUME_SIZE, music.getSize());
        contentValues.put(COLUME_ARTIST, music.getArtist());
        contentValues.put(COLUME_URL, music.getUrl());
        contentValues.put(COLUME_COVERURL, music.getCoverUrl());
        // Every collection row is stored with collect set to true, whatever the Music object says.
        contentValues.put(COLUME_COLLECT, true);
        contentValues.put(COLUME_LOCAL, music.getLocal());
        contentValues.put(COLUME_DOWNLOAD, music.getDownload());
        contentValues.put(COLUME_TIME, new Date().getTime());
        db.insertWithOnConflict(JL_COLLECT_MUSIC_TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        // The history row's flag is taken from music.isCollect() rather than forced to 1, and an
        // (id, title) pair that is not in history updates nothing.
        String SQL = " update " + JL_HISTORY_MUSIC_TABLE_NAME + " set " + COLUME_COLLECT + " = " +
                (music.isCollect() ? " 1 " : " 0 ") + " WHERE " + COLUME_ID + " = " + music.getId() + " and " + COLUME_TITLE + " = ?";
        db.execSQL(SQL, new Object[]{(null == music.getTitle()) ? "" : music.getTitle()});
    }

    public void release() {
        // getWritableDatabase opens the database if needed, so the check passes once it returns;
        // after close, a later call on this same instance opens it again.
        if (this.getWritableDatabase().isOpen()) {
            this.close();
        }
    }

    /**
     * Debug dump to Logcat of the collection table and then the history table, newest first; an
     * empty table logs nothing, not even its header line.
     */
    public void printAll() {
        String querySQL = "SELECT * FROM " + JL_COLLECT_MUSIC_TABLE_NAME + " ORDER by " + COLUME_TIME + " DESC ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(querySQL, null);
        List<Music> musicList = cursorToMusic(cursor);
        if (musicList != null) {
            Log.d(tag, "-------------------print collect data begin ----------------");
            for (Music music : musicList) {
                Log.d(tag, music.toString());
            }
        }


        String queryAllSQL = "SELECT * FROM " + JL_HISTORY_MUSIC_TABLE_NAME + " ORDER by " + COLUME_TIME + " DESC ";
        Cursor cursor1 = db.rawQuery(queryAllSQL, null);
        List<Music> musicList1 = cursorToMusic(cursor1);
        if (musicList1 != null) {
            Log.d(tag, "-------------------print history data begin ----------------");
            for (Music music : musicList1) {
                Log.d(tag, music.toString());
            }
            Log.d(tag, "-------------------print history data end ----------------");
        }
        closeCursor(cursor);
        closeCursor(cursor1);
    }

    /**
     * Maps every row of the cursor to a Music by column name, so the query must select each column
     * read below. Returns null when the cursor is null or empty, closing an empty cursor itself;
     * otherwise the caller still owns the cursor and must close it.
     */
    private List<Music> cursorToMusic(Cursor cursor) {
        if (null == cursor) {
            return null;
        }
        cursor.moveToFirst();
        if (cursor.getCount() < 1) {
            closeCursor(cursor);
            return null;
        }
        List<Music> musicList = new ArrayList<>();
        do {
            int id = cursor.getInt(cursor.getColumnIndex(COLUME_ID));
            String title = cursor.getString(cursor.getColumnIndex(COLUME_TITLE));
            String album = cursor.getString(cursor.getColumnIndex(COLUME_ALBUM));
            int duration = cursor.getInt(cursor.getColumnIndex(COLUME_DURATION));
            int size = cursor.getInt(cursor.getColumnIndex(COLUME_SIZE));
            String artist = cursor.getString(cursor.getColumnIndex(COLUME_ARTIST));
            String url = cursor.getString(cursor.getColumnIndex(COLUME_URL));
            String cover = cursor.getString(cursor.getColumnIndex(COLUME_COVERURL));
            int collect = cursor.getInt(cursor.getColumnIndex(COLUME_COLLECT));
            int local = cursor.getInt(cursor.getColumnIndex(COLUME_LOCAL));
            int download = cursor.getInt(cursor.getColumnIndex(COLUME_DOWNLOAD));

            // The time column is not read, so the returned objects carry no play or collect time.
            Music jl_music = new Music(id, title, album, duration, size, artist, url, cover, local);
            // Only a stored value of exactly 1 counts as collected.
            jl_music.setCollect(collect == 1);
            jl_music.setDownload(download);
            musicList.add(jl_music);
        } while (cursor.moveToNext());

        return musicList;
    }

    private void closeCursor(Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }

}
