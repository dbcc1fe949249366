// Stand-in for the JieLi audio library (not served): the music files of MediaStore, reloaded (and told
// to the observers) when MediaStore changes.
package com.jieli.audio.media_player;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JL_LocalMusicLoader {
    private final ContentResolver resolver;
    private final List<MusicObserver> observers = new CopyOnWriteArrayList<>();
    private final ContentObserver contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            refreshLoad();
        }
    };

    public JL_LocalMusicLoader(Context context, ContentResolver resolver) {
        this.resolver = resolver;
        resolver.registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
    }

    public void registerMusicObserver(MusicObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void unregisterMusicObserver(MusicObserver observer) {
        observers.remove(observer);
    }

    public List<Music> loadAll() {
        List<Music> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ARTIST};
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String url = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
                list.add(new Music((int) id, cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                        cursor.getInt(4), cursor.getString(5), url, "", 0));
            }
        } catch (SecurityException e) {
            return list;
        }
        return list;
    }

    public void refreshLoad() {
        List<Music> list = loadAll();
        for (MusicObserver o : observers) o.onMusicListChange(list);
    }

    public void release() {
        resolver.unregisterContentObserver(contentObserver);
        observers.clear();
    }
}
