package e.a.b.b.a;

import android.database.ContentObserver;

/**
 * Stand-in for an outside observer of the device's id provider (no registry here serves it): on a
 * change its client queries the id again.
 */
public final class d_2 extends ContentObserver {
    public final c_2 client;
    public final int type;
    public final String appId;

    public d_2(c_2 client, int type, String appId) {
        super(null);
        this.client = client;
        this.type = type;
        this.appId = appId;
    }

    @Override
    public void onChange(boolean selfChange) {
        client.b(type, appId);
    }
}
