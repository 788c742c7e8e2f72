/*
 * Started on its own thread by ApkDownloadTask.onComplete; unpacks the data file, and on success
 * sets dataReady, deletes the file and calls onDataReady.
 */
package app.main.helper;

import app.material.util.PackageFileHelper;

import java.io.File;

/**
 * 处理成功后删除源文件的任务
 */
public final class VerifyAndDeleteFileTask implements Runnable {
    public final ApkDownloadTask downloader;
    public final String filePath;

    public VerifyAndDeleteFileTask(ApkDownloadTask downloader, String filePath) {
        this.downloader = downloader;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        // The target drops the extension, e.g. "/sdcard/data.zip" unpacks into "/sdcard/data".
        if (PackageFileHelper.unzipFile(filePath, filePath.substring(0, filePath.lastIndexOf(".")))) {
            downloader.activity.dataReady = true;
            new File(filePath).delete();
            downloader.activity.onDataReady();
        }
    }
}
