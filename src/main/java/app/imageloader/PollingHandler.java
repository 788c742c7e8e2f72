/*
 * Keeps a self-renewing one-second message cycle running on its looper once a first message is
 * sent.
 */
package app.imageloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class PollingHandler extends Handler {
    public PollingHandler(Looper looper) {
        super(looper);
    }

    // Re-posts a message to itself every second
    @Override
    public void handleMessage(Message msg) {
        this.sendMessageDelayed(this.obtainMessage(), 1000L);
    }
}
