package app.imageloader;

import java.io.IOException;

/**
 * Loads the requests it can handle into a Source of image bytes.
 */
public abstract class RequestHandler {
    public abstract boolean canHandle(Request data);

    public abstract Result load(Request data, int networkPolicy) throws IOException;

    public static final class Result {
        public final okio.Source source;
        public final Picasso.LoadedFrom loadedFrom;

        public Result(okio.Source source, Picasso.LoadedFrom loadedFrom) {
            this.source = source;
            this.loadedFrom = loadedFrom;
        }
    }
}
