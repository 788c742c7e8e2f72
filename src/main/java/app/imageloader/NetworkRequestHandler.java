/*
 * Opens an http or https URL with HttpURLConnection and hands its body to the loader as an okio
 * Source tagged NETWORK, with a three-second limit on connecting and another on each read.
 */
package app.imageloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads http and https images. An error status makes getInputStream throw.
 */
public class NetworkRequestHandler extends RequestHandler {
    @Override
    public boolean canHandle(Request data) {
        String scheme = data.uri.getScheme();
        // The comparison is exact, so an upper-case scheme or a Uri with no scheme gives false.
        return "http".equals(scheme) || "https".equals(scheme);
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(data.uri.toString()).openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(3000);
        return new RequestHandler.Result(okio.Okio.source(connection.getInputStream()), Picasso.LoadedFrom.NETWORK);
    }
}
