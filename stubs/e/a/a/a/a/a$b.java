package e.a.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for an outside client of the open-id service (no registry here serves it). The bound
 * service answers transaction 1 (package name, id type) with the id as a string.
 */
public final class a$b {
    /** The bound service's binder, null while unbound. */
    public IBinder a;
    /** The lock that waits for the connection. */
    public final Object d = new Object();
    /** Keeps the binder and wakes the waiters; clears it on disconnect. */
    public final ServiceConnection e_4 = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            a = service;
            synchronized (d) {
                d.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            a = null;
        }
    };

    /** Asks the bound service for the id of type for this package. */
    public String a(Context context, String type) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(context.getPackageName());
            data.writeString(type);
            a.transact(1, data, reply, 0);
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /** Holds the one instance. */
    public static final class b_2 {
        public static final a$b a = new a$b();
    }
}
