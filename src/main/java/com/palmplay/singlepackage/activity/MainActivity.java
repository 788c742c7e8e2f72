/*
 * Fetches the game's detail with FetchAppDetailTask on a new thread, first from
 * onPermissionGranted and again on each resume once detailLoaded is set. Each click starts the
 * download for the first part not ready, passing a PartDownloadCallback subclass or an
 * ApkDownloadTask as the callback. The volatile flags carry state between the UI thread and those
 * worker threads, and progress and ready states are pushed back to the views through
 * runOnUiThread.
 */
package com.palmplay.singlepackage.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.download.DownloadCallback;
import app.download.RomExtensions;
import app.main.helper.ApkDownloadTask;
import app.main.helper.DismissDialogListener;
import app.main.helper.FetchAppDetailTask;
import app.main.helper.PermissionResultHandler;
import app.main.helper.RoundedGradientRunnable;
import app.main.helper.VerifyAndDeleteDownloadTask;
import app.main.helper.VerifyDeleteAndRefreshTask;
import app.material.util.PackageFileHelper;

import com.oem.game.R;
import com.palmplay.singlepackage.model.AppDetailBean;

import java.io.File;

/**
 * Shows the game's detail and, with one button, downloads what is not ready yet: the data pack,
 * then the game, then the emulator.
 */
