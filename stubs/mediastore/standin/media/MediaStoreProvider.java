// Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric does not
// have: the phone's table of media files. insert() takes a file's path (MediaColumns.DATA) and,
// as the media scanner does, reads its size from the file and its duration with
// MediaMetadataRetriever; query() answers for one item (".../<id>") or a whole collection, with
// the columns asked for. Tests and examples register it under MediaStore.AUTHORITY.
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] COLUMNS = {BaseColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DURATION};

    /** Each row with its collection's uri. */
    private final List<ContentValues> rows = new ArrayList<>();
    private final List<Uri> collections = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = values.getAsString(MediaStore.MediaColumns.DATA);
        row.put(BaseColumns._ID, rows.size() + 1);
        row.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) row.put(MediaStore.MediaColumns.DURATION, Long.parseLong(duration));
        } catch (Exception e) {
            // Not a video or audio file: no duration.
        }
        rows.add(row);
        collections.add(uri);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    /**
     * Selection, its arguments and sortOrder are ignored, so every matching row comes back in
     * insert order; Android's media provider filters and sorts by them.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        String last = uri.getLastPathSegment();
        boolean item = last != null && last.matches("\\d+");
        for (int i = 0; i < rows.size(); i++) {
            if (item ? uri.equals(ContentUris.withAppendedId(collections.get(i), i + 1)) : uri.equals(collections.get(i))) {
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    values[c] = rows.get(i).get(columns[c]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Nothing is deleted here, unlike Android's provider.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
