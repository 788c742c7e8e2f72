/*
 * Unpacks a downloaded installer archive into its own directory, deletes the archive, installs the
 * APK at the activity's installFile and then calls onGameReady.
 */
package app.main.helper;

import com.palmplay.singlepackage.activity.MainActivity;

import app.material.util.PackageFileHelper;

import java.io.File;

/**
 * 处理、删除下载文件并安装的任务
 */
public final class VerifyDeleteAndRefreshTask implements Runnable {
    public final MainActivity.InstallerDownloadCallback callback;
    public final String filePath;

    public VerifyDeleteAndRefreshTask(MainActivity.InstallerDownloadCallback callback, String filePath) {
        this.callback = callback;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        if (PackageFileHelper.unzipFile(filePath, filePath.substring(0, filePath.lastIndexOf(File.separator)))) {
            new File(filePath).delete();
            // The APK installed is installFile, not filePath; unlike the game task, gameReady is
            // left unchanged here.
            PackageFileHelper.installApk(callback.mainActivity, callback.mainActivity.installFile);
            callback.mainActivity.onGameReady();
        }
    }
}
