// Stand-in for the host's media store provider (authority "media"), for Robolectric runs: Robolectric's
// own refuses the legacy _data column this app writes and queries. Rows live in an in-memory database.
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * The images (content://media/external/images/media) and video (content://media/external/video/media)
 * tables, and their rows by id. As the system does, an insert works out title (the file name without
 * extension) and bucket_display_name (the parent folder's name) from _data when they are not given,
 * and date_added (now, in seconds) when it is not given.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] TABLES = {"images", "video"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Even codes are a table, odd codes a row of it.
        for (int i = 0; i < TABLES.length; i++) {
            // Only external images and video are matched; audio, files or internal-volume URIs,
            // which the system serves, make table() throw IllegalArgumentException.
            MATCHER.addURI("media", "external/" + TABLES[i] + "/media", 2 * i);
            MATCHER.addURI("media", "external/" + TABLES[i] + "/media/#", 2 * i + 1);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database is in memory, so rows last only as long as this provider object, whereas
        // the system keeps them on disk.
        db = SQLiteDatabase.create(null);
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                    + " title TEXT, bucket_display_name TEXT, date_added INTEGER, mime_type TEXT, duration INTEGER)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs),
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues row = new ContentValues(values);
        String path = row.getAsString("_data");
        // Nothing is read from the file: /sdcard/DCIM/Camera/clip.mp4 gives title clip and bucket
        // Camera from the path text alone.
        if (path != null) {
            File file = new File(path);
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (!row.containsKey("title")) {
                row.put("title", dot > 0 ? name.substring(0, dot) : name);
            }
            if (!row.containsKey("bucket_display_name") && file.getParentFile() != null) {
                row.put("bucket_display_name", file.getParentFile().getName());
            }
        }
        if (!row.containsKey("date_added")) {
            row.put("date_added", System.currentTimeMillis() / 1000);
        }
        long id = db.insert(table, null, row);
        if (id == -1) {
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Always null, whereas the system answers with the table's or row's MIME type.
        return null;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match / 2];
    }

    private static boolean isRow(Uri uri) {
        return MATCHER.match(uri) % 2 == 1;
    }

    /** A row URI narrows the selection to its id, which goes in as the first argument. */
    private static String where(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) {
            return selectionArgs;
        }
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[extra + 1];
        args[0] = uri.getLastPathSegment();
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return args;
    }
}
