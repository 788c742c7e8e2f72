package app.main.helper;

import com.palmplay.singlepackage.activity.MainActivity;

import app.material.util.PackageFileHelper;

import java.io.File;

/**
 * 处理成功后删除下载文件的任务
 */
public final class VerifyAndDeleteDownloadTask implements Runnable {
    public final MainActivity.GameDownloadCallback activity;
    public final String filePath;

    public VerifyAndDeleteDownloadTask(MainActivity.GameDownloadCallback activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        if (PackageFileHelper.unzipFile(filePath, filePath.substring(0, filePath.lastIndexOf(File.separator)))) {
            activity.mainActivity.gameReady = true;
            new File(filePath).delete();
            activity.mainActivity.onGameReady();
        }
    }
}
