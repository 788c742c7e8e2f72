/*
 * Moves a finished download into place: on completion it copies the source path to the
 * destination, then deletes the source. Start, progress and error events are ignored, leaving the
 * source untouched on failure.
 */
package app.download;

import app.material.util.PackageFileHelper;

import java.io.File;

public final class CompletionListener implements DownloadCallback {
    public final String source;
    public final String destination;

    public CompletionListener(String source, String destination) {
        this.source = source;
        this.destination = destination;
    }

    @Override
    public void onError(Object error) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int downloaded, int total) {
    }

    @Override
    public void onComplete() {
        PackageFileHelper.copyFile(this.source, this.destination);
        (new File(this.source)).delete();
    }
}
