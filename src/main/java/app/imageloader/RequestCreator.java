/*
 * Collects the image Uri, its transformations and an error drawable for one load. into then builds
 * the cache key and an ImageViewAction and passes it to Picasso.enqueue; the action puts the
 * bitmap or the error image on its ImageView and tells the optional callback.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the request for one image and hands it to Picasso.
 */
public class RequestCreator {
    public final Picasso picasso;
    public final Uri uri;
    public final List<Transformation> transformations = new ArrayList<>();
    public int errorResId;
    public Drawable errorDrawable;

    public RequestCreator(Picasso picasso, Uri uri) {
        this.picasso = picasso;
        this.uri = uri;
    }

    public RequestCreator transform(Transformation transformation) {
        transformations.add(transformation);
        return this;
    }

    public RequestCreator error(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
        return this;
    }

    /** Loads into target; callback, which may be null, hears how it ended. */
    public void into(ImageView target, Callback callback) {
        StringBuilder key = new StringBuilder(uri.toString());
        for (Transformation transformation : transformations) {
            key.append('\n').append(transformation.key());
        }
        // The list is copied, so transform calls made on this creator afterwards do not change the
        // queued request.
        Request request = new Request(uri, new ArrayList<>(transformations));
        picasso.enqueue(new ImageViewAction(picasso, target, request, errorResId, errorDrawable, key.toString(), callback));
    }

    public interface Callback {
        void onSuccess();

        void onError(Exception e);
    }

    public static final class ImageViewAction extends Action<ImageView> {
        public final Callback callback;

        public ImageViewAction(Picasso picasso, ImageView target, Request request, int errorResId, Drawable errorDrawable, String key, Callback callback) {
            super(picasso, target, request, 0, 0, errorResId, errorDrawable, key, null, false);
            this.callback = callback;
        }

        @Override
        public void complete(Bitmap bitmap, Picasso.LoadedFrom from) {
            // When getTarget gives null, the bitmap is dropped and the callback is not told.
            ImageView target = getTarget();
            if (target != null) {
                target.setImageBitmap(bitmap);
                if (callback != null) callback.onSuccess();
            }
        }

        @Override
        public void error(Exception exception) {
            ImageView target = getTarget();
            if (target != null) {
                // A nonzero resource id wins over errorDrawable; with neither, the view keeps what
                // it showed.
                if (errorResId != 0) {
                    target.setImageResource(errorResId);
                } else if (errorDrawable != null) {
                    target.setImageDrawable(errorDrawable);
                }
                if (callback != null) callback.onError(exception);
            }
        }
    }
}
