package app.main.helper;

import com.palmplay.singlepackage.activity.MainActivity;

/**
 * 下载回调
 */
public class ApkDownloadTask implements app.download.DownloadCallback {
    public final MainActivity activity;
    public final String url;

    public ApkDownloadTask(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onComplete() {
        activity.updateProgress(66);
        final String filePath = this.url;
        new Thread(new VerifyAndDeleteFileTask(this, filePath)).start();
    }

    @Override
    public void onProgress(int i, int size) {
        // 下载进度按比例折算为 33
        activity.updateProgress((int) ((float) i / size * 33.0F));
    }

    @Override
    public void onError(Object result) {
        activity.downloading = false;
    }

    @Override
    public void onStart() {
    }

}
