package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for androidx's FileProvider (not served here): a(context, authority).b(file) gives the
 * file's content://authority/... Uri, and the provider declared in the manifest opens such a Uri's
 * file for reading.
 */
public class FileProvider extends ContentProvider {
    public static Paths a(Context context, String authority) {
        return new Paths(authority);
    }

    /** Maps files to content Uris under one authority. */
    public static final class Paths {
        public final String authority;

        Paths(String authority) {
            this.authority = authority;
        }

        public Uri b(File file) {
            return new Uri.Builder().scheme("content").authority(authority)
                    .encodedPath(Uri.encode(file.getAbsolutePath(), "/")).build();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
}
