package e.a.b.b.a;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for an outside client of the device's OAID id provider (no registry here serves it).
 * It reads the id from the provider content://com.vivo.vms.IdProvider/IdentifierId/OAID, column
 * "value".
 */
public final class c_2 {
    public static final String AUTHORITY = "com.vivo.vms.IdProvider";
    public static final Uri OAID_URI = Uri.parse("content://" + AUTHORITY + "/IdentifierId/OAID");

    /** The application context. */
    public static Context a;
    /** Whether the device has the id provider. */
    public static boolean b;
    /** The observer registered for id changes. */
    public static d_2 c;
    /** The id last read. */
    public static String h;
    /** The one client. */
    public static c_2 i;

    public static synchronized c_2 a(Context context) {
        if (i == null) {
            a = context.getApplicationContext();
            ContentProviderClient client = a.getContentResolver().acquireContentProviderClient(AUTHORITY);
            b = client != null;
            if (client != null) {
                client.release();
            }
            i = new c_2();
        }
        return i;
    }

    /** Queries the provider and keeps the id in h. */
    public void b(int type, String appId) {
        Cursor cursor = a.getContentResolver().query(OAID_URI, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    h = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                }
            } finally {
                cursor.close();
            }
        }
    }
}
