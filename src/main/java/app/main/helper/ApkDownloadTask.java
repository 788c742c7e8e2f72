/*
 * Reports one download's progress to MainActivity as the first third of the progress bar, then
 * unpacks the finished file on a new thread; an error only clears the activity's downloading flag.
 */
package app.main.helper;

import com.palmplay.singlepackage.activity.MainActivity;

/**
 * 下载回调
 */
public class ApkDownloadTask implements app.download.DownloadCallback {
    public final MainActivity activity;
    public final String filePath;

    public ApkDownloadTask(MainActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onComplete() {
        // Jumps straight to 66 on completion, whatever download fraction was last reported, e.g.
        // 50 of 100 bytes showed 16.
        activity.updateProgress(66);
        new Thread(new VerifyAndDeleteFileTask(this, filePath)).start();
    }

    @Override
    public void onProgress(int downloaded, int total) {
        // 下载进度按比例折算为 33
        activity.updateProgress((int) ((float) downloaded / total * 33.0F));
    }

    @Override
    public void onError(Object result) {
        activity.downloading = false;
    }

    @Override
    public void onStart() {
    }

}
