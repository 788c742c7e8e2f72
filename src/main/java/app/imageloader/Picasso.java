/*
 * Loads images on one worker thread and delivers them on the main thread. enqueue answers a
 * memory-cache hit at once; otherwise run, on the worker, loads through the first RequestHandler
 * that accepts the request, decodes, applies the transformations in order, caches the bitmap under
 * the action's key and posts complete or error to mainHandler. A daemon thread cancels the actions
 * whose references reach referenceQueue, and a cancelled action is skipped both before loading and
 * before delivery.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.Arrays;
import java.util.List;

/**
 * Loads images off the main thread: each Action is loaded by the first RequestHandler that can
 * handle it, decoded, transformed, kept in the memory cache and completed on the main thread.
 */
public class Picasso {
    public enum LoadedFrom { MEMORY, DISK, NETWORK }

    private static Picasso singleton;

    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    public final List<RequestHandler> requestHandlers;
    /**
     * Sized in bytes, not entries: the budget is an eighth of the heap limit and each bitmap
     * counts its getByteCount, so a 256 MB limit gives a 32 MB cache, of which a 40×40 ARGB_8888
     * bitmap takes 6,400 bytes.
     */
    public final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler worker;

    public Picasso(Context context) {
        // The asset handler is tried before the network handler, and run takes the first match.
        requestHandlers = Arrays.asList(new AssetRequestHandler(context), new NetworkRequestHandler());
        HandlerThread thread = new HandlerThread("Picasso-worker");
        thread.start();
        worker = new Handler(thread.getLooper());
        // It shares the worker's looper, so its messages and the loads run one at a time on the
        // same thread.
        new PollingHandler(thread.getLooper()).sendEmptyMessage(0);

        // Cancels the action of each target that has been collected.
        Thread cleanup = new Thread(() -> {
            // remove blocks until a reference is enqueued, and each one is cast to
            // Action.TargetReference, so only such references may be registered with this queue.
            // Interruption ends the loop.
            while (true) {
                try {
                    ((Action.TargetReference<?>) referenceQueue.remove()).action.cancel();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Picasso-refQueue");
        cleanup.setDaemon(true);
        cleanup.start();
    }

    /** The shared instance, made from the application context. */
    public static synchronized Picasso with(Context context) {
        // Built once. Synchronization stops two first calls from making two instances, and the
        // application context keeps the singleton from holding an activity.
        if (singleton == null) {
            singleton = new Picasso(context.getApplicationContext());
        }
        return singleton;
    }

    public RequestCreator load(String path) {
        return new RequestCreator(this, Uri.parse(path));
    }

    /** Completes from the memory cache at once, or loads on the worker thread. */
    public void enqueue(Action<?> action) {
        Bitmap cached = action.skipMemoryCache ? null : cache.get(action.key);
        if (cached != null) {
            action.complete(cached, LoadedFrom.MEMORY);
        } else {
            worker.post(() -> run(action));
        }
    }

    void run(Action<?> action) {
        if (action.cancelled) {
            return;
        }
        try {
            RequestHandler handler = null;
            for (RequestHandler candidate : requestHandlers) {
                if (candidate.canHandle(action.request)) {
                    handler = candidate;
                    break;
                }
            }
            // A missing handler, a failed load and a null decode all become IOException, and so
            // reach action.error on the main thread.
            if (handler == null) {
                throw new IOException("Unrecognized type of request: " + action.request.uri);
            }
            RequestHandler.Result result = handler.load(action.request, 0);
            Bitmap bitmap;
            try (okio.BufferedSource source = okio.Okio.buffer(result.source)) {
                bitmap = BitmapFactory.decodeStream(source.inputStream());
            }
            if (bitmap == null) {
                throw new IOException("Failed to decode " + action.request.uri);
            }
            // Each transformation gets the previous one's output, so order matters: a chain [a, b]
            // yields b(a(decoded)).
            for (Transformation transformation : action.request.transformations) {
                bitmap = transformation.transform(bitmap);
            }
            if (!action.skipMemoryCache) {
                cache.put(action.key, bitmap);
            }
            Bitmap loaded = bitmap;
            // Cancellation is checked again because the action may be cancelled while the load ran
            // on the worker.
            mainHandler.post(() -> {
                if (!action.cancelled) {
                    action.complete = true;
                    action.complete(loaded, result.loadedFrom);
                }
            });
        } catch (IOException e) {
            mainHandler.post(() -> {
                if (!action.cancelled) {
                    action.error(e);
                }
            });
        }
    }
}
