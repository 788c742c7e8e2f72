/*
 * Base for one pending image load: it bundles the request, target size, error fallback, cache key
 * and tag, and holds the target only weakly. Subclasses supply complete and error to deliver the
 * outcome.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public abstract class Action<T> {
    public final Picasso picasso;
    public final Request request;
    /**
     * Registered with picasso.referenceQueue so that, once the target is collected, the enqueued
     * reference still carries its action.
     */
    public final WeakReference<T> targetRef;
    public final boolean skipMemoryCache;
    public final int targetWidth;
    public final int targetHeight;
    public final int errorResId;
    public final String key;
    public final Object tag;
    public final Drawable errorDrawable;
    /**
     * cancel only sets this flag; it leaves the target reference in place.
     */
    public boolean cancelled;
    public boolean complete;

    public Action(Picasso picasso, T target, Request request, int targetWidth, int targetHeight, int errorResId, Drawable errorDrawable, String key, Object tag, boolean skipMemoryCache) {
        this.picasso = picasso;
        this.request = request;
        this.targetRef = target == null ? null : new TargetReference<>(this, target, picasso.referenceQueue);
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.skipMemoryCache = skipMemoryCache;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // A null tag falls back to the action itself, so tag is never null.
        this.tag = tag == null ? this : tag;
    }

    public void cancel() {
        this.cancelled = true;
    }

    public T getTarget() {
        // Null both when no target was given and after the target has been garbage collected.
        return this.targetRef == null ? null : this.targetRef.get();
    }

    public abstract void complete(Bitmap bitmap, Picasso.LoadedFrom from);

    public abstract void error(Exception exception);

    /**
     * Weak reference that remembers its owning action, so whoever polls the queue can map a
     * cleared target back to that action.
     */
    public static class TargetReference<M> extends WeakReference<M> {
        public final Action action;

        public TargetReference(Action action, M referent, ReferenceQueue<? super M> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
