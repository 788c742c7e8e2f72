/*
 * Events a download reports: start, byte progress, completion, failure.
 */
package app.download;

public interface DownloadCallback {
    void onStart();

    void onProgress(int downloaded, int total);

    void onComplete();

    void onError(Object error);
}
