/*
 * Exposes downloaded files to other apps through content URIs, read-only, and always reports the
 * Android package archive MIME type. getUriForFile puts only the file name into the URI, and
 * fileForUri maps that name back into the app's external Downloads directory, or into the cache
 * directory when external storage is unavailable. A shared file must therefore live in that
 * directory to be found. query reports display name and size, openFile hands out a read-only
 * descriptor, and insert, update and delete change nothing.
 */
package com.calsanix.store;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

public class ApkFileProvider extends ContentProvider {

    public static final String AUTHORITY = "com.calsanix.store.apkprovider";

    /**
     * Only file.getName() is kept, so the parent directory of the argument is dropped.
     */
    public static Uri getUriForFile(File file) {
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("content").authority(AUTHORITY).appendPath(file.getName());
        return uri.build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private File fileForUri(Uri uri) {
        String filename = uri.getLastPathSegment();
        // Names containing a slash or ".." are refused, which limits lookups to plain names inside
        // the chosen directory; query then returns null and openFile throws.
        if (filename == null || filename.contains("/") || filename.contains("..")) {
            return null;
        }
        Context context = getContext();
        if (context == null) return null;
        
        // getExternalFilesDir returns null when shared storage is unavailable, and the cache
        // directory is used instead; the file must have been written to whichever directory is
        // chosen here.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, filename);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileForUri(uri);
        if (file == null) return null;

        String[] cols = projection;
        // With no projection, the cursor gets the two standard openable columns, and any requested
        // column other than these comes back null. A missing file still yields a row, with size 0
        // from File.length().
        if (cols == null || cols.length == 0) {
            cols = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }

        MatrixCursor cursor = new MatrixCursor(cols, 1);
        Object[] values = new Object[cols.length];
        for (int i = 0; i < cols.length; i++) {
            String col = cols[i];
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                values[i] = file.getName();
            } else if (OpenableColumns.SIZE.equals(col)) {
                values[i] = file.length();
            } else {
                values[i] = null;
            }
        }
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileForUri(uri);
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        // The file is opened read-only regardless of the requested mode.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