public class MainActivity extends Activity {
    public ImageView logoView;
    public ImageView screenshotView1;
    public ImageView screenshotView2;
    public TextView nameView;
    public TextView tagView;
    public TextView summaryView;
    public ProgressBar progressBar;
    public Button button;
    public Dialog dialog;
    public AppDetailBean.ListBean appDetail;
    /**
     * Set by download and cleared by showReady or PartDownloadCallback.onError; while it is set, a
     * click only shows the busy dialog.
     */
    public volatile boolean downloading;
    public volatile boolean dataReady;
    public volatile boolean gameReady;
    public volatile boolean emulatorReady;
    public volatile boolean detailLoaded;
    /** The APK that the installer download in progress unpacks to. */
    public String installFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        logoView = findViewById(R.id.logo);
        screenshotView1 = findViewById(R.id.screenshot1);
        screenshotView2 = findViewById(R.id.screenshot2);
        nameView = findViewById(R.id.name);
        tagView = findViewById(R.id.tags);
        summaryView = findViewById(R.id.summary);
        progressBar = findViewById(R.id.progress);
        button = findViewById(R.id.button);
        // Posted, so it runs on the main thread after onCreate has returned.
        button.post(new RoundedGradientRunnable(this, button));
        button.setOnClickListener(v -> onButtonClick());

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_busy);
        dialog.findViewById(R.id.dialog_button).setOnClickListener(new DismissDialogListener(this));

        // Storage permission is requested at runtime from Android 6.0; below that it was granted
        // at install, so the detail is fetched at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } else {
            onPermissionGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Counts as granted only when the first result is PERMISSION_GRANTED; an empty result
        // array, as when the request is interrupted, counts as denied.
        new PermissionResultHandler(this).onActivityResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    /** An APK installed meanwhile is seen by reading the detail again. */
    @Override
    protected void onResume() {
        super.onResume();
        // Before the first detail has loaded, nothing is fetched here, so a resume cannot start a
        // fetch ahead of the permission result.
        if (detailLoaded) {
            onPermissionGranted();
        }
    }

    public void onPermissionGranted() {
        new Thread(new FetchAppDetailTask(this)).start();
    }

    public void updateProgress(int progress) {
        // Download progress can arrive off the main thread, so the bar is set through
        // runOnUiThread.
        runOnUiThread(() -> progressBar.setProgress(progress));
    }

    /** The one folder on external storage that holds the downloads. */
    public File folder() {
        return new File(Environment.getExternalStorageDirectory(), getPackageName());
    }

    public boolean isDataReady() {
        return new File(folder(), "data").isDirectory();
    }

    public boolean isGameReady() {
        // listFiles gives null when the game folder is missing or not a directory, which counts as
        // not ready. Only files directly inside it are checked, and one name ending in any
        // extension from RomExtensions.extensions is enough.
        File[] files = new File(folder(), "game").listFiles();
        if (files != null) {
            for (File file : files) {
                for (String extension : RomExtensions.extensions) {
                    if (file.getName().endsWith(extension)) return true;
                }
            }
        }
        return false;
    }

    void onButtonClick() {
        // The order of the checks sets the download order: data, then game, then emulator. With
        // the detail not loaded, or every part ready, a click does nothing.
        if (downloading) {
            dialog.show();
        } else if (detailLoaded) {
            if (!dataReady) {
                String zip = new File(folder(), "data.zip").getPath();
                download(appDetail.getDataurl(), zip, new ApkDownloadTask(this, zip));
            } else if (!gameReady && "so".equals(appDetail.getIsext())) {
                String zip = new File(folder(), "game/game.zip").getPath();
                download(appDetail.getDownurl(), zip, new GameDownloadCallback(this, zip));
            } else if (!gameReady) {
                downloadInstaller(appDetail.getDownurl());
            } else if (!emulatorReady) {
                downloadInstaller(appDetail.getEmuurl());
            }
        }
    }

    /** A zip X.zip holds X.apk, which is installed once unpacked. */
    void downloadInstaller(String url) {
        // Example: a URL ending in /pack.zip gives the zip <folder>/pack.zip and installFile
        // <folder>/pack.apk.
        String zip = new File(folder(), Uri.parse(url).getLastPathSegment()).getPath();
        installFile = zip.substring(0, zip.lastIndexOf('.')) + ".apk";
        download(url, zip, new InstallerDownloadCallback(this, zip));
    }

    void download(String url, String target, DownloadCallback callback) {
        // The flag is set before the download starts, so a second click meanwhile shows the dialog
        // instead of starting another download.
        downloading = true;
        PackageFileHelper.downloadFile(url, target, callback);
    }

    public void onDataReady() {
        runOnUiThread(this::showReady);
    }

    public void onGameReady() {
        runOnUiThread(this::showReady);
    }

    /** 33 for each part that is ready, 100 for all three. */
    void showReady() {
        downloading = false;
        // Example: data and game ready but not the emulator gives 2 × 33 = 66. Clearing
        // downloading here lets the next click start a download again.
        int ready = (dataReady ? 1 : 0) + (gameReady ? 1 : 0) + (emulatorReady ? 1 : 0);
        progressBar.setProgress(ready == 3 ? 100 : ready * 33);
    }

    /** Reports a download of a part that the activity unpacks once it is complete. */
    public abstract static class PartDownloadCallback implements DownloadCallback {
        public final MainActivity mainActivity;
        public final String filePath;

        PartDownloadCallback(MainActivity mainActivity, String filePath) {
            this.mainActivity = mainActivity;
            this.filePath = filePath;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int downloaded, int total) {
            // Each download fills one third of the bar: 50,000 of 100,000 bytes gives (int) (0.5 ×
            // 33) = 16.
            mainActivity.updateProgress((int) ((float) downloaded / total * 33.0F));
        }

        @Override
        public void onError(Object error) {
            // Only the flag is cleared, so the button works again; the bar keeps its last value.
            mainActivity.downloading = false;
        }
    }

    public static final class GameDownloadCallback extends PartDownloadCallback {
        GameDownloadCallback(MainActivity mainActivity, String filePath) {
            super(mainActivity, filePath);
        }

        @Override
        public void onComplete() {
            // The zip is handed to a task on a new thread rather than handled on the thread that
            // reported completion.
            new Thread(new VerifyAndDeleteDownloadTask(this, filePath)).start();
        }
    }

    public static final class InstallerDownloadCallback extends PartDownloadCallback {
        InstallerDownloadCallback(MainActivity mainActivity, String filePath) {
            super(mainActivity, filePath);
        }

        @Override
        public void onComplete() {
            new Thread(new VerifyDeleteAndRefreshTask(this, filePath)).start();
        }
    }
}
