/*
 * Tests PackageFileHelper.downloadFile against a local HTTP server that serves a temp folder
 * holding a 100,000-byte pack.zip and an empty empty.zip. Recorder captures the callbacks and lets
 * a test block until completion or error. The tests check callback order, the bytes written, the
 * error values for server failures, and that setup failures are reported before downloadFile
 * returns.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.material.util.PackageFileHelper;
import appserver.AppServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * One temp folder serves the whole class: the served files live in its served subfolder, and
     * downloads go elsewhere under it.
     */
    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();
    static HttpServer server;
    static String base;
    static byte[] body = new byte[100_000];

    @BeforeClass
    public static void startServer() throws IOException {
        File served = temp.newFolder("served");
        // The bytes run 0 to 255 and repeat, so a reordered, shifted or truncated download fails
        // assertArrayEquals.
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        Files.write(new File(served, "pack.zip").toPath(), body);
        Files.write(new File(served, "empty.zip").toPath(), new byte[0]);
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = AppServer.start(served, 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Records the callbacks in order and lets the test wait for the end of a download. */
    static class Recorder implements DownloadCallback {
        final List<String> events = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        Object error;

        public void onStart() { events.add("start"); }
        /**
         * Only the total is recorded, so the second event shows the size the download reported,
         * not how far it got.
         */
        public void onProgress(int downloaded, int total) { events.add("progress " + total); }
        public void onComplete() { events.add("complete"); done.countDown(); }
        /**
         * An error adds no event and keeps only the error value. Both ends count down the same
         * latch, so await returns on whichever comes first.
         */
        public void onError(Object error) { this.error = error; done.countDown(); }

        Recorder await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void downloadsIntoNewFolderWithCallbacks() throws Exception {
        // The new/dir parents do not exist, so the download must create them.
        File target = new File(temp.getRoot(), "new/dir/pack.zip");
        Recorder r = new Recorder();
        PackageFileHelper.downloadFile(base + "pack.zip", target.getPath(), r);
        r.await();
        assertEquals("start", r.events.get(0));
        assertEquals("progress 100000", r.events.get(1));
        assertEquals("complete", r.events.get(r.events.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void completionListenerMovesTheDownload() throws Exception {
        File source = new File(temp.getRoot(), "part/pack.zip");
        File destination = new File(temp.getRoot(), "moved.zip");
        PackageFileHelper.downloadFile(base + "pack.zip", source.getPath(),
                new CompletionListener(source.getPath(), destination.getPath()));
        // With no callback to wait on, this polls up to 100 × 100 ms; the source disappearing
        // means the listener moved it.
        for (int i = 0; i < 100 && source.exists(); i++) Thread.sleep(100);
        assertFalse(source.exists());
        assertArrayEquals(body, Files.readAllBytes(destination.toPath()));
    }

    @Test
    public void serverErrorsReachTheCallback() throws Exception {
        String dir = temp.getRoot() + "/errors/";
        Recorder missing = new Recorder();
        PackageFileHelper.downloadFile(base + "none.zip", dir + "a.zip", missing);
        // Server failures arrive as strings for a bad status or an empty body, and as the
        // IOException itself when nothing is listening on port 1.
        assertEquals("response code error: 404", missing.await().error);

        Recorder empty = new Recorder();
        PackageFileHelper.downloadFile(base + "empty.zip", dir + "b.zip", empty);
        assertEquals("contentSize <= 0", empty.await().error);

        Recorder refused = new Recorder();
        PackageFileHelper.downloadFile("http://127.0.0.1:1/pack.zip", dir + "c.zip", refused);
        assertTrue(refused.await().error instanceof IOException);
    }

    @Test
    public void setupErrorsAreReportedOnTheCallersThread() throws Exception {
        // There is no await here, because each error must already be set when downloadFile
        // returns. "a.apk" has no parent, the second path's parent sits under a plain file, and
        // the third target is an existing directory.
        Recorder bare = new Recorder();
        PackageFileHelper.downloadFile(base + "pack.zip", "a.apk", bare);
        assertEquals("download parentDirectory is null", bare.error);

        File plainFile = temp.newFile("plain");
        Recorder noDir = new Recorder();
        PackageFileHelper.downloadFile(base + "pack.zip", plainFile + "/sub/a.apk", noDir);
        assertEquals("download mkdirs failed", noDir.error);

        File folder = temp.newFolder("taken.apk");
        Recorder noFile = new Recorder();
        PackageFileHelper.downloadFile(base + "pack.zip", folder.getPath(), noFile);
        assertEquals("download createNewFile failed", noFile.error);
    }
}
