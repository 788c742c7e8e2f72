/*
 * Tests MainActivity under Robolectric against a local HTTP server that serves a game detail,
 * three one-entry zips and a logo from a temporary folder. Each test first calls serve, which
 * writes those files and routes the app's HTTP traffic through the server as a proxy. It then
 * launches the activity with the storage permission granted or denied, and polls the main looper
 * with waitFor until an activity flag changes. The @After method stops the server, so every test
 * must call serve before it ends.
 */
package com.palmplay.singlepackage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static host.AppHost.launch;
import static host.AppHost.waitFor;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;

import com.sun.net.httpserver.HttpServer;

import host.AppHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Set by serve and stopped after each test.
     */
    HttpServer server;

    /** Serves the detail of a game of kind isext, with its zips and the logo. */
    void serve(String isext, String dataUrl) throws Exception {
        File root = temp.getRoot();
        // tagname is comma-separated and summary is HTML with an entity; the tests expect "action
        // retro" and "Fast & fun". imgurl joins two image URLs with @@@. Only isext and dataurl
        // vary between tests.
        Files.write(new File(root, "1001.json").toPath(), ("{\"list\":{\"logo\":\"http://app.example/logo.png\","
                + "\"name\":\"Star\",\"tagname\":\"action,retro\",\"summary\":\"<p>Fast &amp; fun</p>\","
                + "\"imgurl\":\"http://app.example/logo.png@@@http://app.example/logo.png\",\"isext\":\"" + isext + "\","
                + "\"moniqibaoming\":\"com.example.star\",\"dataurl\":\"" + dataUrl + "\","
                + "\"downurl\":\"http://app.example/game.zip\",\"emuurl\":\"http://app.example/emu.zip\"}}").getBytes());
        // The path is relative to the working directory, so the tests must run from the project
        // root.
        Files.copy(Paths.get("src/test/assets/logo.png"), new File(root, "logo.png").toPath());
        zip(new File(root, "data.zip"), "readme.txt");
        zip(new File(root, "game.zip"), "star.v64");
        zip(new File(root, "emu.zip"), "emu.apk");
        server = AppHost.serve(root);
    }

    /**
     * Writes a single entry holding one byte, so unpacking yields exactly that named file.
     */
    static void zip(File zip, String entry) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(1);
        }
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void detailIsBoundWithProgressOfReadyParts() throws Exception {
        serve("so", "http://app.example/data.zip");
        MainActivity activity = launch(true);
        // Pre-creating the data folder and game/star.v64 and installing the emulator package makes
        // all three parts count as ready before any download.
        assertTrue(new File(activity.folder(), "data").mkdirs());
        assertTrue(new File(activity.folder(), "game").mkdirs());
        assertTrue(new File(activity.folder(), "game/star.v64").createNewFile());
        PackageInfo emulator = new PackageInfo();
        emulator.packageName = "com.zhulujieji.emu";
        shadowOf(activity.getPackageManager()).installPackage(emulator);

        // Waiting for the second screenshot as well keeps the logo and image checks from racing
        // the image loads.
        waitFor(() -> activity.detailLoaded && activity.screenshotView2.getDrawable() != null);
        assertEquals("Star", activity.nameView.getText().toString());
        assertEquals("action retro", activity.tagView.getText().toString());
        assertEquals("Fast & fun", activity.summaryView.getText().toString());
        assertEquals(100, activity.progressBar.getProgress());
        assertNotNull(activity.logoView.getDrawable());
        assertTrue(activity.button.getBackground() instanceof GradientDrawable);
    }

    @Test
    public void deniedPermissionFinishes() throws Exception {
        serve("so", "http://app.example/data.zip");
        // launch(false) answers the permission request with PERMISSION_DENIED.
        assertTrue(launch(false).isFinishing());
    }

    @Test
    public void eachPressDownloadsAndUnpacksTheNextPart() throws Exception {
        serve("so", "http://app.example/data.zip");
        MainActivity activity = launch(true);
        waitFor(() -> activity.detailLoaded);
        File folder = activity.folder();

        // Each press handles one part in order: data, then game, then emulator. Progress reads 33
        // with one part ready and 66 with two.
        activity.button.performClick();
        waitFor(() -> !activity.downloading);
        assertTrue(activity.dataReady && new File(folder, "data/readme.txt").exists());
        // The downloaded zip is deleted once its contents are unpacked.
        assertFalse(new File(folder, "data.zip").exists());
        assertEquals(33, activity.progressBar.getProgress());

        activity.button.performClick();
        waitFor(() -> !activity.downloading);
        assertTrue(activity.gameReady && activity.isGameReady());
        assertFalse(new File(folder, "game/game.zip").exists());
        assertEquals(66, activity.progressBar.getProgress());

        activity.button.performClick();
        waitFor(() -> !activity.downloading);
        assertTrue(new File(folder, "emu.apk").exists());
        assertFalse(new File(folder, "emu.zip").exists());
        // The third press unpacks the apk and then starts an install intent for it.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("/emu.apk"));
    }

    @Test
    public void busyDialogShowsAndIsDismissed() throws Exception {
        serve("so", "http://app.example/data.zip");
        MainActivity activity = launch(true);
        // Forcing the flag makes the click show the busy dialog instead of starting a download.
        activity.downloading = true;
        activity.button.performClick();
        assertTrue(activity.dialog.isShowing());
        activity.dialog.findViewById(com.oem.game.R.id.dialog_button).performClick();
        assertFalse(activity.dialog.isShowing());
    }

    @Test
    public void failedDownloadClearsDownloading() throws Exception {
        // none.zip is not in the folder, so the server answers 404 for the data download.
        serve("apk", "http://app.example/none.zip");
        MainActivity activity = launch(true);
        waitFor(() -> activity.detailLoaded);
        activity.button.performClick();
        // The flag is already set when performClick returns, before the looper runs.
        assertTrue(activity.downloading);
        waitFor(() -> !activity.downloading);
        assertFalse(activity.dataReady);
    }
}
