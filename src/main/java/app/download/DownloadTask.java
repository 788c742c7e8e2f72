/*
 * Streams an HTTP GET response body into a local file on whatever thread runs it, appending to any
 * bytes already there. Events go to an optional callback: onStart once the first chunk is written,
 * throttled onProgress with running and total byte counts, onComplete after the final flush, or
 * onError with a message or the IOException. Connection and streams are closed in the finally
 * block whichever path is taken.
 */
package app.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask implements Runnable {
    public final File file;
    public final DownloadCallback listener;
    public final String url;
    /**
     * Time of the last onProgress call; starting at 0 lets the first chunk report progress at
     * once.
     */
    public long lastProgressTime;
    /**
     * Set after onStart fires so it fires only once; it is never reset, so a second run of the
     * same instance skips onStart.
     */
    public boolean progressReported;

    public DownloadTask(String url, File file, DownloadCallback listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public void run() {
        BufferedInputStream input = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestMethod("GET");
            // Connecting and each read give up after 3 seconds, surfacing as an IOException that
            // reaches onError.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.setUseCaches(false);
            conn.connect();

            // 206 Partial Content is accepted alongside 200; any other status reports onError
            // before the file is opened, so nothing is written.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                if (listener != null) {
                    listener.onError("response code error: " + conn.getResponseCode());
                }
                return;
            }

            // An unknown length (-1) or an empty body (0) is reported as an error, so responses
            // without a Content-Length are not downloaded.
            int contentSize = conn.getContentLength();
            if (contentSize > 0) {
                input = new BufferedInputStream(conn.getInputStream());
                // Appends to an existing file
                fos = new FileOutputStream(file, true);
                bos = new BufferedOutputStream(fos);

                // Running byte count for onProgress; after chunks of 8192 and 4000 bytes it is
                // 12192.
                int size = 0;
                byte[] buffer = new byte[8192];

                int count;
                // A failure mid-transfer leaves the bytes written so far in the file, since
                // finally still flushes the buffer.
                while ((count = input.read(buffer)) != -1) {
                    bos.write(buffer, 0, count);
                    size += count;

                    if (!progressReported) {
                        if (listener != null) {
                            listener.onStart();
                        }
                        progressReported = true;
                    }

                    // Progress updates are throttled to one per 200 ms
                    if (listener != null && System.currentTimeMillis() - lastProgressTime >= 200L) {
                        listener.onProgress(size, contentSize);
                        // The timestamp is taken after the callback, so time spent inside
                        // onProgress counts toward the 200 ms gap.
                        lastProgressTime = System.currentTimeMillis();
                    }
                }
                // Everything is written out before the listener may read the file.
                bos.flush();

                if (listener != null) {
                    // Runs on the downloading thread, before the streams are closed in finally.
                    listener.onComplete();
                }
            } else if (listener != null) {
                listener.onError("contentSize <= 0");
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(e);
            }
        } finally {
            // Output is closed in its own try so a failure there does not skip closing the input
            // and disconnecting.
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }

                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (input != null) {
                    input.close();
                }

                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
