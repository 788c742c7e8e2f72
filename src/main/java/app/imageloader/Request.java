package app.imageloader;

import android.net.Uri;

import java.util.List;

/**
 * What to load, and the transformations to apply to it in order.
 */
public final class Request {
    public final Uri uri;
    public final List<Transformation> transformations;

    public Request(Uri uri, List<Transformation> transformations) {
        this.uri = uri;
        this.transformations = transformations;
    }
}
