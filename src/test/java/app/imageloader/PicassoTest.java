/*
 * Runs the image loader end to end under Robolectric with native graphics, so PNGs are really
 * encoded, decoded and drawn. load enqueues into a fresh ImageView and pumps the main looper until
 * the callback answers. The tests cover an HTTP image with rounded corners, an error drawable for
 * a missing file, an asset image, and cancellation when a target is garbage-collected.
 * Picasso.with returns one shared instance, so its cache and threads carry over between tests.
 */
package app.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import app.main.common.RoundedTransform;
import appserver.AppServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicassoTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    final Context context = RuntimeEnvironment.getApplication();

    /** Loads into a new ImageView and idles the main looper until the callback has been told. */
    ImageView load(RequestCreator creator) throws InterruptedException {
        ImageView view = new ImageView(context);
        // A one-element array holds the outcome, since the anonymous callback cannot assign a
        // local variable.
        Object[] outcome = new Object[1];
        creator.into(view, new RequestCreator.Callback() {
            public void onSuccess() { outcome[0] = "ok"; }
            public void onError(Exception e) { outcome[0] = e; }
        });
        // Results are posted to the main looper, which Robolectric runs only when idled; up to 500
        // × 10 ms gives the load about five seconds.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(outcome[0] != null);
        return view;
    }

    @Test
    public void httpImageIsLoadedRounded() throws Exception {
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(temp.newFile("shot.png"))) {
            square.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HttpServer server = AppServer.start(temp.getRoot(), 0);
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Bitmap shown = ((BitmapDrawable) load(Picasso.with(context).load(base + "shot.png")
                    .transform(new RoundedTransform(10))).getDrawable()).getBitmap();
            // Radius 10 keeps the centre (20, 20) blue and leaves the corner pixel (0, 0) fully
            // transparent.
            assertEquals(Color.BLUE, shown.getPixel(20, 20));
            assertEquals(0, Color.alpha(shown.getPixel(0, 0)));

            ColorDrawable error = new ColorDrawable(Color.RED);
            // none.png is not served, so the load fails and the view gets this very drawable.
            assertSame(error, load(Picasso.with(context).load(base + "none.png").error(error)).getDrawable());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void assetImageIsLoaded() throws Exception {
        ImageView view = load(Picasso.with(context).load("file:///android_asset/logo.png"));
        assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void actionOfCollectedTargetIsCancelled() throws Exception {
        Request request = new Request(Uri.parse("http://127.0.0.1:1/x.png"), new ArrayList<>());
        // The target is a new Object kept by no local variable, and the action is never enqueued,
        // so only collecting the target can set cancelled.
        Action<Object> action = new Action<Object>(Picasso.with(context), new Object(), request, 0, 0, 0, null, "x", null, false) {
            public void complete(Bitmap bitmap, Picasso.LoadedFrom from) { }
            public void error(Exception exception) { }
        };
        // System.gc is only a hint, so it is retried up to 100 times, 20 ms apart, while the
        // cleanup thread waits on the queue.
        for (int i = 0; i < 100 && !action.cancelled; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertTrue(action.cancelled);
    }
}
