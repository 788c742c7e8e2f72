package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import appserver.AppServer;

import com.palmplay.singlepackage.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The app's host here: serves -Dfolder through the server stand-in, launches MainActivity under
 * Robolectric, allows its permission, prints the screen once the detail is in, then presses the
 * button -Dpresses times, printing the screen and any install intent after each download.
 * Run: mvn -B -q test -Dtest=AppHost -Dfolder=DIR -Dpresses=N
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /** Starts the server stand-in on folder and points the app's host at it as a proxy. */
    public static HttpServer serve(File folder) throws IOException {
        HttpServer server = AppServer.start(folder, 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Launches MainActivity and answers its permission request. */
    public static MainActivity launch(boolean allowed) {
        clearFileProviderRoots();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).getNextStartedActivity(); // the permission request, now answered
        return activity;
    }

    /** FileProvider keeps the external root of the first test that used it; each test has its own. */
    public static void clearFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(MainActivity activity) {
        System.out.println("name: " + activity.nameView.getText() + "\ntags: " + activity.tagView.getText()
                + "\nsummary: " + activity.summaryView.getText() + "\nprogress: " + activity.progressBar.getProgress());
    }

    @Test
    public void run() throws Exception {
        HttpServer server = serve(new File(System.getProperty("folder", ".")));
        try {
            MainActivity activity = launch(true);
            waitFor(() -> activity.detailLoaded);
            print(activity);
            for (int press = Integer.getInteger("presses", 0); press > 0; press--) {
                activity.button.performClick();
                waitFor(() -> !activity.downloading);
                print(activity);
                Intent install = shadowOf(activity).getNextStartedActivity();
                if (install != null) System.out.println("install: " + install.getType() + " " + install.getData());
            }
        } finally {
            server.stop(0);
        }
    }
}
