/*
 * Unpacks a downloaded game archive into the directory that holds it; only on success does it mark
 * the game ready, delete the archive and notify the activity.
 */
package app.main.helper;

import com.palmplay.singlepackage.activity.MainActivity;

import app.material.util.PackageFileHelper;

import java.io.File;

/**
 * 处理成功后删除下载文件的任务
 */
public final class VerifyAndDeleteDownloadTask implements Runnable {
    public final MainActivity.GameDownloadCallback callback;
    public final String filePath;

    public VerifyAndDeleteDownloadTask(MainActivity.GameDownloadCallback callback, String filePath) {
        this.callback = callback;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // The target is the path up to the last separator, e.g. "/sdcard/x/game.zip" unpacks into
        // "/sdcard/x".
        if (PackageFileHelper.unzipFile(filePath, filePath.substring(0, filePath.lastIndexOf(File.separator)))) {
            callback.mainActivity.gameReady = true;
            new File(filePath).delete();
            callback.mainActivity.onGameReady();
        }
    }
}
