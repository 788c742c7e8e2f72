/*
 * Static helpers with no instance state, covering colour blending and font-scale checks,
 * theme-attribute lookup, HTTP method rules, animator assembly, shape-drawable updates, an APK
 * install intent, two device-identifier lookups, and file download, unzip and copy. Several theme
 * readers go through resolveTypedValue, which returns null rather than throwing when an attribute
 * is unset, and each caller then chooses between a default and an exception. The only shared
 * mutable state is the pair of public static flags. getOuid throws until sdkInitialized is true,
 * and it also rejects the main thread because it can block for up to three seconds. The file
 * helpers report failure through a boolean return or the callback rather than an IOException.
 */
package app.material.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.ColorUtils;

import b.b.a.a.w.g;

import com.google.android.material.circularreveal.CircularRevealWidget;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;

import app.download.DownloadCallback;
import app.download.DownloadTask;

import okhttp3.HttpUrl;

import e.a.a.a.a.a$b;
import e.a.b.b.a.c_2;
import e.a.b.b.a.d_2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class PackageFileHelper {
	/**
	 * Scales the overlay colour's own alpha by factor, then composites it over color; for example,
	 * overlay alpha 200 with factor 0.5 gives alpha 100, so about 100/255 of the overlay shows
	 * over the base.
	 */
	public static int withAlphaFactor(int color, int colorToBlend, float factor) {
		int alpha = Math.round(Color.alpha(colorToBlend) * factor);
		int tranColor = ColorUtils.setAlphaComponent(colorToBlend, alpha);
		return ColorUtils.compositeColors(tranColor, color);
	}

	/**
	 * The threshold is inclusive, so a fontScale of exactly 1.3 counts as large.
	 */
	public static boolean isLargeFontScale(Context context) {
		return context.getResources().getConfiguration().fontScale >= 1.3f;
	}

	/**
	 * An amount of 0 gives startValue and 1 gives endValue; amounts outside 0..1 extrapolate, e.g.
	 * lerp(10, 20, 1.5) = 30 - 5 = 25.
	 */
	public static float lerp(float startValue, float endValue, float amount) {
		return amount * endValue + (1.0f - amount) * startValue;
	}

	/**
	 * A resource id goes through AppCompatResources first; a missing attribute, id 0 or a null
	 * result falls back to tintTypedArray.getColorStateList(index).
	 */
	public static ColorStateList getColorStateListFromAttr(Context context, TintTypedArray tintTypedArray, int index) {
		if (tintTypedArray.hasValue(index)) {
			int resourceId = tintTypedArray.getResourceId(index, 0);
			if (resourceId != 0) {
				ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
				if (value != null) {
					return value;
				}
			}
		}
		return tintTypedArray.getColorStateList(index);
	}

	/**
	 * Euclidean distance, so argument order does not matter; (0,0) to (3,4) gives 5.
	 */
	public static float distanceBetween(float firstX, float firstY, float secondX, float secondY) {
		return (float) Math.hypot(secondX - firstX, secondY - firstY);
	}

	/**
	 * Keeps the encoded forms so percent-escapes survive; scheme, host and fragment are not
	 * included.
	 */
	public static String getFullUrl(HttpUrl url) {
		String path = url.encodedPath();
		String query = url.encodedQuery();
		// A null query returns path alone; an empty, non-null query still adds a trailing '?'.
		return query != null ? (path + '?' + query) : path;
	}

	/**
	 * Prepends a do-nothing animator whose duration is the longest startDelay + duration among the
	 * inputs; for example, children with (delay 100, 200 ms) and (0, 250 ms) give 300 ms. The
	 * caller's list is modified in place, so it must be mutable, and an empty list yields a
	 * zero-length animator.
	 */
	public static void playAnimatorsTogether(AnimatorSet animatorSet, List<Animator> animators) {
		int animatorsSize = animators.size();
		long totalDuration = 0;
		for (int i = 0; i < animatorsSize; i++) {
			Animator animator = animators.get(i);
			totalDuration = Math.max(totalDuration, animator.getStartDelay() + animator.getDuration());
		}
		// ofInt(0, 0) animates no real value; it only carries the duration.
		ValueAnimator zeroLengthAnimator = ValueAnimator.ofInt(0, 0);
		zeroLengthAnimator.setDuration(totalDuration);
		animators.add(0, zeroLengthAnimator);
		animatorSet.playTogether(animators);
	}

	/**
	 * Matching is case-sensitive, so "post" returns false.
	 */
	public static boolean isWriteMethod(String method) {
		return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
	}

	public static int resolveViewThemeAttr(View view, int attributeId) {
		// The canonical class name is null for anonymous or local view classes, and would then
		// appear as "null" in the error message.
		return resolveThemeAttrOrThrow(view.getContext(), attributeId, view.getClass().getCanonicalName());
	}

	/**
	 * Anything other than exactly "GET" or "HEAD" counts as allowing a body, including "OPTIONS"
	 * and a lower-case "get".
	 */
	public static boolean allowsBody(String method) {
		return !method.equals("GET") && !method.equals("HEAD");
	}

	public static int resolveThemeAttrOrThrow(Context context, int attributeId, String errorMessageComponentName) {
		TypedValue typedValue = resolveTypedValue(context, attributeId);
		if (typedValue == null) {
			// getResourceName itself throws if attributeId is not a valid resource id, so the
			// message is built only when the id exists.
			throw new IllegalArgumentException(String.format(
					"%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
					errorMessageComponentName, context.getResources().getResourceName(attributeId)));
		}
		return typedValue.data;
	}

	public static TypedValue resolveTypedValue(Context context, int attribute) {
		TypedValue value = new TypedValue();
		// With resolveRefs true, a reference to another resource is followed and data holds the
		// final value; null means the theme has no value for the attribute.
		if (context.getTheme().resolveAttribute(attribute, value, true)) {
			return value;
		}
		return null;
	}

	public static void setInterpolation(View view, float interpolation) {
		Drawable background = view.getBackground();
		// Does nothing unless the background is a g, and calls w() only when the stored value
		// actually changes, so repeated calls with the same interpolation skip it.
		if (background instanceof g) {
			g materialShapeDrawable = (g) background;
			g.b_2 state = materialShapeDrawable.c;
			if (state.o != interpolation) {
				state.o = interpolation;
				materialShapeDrawable.w();
			}
		}
	}

	public static void installApk(Context context, String path) {
		// A null context or a null or empty path makes this a no-op.
		if (context != null && !TextUtils.isEmpty(path)) {
			File file = new File(path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
			} else {
				uri = Uri.fromFile(file);
			}
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * getOuid throws a RuntimeException while this is false.
	 */
	public static boolean sdkInitialized = false;

	public static boolean loggingEnabled = false;

	public static String getVivoOaid(Context context) {
		c_2 c = c_2.a(context);
		String oaid = null;
		if (c_2.b) {
			oaid = c_2.h;
			if (oaid == null) {
				c.b(0, null);
				// register an observer for identifier changes the first time
				if (c_2.c == null) {
					// The observer is created only when c_2.c is null and is then kept there, so
					// later calls skip registration.
					Context clientContext = c_2.a;
					c_2.c = new d_2(c_2.i, 0, null);
					clientContext.getContentResolver().registerContentObserver(
							Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), true, c_2.c);
				}
				// Read again after the calls above; a value that is still null is returned as
				// null.
				oaid = c_2.h;
			}
		}
		return oaid;
	}

	public static String getOuid(Context context) {
		if (!sdkInitialized) {
			throw new RuntimeException("SDK Need Init First!");
		}
		a$b b = a$b.b_2.a;
		Context applicationContext = context.getApplicationContext();
		String ouid;
		// Synchronizing on the shared instance lets only one thread bind at a time. The
		// main-thread check throws because the wait below can block for up to three seconds.
		synchronized (b) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				throw new IllegalStateException("Cannot run on MainThread");
			}
			if (b.a == null) {
				// bind the identify service and wait up to three seconds for the connection
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
				intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
				// If bindService returns false, the wait is skipped and the field is seen as still
				// null, so an empty string is returned.
				if (applicationContext.bindService(intent, b.e_4, Context.BIND_AUTO_CREATE)) {
					synchronized (b.d) {
						try {
							// Waits on b.d for at most 3000 ms; an interrupt ends the wait early
							// and is only printed.
							b.d.wait(3000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// Both a RemoteException and a field still null after the wait give an empty
				// string rather than null.
				if (b.a != null) {
					try {
						ouid = b.a(applicationContext, "OUID");
					} catch (RemoteException e) {
						e.printStackTrace();
						ouid = "";
					}
				} else {
					ouid = "";
				}
			} else {
				// The field was already set on an earlier call, so the query runs without binding.
				try {
					ouid = b.a(applicationContext, "OUID");
				} catch (RemoteException e) {
					e.printStackTrace();
					ouid = "";
				}
			}
		}
		return ouid;
	}

	public static boolean isExtraLargeFontScale(Context context) {
		float fontScale = context.getResources().getConfiguration().fontScale;
		// Also inclusive; a scale of 1.5 passes isLargeFontScale but not this check.
		return fontScale >= 2.0f;
	}

	public static boolean resolveBooleanAttr(Context context, int resId, boolean defaultValue) {
		TypedValue tv = resolveTypedValue(context, resId);
		// A value of any other type, such as a plain integer, falls back to defaultValue.
		if (tv != null && tv.type == TypedValue.TYPE_INT_BOOLEAN) {
			return tv.data != 0;
		} else {
			return defaultValue;
		}
	}

	public static int resolveThemeIntOrDefault(Context context, int resId, int defaultValue) {
		TypedValue tv = resolveTypedValue(context, resId);
		if (tv != null) {
			// The data is returned without a type check, so a colour, dimension or boolean
			// attribute comes back as its raw packed data.
			return tv.data;
		} else {
			return defaultValue;
		}
	}

	public static void applyParentElevation(View  colorableBackground, g colorable) {
		b.b.a.a.o.a_2 elevationOverlayConfig = colorable.c.b;
		// Runs only when colorable.c.b is non-null and its a flag is true.
		boolean applyElevationOverlay = elevationOverlayConfig != null && elevationOverlayConfig.a;
		if (applyElevationOverlay) {
			ViewParent viewParent = colorableBackground.getParent();
			float parentElevation = 0f;
			// Sums getElevation over every View ancestor until the first parent that is not a
			// View; parents with elevations 4 and 8 give 12.
			while (viewParent instanceof View) {
				View parentView = (View) viewParent;
				parentElevation += parentView.getElevation();
				viewParent = viewParent.getParent();
			}
			// w() is called only when the sum differs from the stored n.
			if (colorable.c.n != parentElevation) {
				colorable.c.n = parentElevation;
				colorable.w();
			}
		}
	}

	public static Drawable getThemedDrawable(Context context, TypedArray attributes, int index) {
		// Uses the same lookup order as getColorStateListFromAttr, applied to drawables from a
		// plain TypedArray.
		if (attributes.hasValue(index)) {
			int resId = attributes.getResourceId(index, 0);
			if (resId != 0) {
				Drawable drawable = AppCompatResources.getDrawable(context, resId);
				if (drawable != null) {
					return drawable;
				}
			}
		}
		return attributes.getDrawable(index);
	}

	public static CornerTreatment createShapeModel(int shape) {
		switch (shape) {
			case 0:
				return new RoundedCornerTreatment();
			case 1:
				return new CutCornerTreatment();
			// Every value except 1, including unknown ones, gives a rounded corner.
			default:
				return new RoundedCornerTreatment();
		}
	}

	public static PorterDuffColorFilter createTintFilter(Drawable drawable, ColorStateList tint,
			PorterDuff.Mode tintMode) {
		if (tint == null || tintMode == null) {
			return null;
		}
		// Picks the colour for the drawable's current state; a state list with no match and no
		// default gives transparent.
		int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
		return new PorterDuffColorFilter(color, tintMode);
	}

	public static void downloadFile(String path, String target, DownloadCallback callback) {
		File file = new File(target);
		// An existing file at target is deleted first, so each download starts from an empty file.
		// Errors found here reach the callback on the caller's thread, and a null callback drops
		// them.
		if (file.exists() && file.isFile()) {
			file.delete();
		}

		try {
			File parentDirectory = file.getParentFile();
			// A bare file name such as "a.bin" has no parent, so this branch fails instead of
			// using the working directory.
			if (parentDirectory == null) {
				if (callback == null) return;
				callback.onError("download parentDirectory is null");
				return;
			}
			boolean parentReady = (parentDirectory.exists() && parentDirectory.isDirectory()) || parentDirectory.mkdirs();
			if (parentReady) {
				// Returns false when the file still exists, e.g. when target names a directory,
				// which the delete above skips.
				boolean createNewFileFlag = file.createNewFile();
				if (createNewFileFlag) {
					// Each call starts its own thread for the transfer.
					DownloadTask downloadTask = new DownloadTask(path, file, callback);
					(new Thread(downloadTask)).start();
				} else {
					if (callback != null) callback.onError("download createNewFile failed");
				}
			} else {
				if (callback != null) callback.onError("download mkdirs failed");
			}
		} catch (IOException e) {
			if (callback != null) callback.onError(e);
		}
	}

	/**
	 * Creates outputDirectory if needed and extracts every entry into it. Returns false if the
	 * directory cannot be made or any IOException occurs, even after some files have already been
	 * written.
	 */
	public static boolean unzipFile(String zipFileName, String outputDirectory) {
		ZipFile zipFile = null;
		InputStream in = null;
		OutputStream out = null;
		File tempFile;
		// create target directory
		File target = new File(outputDirectory);
		if (!target.exists() || !target.isDirectory()) {
			if (!target.mkdirs()) {
				return false;
			}
		}
		try {
			// open zip file
			zipFile = new ZipFile(zipFileName);
			Enumeration<? extends ZipEntry> em = zipFile.entries();
			// The trailing separator makes the prefix test exact: with target /out, the path
			// /out2/x would pass a bare startsWith but fails this one.
			String targetPath = target.getCanonicalPath() + File.separator;

			// unzip each entry
			byte[] buffer = new byte[8192];
			int readLen;
			while (em.hasMoreElements()) {
				ZipEntry entry = em.nextElement();
				// The path is built from outputDirectory as given, while the check compares
				// canonical forms, so relative paths resolve the same way on both sides.
				tempFile = new File(outputDirectory + File.separator + entry.getName());
				// skip entries that would land outside the target directory
				if (!tempFile.getCanonicalPath().startsWith(targetPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					if (!tempFile.exists()) {
						tempFile.mkdir();
					}
				} else {
					if (!tempFile.exists()) {
						// A zip may hold no entries for the folders of its files.
						tempFile.getParentFile().mkdirs();
						tempFile.createNewFile();
					}
					// FileOutputStream truncates, so an existing file is overwritten.
					out = new FileOutputStream(tempFile);
					out = new BufferedOutputStream(out);
					in = new BufferedInputStream(zipFile.getInputStream(entry));
					while ((readLen = in.read(buffer)) != -1) {
						out.write(buffer, 0, readLen);
					}
					out.close();
					// Nulling the streams after close keeps the finally block from closing them a
					// second time.
					out = null;
					in.close();
					in = null;
				}
			}
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) {
					out.flush();
					out.close();
				}
				if (zipFile != null) zipFile.close();
			} catch (IOException e) {
				// can't do anything now ...
			}
		}
		return true;
	}

	/**
	 * Copies the bytes of source to destination, replacing what was there. False on any
	 * IOException.
	 */
	public static boolean copyFile(String source, String destination) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(source));
			// A missing source, or a missing destination directory, throws here and makes the
			// method return false.
			out = new BufferedOutputStream(new FileOutputStream(destination));
			byte[] buffer = new byte[8192];
			int readLen;
			while ((readLen = in.read(buffer)) != -1) {
				out.write(buffer, 0, readLen);
			}
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				// can't do anything now ...
			}
		}
		return true;
	}

	public static void checkArgument(boolean expression) {
		if (!expression) {
			throw new IllegalArgumentException();
		}
	}

	public static TextView findToolbarTextView(Toolbar toolbar, CharSequence textViewText) {
		// Only direct children are searched. TextUtils.equals treats two nulls as equal, and null
		// is returned when nothing matches.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View child = toolbar.getChildAt(i);
			if (child instanceof TextView) {
				TextView textView = (TextView) child;
				if (TextUtils.equals(textView.getText(), textViewText)) {
					return textView;
				}
			}
		}
		return null;
	}

	public static boolean isLayoutRtl(View view) {
		return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	public static Animator createRevealAnimator(CircularRevealWidget view, float finalCenterX, float finalCenterY, float finalRadius) {
		ObjectAnimator revealAnimator = ObjectAnimator.ofObject(
				view,
				CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
				CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
				new CircularRevealWidget.RevealInfo(finalCenterX, finalCenterY, finalRadius));

		// The RevealInfo is read after the ObjectAnimator is built, and a null one throws
		// IllegalStateException.
		CircularRevealWidget.RevealInfo revealInfo = view.getRevealInfo();
		if (revealInfo == null) {
			throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
		}
		float startRadius = revealInfo.radius;
		// The platform reveal starts at the current radius, and the centre is truncated to int, so
		// 10.9 becomes 10.
		Animator revealCircularAnimator = ViewAnimationUtils.createCircularReveal((View) view, (int) finalCenterX, (int) finalCenterY, startRadius, finalRadius);

		AnimatorSet set = new AnimatorSet();
		// Both animators run at once, one updating the widget's RevealInfo and the other clipping
		// the view.
		set.playTogether(revealAnimator, revealCircularAnimator);
		return set;
	}

	public static ColorStateList getThemedColorStateList(Context context, TypedArray attributes, int index) {
		// Same lookup order as getColorStateListFromAttr, but reading a framework TypedArray
		// instead of a TintTypedArray.
		if (attributes.hasValue(index)) {
			int resId = attributes.getResourceId(index, 0);
			if (resId != 0) {
				ColorStateList value = AppCompatResources.getColorStateList(context, resId);
				if (value != null) {
					return value;
				}
			}
		}
		return attributes.getColorStateList(index);
	}

	public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
		switch (value) {
			case 3:
				return PorterDuff.Mode.SRC_OVER;
			case 5:
				return PorterDuff.Mode.SRC_IN;
			case 9:
				return PorterDuff.Mode.SRC_ATOP;
			case 14:
				return PorterDuff.Mode.MULTIPLY;
			case 15:
				return PorterDuff.Mode.SCREEN;
			case 16:
				return PorterDuff.Mode.ADD;
			// Unlisted values such as 4 or -1 return defaultMode, which may itself be null.
			default:
				return defaultMode;
		}
	}
}
