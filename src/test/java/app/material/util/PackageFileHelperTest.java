/*
 * Robolectric tests for the static helpers in PackageFileHelper. They cover unzipping, the APK
 * install intent, device ids read from a content provider and a bound service, colour, tint and
 * theme lookups, and screen and toolbar queries. Small maths and HTTP helpers, animator building
 * and shape-drawable updates are tested too. Several tests set static fields on other classes to
 * null before a call, so each call starts from that state.
 */
package app.material.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;

import b.b.a.a.w.g;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;

import host.AppHost;

import okhttp3.HttpUrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PackageFileHelperTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    final Application context = RuntimeEnvironment.getApplication();

    /**
     * Arguments alternate entry name and text; a name ending in "/" with empty text writes a
     * directory entry.
     */
    static void zip(File zip, String... namesAndTexts) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int k = 0; k < namesAndTexts.length; k += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[k]));
                out.write(namesAndTexts[k + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void unzipWritesEntriesAndSkipsThoseLeavingTheTarget() throws Exception {
        File zip = temp.newFile("pack.zip");
        // "../evil.txt" would resolve to the temp root, one level above out. It must not be
        // written, while the entries after it still are.
        zip(zip, "dir/", "", "dir/a.txt", "A", "../evil.txt", "E", "sub/b.txt", "B");
        File out = new File(temp.getRoot(), "out");
        assertTrue(PackageFileHelper.unzipFile(zip.getPath(), out.getPath()));
        assertEquals("A", new String(Files.readAllBytes(new File(out, "dir/a.txt").toPath())));
        assertFalse(new File(temp.getRoot(), "evil.txt").exists());
        assertEquals("B", new String(Files.readAllBytes(new File(out, "sub/b.txt").toPath())));

        // A new empty file is not a valid zip, so unzipFile must report false rather than throw.
        assertFalse(PackageFileHelper.unzipFile(temp.newFile("broken.zip").getPath(), out.getPath()));
    }

    @Test
    public void installApkStartsTheInstallerWithAContentUri() throws Exception {
        AppHost.clearFileProviderRoots();
        File apk = new File(Environment.getExternalStorageDirectory(), "com.oem.game/game.apk");
        PackageFileHelper.installApk(context, apk.getPath());
        Intent intent = shadowOf(context).getNextStartedActivity();
        // Expects a view intent with the APK MIME type, read permission granted to the receiver,
        // and a content Uri whose authority is the package name.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = intent.getData();
        assertEquals("content://com.oem.game", uri.getScheme() + "://" + uri.getAuthority());

        // From Android 7.0 a file:// Uri in the intent throws at startActivity.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 7.0 through reflection and restored in finally, so later tests see
        // the real level even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N);
        try {
            PackageFileHelper.installApk(context, apk.getPath());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("content", shadowOf(context).getNextStartedActivity().getData().getScheme());

        // An empty path and a null context are each expected to start nothing, as the null next
        // activity shows.
        PackageFileHelper.installApk(context, "");
        PackageFileHelper.installApk(null, apk.getPath());
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    /** The device's id provider, answering one id. */
    public static class IdProvider extends ContentProvider {
        /**
         * Static and mutable, so the test can change the answer between reads.
         */
        static String id = "oaid-1";

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // One column and one row: the cursor holds just the current id.
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{id});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void vivoOaidIsReadAndObservedOnce() {
        // Cleared before the first read. With no provider registered under the authority, the read
        // gives null.
        e.a.b.b.a.c_2.i = null;
        assertNull(PackageFileHelper.getVivoOaid(context));

        e.a.b.b.a.c_2.i = null;
        Robolectric.setupContentProvider(IdProvider.class, "com.vivo.vms.IdProvider");
        assertEquals("oaid-1", PackageFileHelper.getVivoOaid(context));
        // After c_2.h is cleared and the provider's answer is changed, the next read must return
        // the new id. Exactly one content observer must stay registered on c_2.OAID_URI, so a
        // second read adds none.
        e.a.b.b.a.c_2.h = null;
        IdProvider.id = "oaid-2";
        assertEquals("oaid-2", PackageFileHelper.getVivoOaid(context));
        assertEquals(1, shadowOf(context.getContentResolver())
                .getContentObservers(e.a.b.b.a.c_2.OAID_URI).size());
    }

    /**
     * Runs getOuid on another thread and idles the main looper between 10 ms joins, so a service
     * connection delivered on the main looper can reach it. Returns what the thread set, or null.
     */
    String ouidOffMainThread() throws Exception {
        String[] result = new String[1];
        Thread thread = new Thread(() -> result[0] = PackageFileHelper.getOuid(context));
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        return result[0];
    }

    @Test
    public void ouidComesFromTheBoundOpenIdService() throws Exception {
        PackageFileHelper.sdkInitialized = false;
        // With sdkInitialized false any call throws; with it true, a call on this thread with no
        // service set up throws IllegalStateException.
        assertThrows(RuntimeException.class, () -> PackageFileHelper.getOuid(context));
        PackageFileHelper.sdkInitialized = true;
        assertThrows(IllegalStateException.class, () -> PackageFileHelper.getOuid(context));

        ComponentName service = new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService");
        e.a.a.a.a.a$b.b_2.a.a = null;
        // The fake binder replies with the two strings it is sent, joined by a colon, so the
        // expected "com.oem.game:OUID" shows that getOuid sends the package name and then "OUID".
        shadowOf(context).setComponentNameAndServiceForBindService(service, new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeString(data.readString() + ":" + data.readString());
                return true;
            }
        });
        assertEquals("com.oem.game:OUID", ouidOffMainThread());

        // Cleared again before the second case. An unbindable service must yield an empty string,
        // not null or an exception.
        e.a.a.a.a.a$b.b_2.a.a = null;
        shadowOf(context).declareComponentUnbindable(service);
        assertEquals("", ouidOffMainThread());
    }

    @Test
    public void coloursAndTint() {
        // Half-transparent black over white gives a middle grey.
        assertEquals(Color.rgb(127, 127, 127), PackageFileHelper.withAlphaFactor(Color.WHITE, Color.BLACK, 0.5f));

        // The drawable is put in the pressed state, so the tint list's first entry, RED, is
        // expected; BLUE is the fallback for other states.
        Drawable drawable = new g();
        drawable.setState(new int[]{android.R.attr.state_pressed});
        ColorStateList tint = new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{Color.RED, Color.BLUE});
        assertEquals(Color.RED, PackageFileHelper.createTintFilter(drawable, tint, PorterDuff.Mode.SRC_IN).getColor());
        // No tint list means no filter. Mode code 14 is expected to give MULTIPLY, and code 0 the
        // default passed in.
        assertNull(PackageFileHelper.createTintFilter(drawable, null, PorterDuff.Mode.SRC_IN));
        assertEquals(PorterDuff.Mode.MULTIPLY, PackageFileHelper.parseTintMode(14, PorterDuff.Mode.SRC_IN));
        assertEquals(PorterDuff.Mode.SRC_IN, PackageFileHelper.parseTintMode(0, PorterDuff.Mode.SRC_IN));

        // Indices 0 and 1 name attributes the application's theme sets; layout_width at index 2
        // has no theme value, so the lookups on it give null.
        int[] ids = {android.R.attr.textColorPrimary, android.R.attr.windowBackground, android.R.attr.layout_width};
        TypedArray attributes = context.getTheme().obtainStyledAttributes(ids);
        TintTypedArray tintAttributes = TintTypedArray.obtainStyledAttributes(context, null, ids);
        assertNotNull(PackageFileHelper.getColorStateListFromAttr(context, tintAttributes, 0));
        assertNull(PackageFileHelper.getColorStateListFromAttr(context, tintAttributes, 2));
        assertNotNull(PackageFileHelper.getThemedColorStateList(context, attributes, 0));
        assertNotNull(PackageFileHelper.getThemedDrawable(context, attributes, 1));
        assertNull(PackageFileHelper.getThemedDrawable(context, attributes, 2));
        attributes.recycle();
    }

    @Test
    public void themeAttributes() {
        assertNotNull(PackageFileHelper.resolveTypedValue(context, android.R.attr.colorAccent));
        // layout_width is not set in the theme, so it resolves to null here. It also makes
        // resolveViewThemeAttr throw with the view class and attribute in the message, and gives
        // the default 7 below.
        assertNull(PackageFileHelper.resolveTypedValue(context, android.R.attr.layout_width));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> PackageFileHelper.resolveViewThemeAttr(new TextView(context), android.R.attr.layout_width));
        assertTrue(e.getMessage(), e.getMessage().startsWith("android.widget.TextView requires a value for the android:attr/layout_width attribute"));
        assertEquals(PackageFileHelper.resolveThemeAttrOrThrow(context, android.R.attr.colorAccent, "x"),
                PackageFileHelper.resolveThemeIntOrDefault(context, android.R.attr.colorAccent, 7));
        assertEquals(7, PackageFileHelper.resolveThemeIntOrDefault(context, android.R.attr.layout_width, 7));
        // windowIsFloating resolves false despite the default true, so the theme value wins over
        // the default.
        assertFalse(PackageFileHelper.resolveBooleanAttr(context, android.R.attr.windowIsFloating, true));
        assertTrue(PackageFileHelper.resolveBooleanAttr(context, android.R.attr.colorAccent, true));
    }

    @Test
    public void screenFacts() {
        // Scale 1.3 is large but not extra large; 2.0 is extra large.
        RuntimeEnvironment.setFontScale(1.3f);
        assertTrue(PackageFileHelper.isLargeFontScale(context));
        assertFalse(PackageFileHelper.isExtraLargeFontScale(context));
        RuntimeEnvironment.setFontScale(2.0f);
        assertTrue(PackageFileHelper.isExtraLargeFontScale(context));

        // RTL support must be on in the application info, or the view's layout direction would
        // resolve to LTR whatever is set.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        View view = new View(context);
        assertFalse(PackageFileHelper.isLayoutRtl(view));
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        assertTrue(PackageFileHelper.isLayoutRtl(view));

        Toolbar toolbar = new Toolbar(context);
        // A plain View comes first, so the search must skip children that are not TextViews and
        // match on text.
        toolbar.addView(new View(context));
        TextView title = new TextView(context);
        title.setText("Title");
        toolbar.addView(title);
        assertSame(title, PackageFileHelper.findToolbarTextView(toolbar, "Title"));
        assertNull(PackageFileHelper.findToolbarTextView(toolbar, "Other"));
    }

    @Test
    public void numbersChecksAndHttp() {
        // 10 + (20 − 10) × 0.25 = 12.5, and the 3-4-5 triangle gives 5.
        assertEquals(12.5f, PackageFileHelper.lerp(10, 20, 0.25f), 0f);
        assertEquals(5f, PackageFileHelper.distanceBetween(0, 0, 3, 4), 0f);
        PackageFileHelper.checkArgument(true);
        assertThrows(IllegalArgumentException.class, () -> PackageFileHelper.checkArgument(false));

        // Path and query are kept and the scheme and host are dropped; without a query, only the
        // path remains.
        assertEquals("/a/b?x=1", PackageFileHelper.getFullUrl(HttpUrl.get("http://h/a/b?x=1")));
        assertEquals("/a/b", PackageFileHelper.getFullUrl(HttpUrl.get("http://h/a/b")));
        // Method names are matched case-sensitively, so "post" is not a write method. HEAD allows
        // no body, while OPTIONS does.
        assertTrue(PackageFileHelper.isWriteMethod("POST"));
        assertFalse(PackageFileHelper.isWriteMethod("post"));
        assertFalse(PackageFileHelper.allowsBody("HEAD"));
        assertTrue(PackageFileHelper.allowsBody("OPTIONS"));
    }

    @Test
    public void animators() {
        ValueAnimator late = ValueAnimator.ofInt(0, 1).setDuration(300);
        late.setStartDelay(100);
        List<Animator> animators = new ArrayList<>(Arrays.asList(late, ValueAnimator.ofInt(0, 1).setDuration(250)));
        AnimatorSet set = new AnimatorSet();
        PackageFileHelper.playAnimatorsTogether(set, animators);
        // The set ends with three children from two animators. The list's first entry lasts 400
        // ms, the latest end among them: 100 delay + 300 beats 250.
        assertEquals(3, set.getChildAnimations().size());
        assertEquals(400, animators.get(0).getDuration());

        CircularRevealFrameLayout view = new CircularRevealFrameLayout(context);
        // The view is placed in a running activity; without reveal info, building the animator
        // throws IllegalStateException.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        assertThrows(IllegalStateException.class, () -> PackageFileHelper.createRevealAnimator(view, 1, 2, 30));
        view.setRevealInfo(new CircularRevealWidget.RevealInfo(1, 2, 0));
        AnimatorSet reveal = (AnimatorSet) PackageFileHelper.createRevealAnimator(view, 1, 2, 30);
        assertEquals(2, reveal.getChildAnimations().size());
        reveal.start();
        // One second of main-looper time runs the reveal to its end, where the radius reaches the
        // 30 asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(30f, view.getRevealInfo().radius, 0f);
    }

    @Test
    public void shapeDrawable() {
        int[] redraws = {0};
        g drawable = new g();
        FrameLayout outer = new FrameLayout(context);
        FrameLayout inner = new FrameLayout(context);
        View view = new View(context);
        outer.addView(inner);
        inner.addView(view);
        outer.setElevation(4);
        inner.setElevation(2);
        view.setBackground(drawable);
        drawable.setCallback(new Drawable.Callback() {
            public void invalidateDrawable(Drawable who) { redraws[0]++; }
            public void scheduleDrawable(Drawable who, Runnable what, long when) { }
            public void unscheduleDrawable(Drawable who, Runnable what) { }
        });

        PackageFileHelper.setInterpolation(view, 0.5f);
        // A second call with the same value must not redraw, so the count stays at one.
        PackageFileHelper.setInterpolation(view, 0.5f);
        assertEquals(0.5f, drawable.c.o, 0f);
        assertEquals(1, redraws[0]);

        drawable.c.b = new b.b.a.a.o.a_2();
        // With a new b.b.a.a.o.a_2 assigned, c.n stays 0. Once its field a is true, c.n becomes 6,
        // the sum of the parents' elevations 4 and 2, and one more redraw follows.
        PackageFileHelper.applyParentElevation(view, drawable);
        assertEquals(0f, drawable.c.n, 0f);
        drawable.c.b.a = true;
        PackageFileHelper.applyParentElevation(view, drawable);
        assertEquals(6f, drawable.c.n, 0f);
        assertEquals(2, redraws[0]);

        // Values 0 and 7 both expect rounded corners, and 1 expects cut corners.
        assertTrue(PackageFileHelper.createShapeModel(0) instanceof RoundedCornerTreatment);
        assertTrue(PackageFileHelper.createShapeModel(1) instanceof CutCornerTreatment);
        assertTrue(PackageFileHelper.createShapeModel(7) instanceof RoundedCornerTreatment);
    }
}
