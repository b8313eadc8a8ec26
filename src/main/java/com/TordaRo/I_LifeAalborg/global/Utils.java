package com.TordaRo.I_LifeAalborg.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.Random;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Helpers shared by every screen: preferences, connectivity, the progress dialog, toasts, the
 * keyboard and images. Callbacks may run after their fragment has left, so a null context falls
 * back to the application context seen last.
 */
public class Utils {

	/** Longest side, in pixels, of a bitmap read by decodeFile. */
	private static final int IMAGE_MAX_SIZE = 1024;
	/** PBKDF2 rounds for a stored password (NIST SP 800-63B asks for at least 10,000). */
	private static final int PASSWORD_ITERATIONS = 10000;
	private static final Random random = new Random();
	private static Context appContext;
	private static ProgressDialog progressDialog;

	/**
	 * Logs every uncaught exception under the app's tag, then hands it on to the handler that was
	 * there before. Installed once, however often it is called.
	 */
	public static void crashReport(Context context) {
		remember(context);
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof CrashLogger) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(previous));
	}

	private static class CrashLogger implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		CrashLogger(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			Log.e(AppConstatnts.TAG, "Crash in thread " + thread.getName(), ex);
			if (previous != null) {
				previous.uncaughtException(thread, ex);
			}
		}
	}

	private static Context remember(Context context) {
		if (context != null && context.getApplicationContext() != null) {
			appContext = context.getApplicationContext();
		}
		return appContext;
	}

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(remember(context));
	}

	/** Two digits, for hours and minutes: 7 gives "07". */
	public static String pad(int c) {
		return c >= 10 ? String.valueOf(c) : "0" + c;
	}

	/** A random number above 0 that the collection does not hold yet; it is added to it. */
	public static int getNextUniqueRandom(Collection<Integer> usedNumbers) {
		int number;
		do {
			number = random.nextInt(Integer.MAX_VALUE - 1) + 1;
		} while (usedNumbers.contains(number));
		usedNumbers.add(number);
		return number;
	}

	public static boolean getBooleanPreference(Context context, String key) {
		return preferences(context).getBoolean(key, false);
	}

	public static void setBooleanPreference(Context context, boolean value, String key) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static String getStringPreference(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	public static void setStringPreference(Context context, String value, String key) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) remember(context)
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows the one modal progress dialog, replacing any that shows already. */
	public static void showProgress(String message, Context context) {
		dismissProgress();
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		progressDialog = ProgressDialog.show(context, null, message, true, false);
	}

	/** Closes the progress dialog; harmless when none shows. */
	public static void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (RuntimeException e) {
				Log.d(AppConstatnts.TAG, "Progress dialog already gone", e);
			}
			progressDialog = null;
		}
	}

	public static void showToast(Context context, String message, int duration) {
		Context target = remember(context);
		if (target != null) {
			Toast.makeText(target, message, duration).show();
		}
	}

	public static void hideKeyBoard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = new View(activity);
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void hideKeypad(Context context) {
		if (context instanceof Activity) {
			hideKeyBoard((Activity) context);
		}
	}

	/** True for text with something besides blanks in it. */
	public static boolean isValid(String text) {
		return text != null && text.trim().length() > 0;
	}

	/**
	 * Reads a camera or gallery image file, scaled down by a power of two until its longest side
	 * fits IMAGE_MAX_SIZE. Null when the file is missing or not an image.
	 */
	public static Bitmap decodeFile(File file) {
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
			if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
				return null;
			}
			int scale = 1;
			while (Math.max(bounds.outWidth, bounds.outHeight) / scale > IMAGE_MAX_SIZE) {
				scale *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		} catch (RuntimeException e) {
			Log.d(AppConstatnts.TAG, "Could not read image " + file, e);
			return null;
		}
	}

	/** JPEG bytes of the bitmap, as uploaded to Parse. */
	public static byte[] bitmapToByteArray(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		return stream.toByteArray();
	}

	/**
	 * What UserMaster stores as Password: a salted PBKDF2 hash of the password, written as
	 * "iterations:salt:hash" in Base64, so the table never holds the password itself.
	 */
	public static String hashPassword(String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return hashPassword(password, salt, PASSWORD_ITERATIONS);
	}

	private static String hashPassword(String password, byte[] salt, int iterations) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterations, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return iterations + ":" + Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** True when the password is the one whose hash (from hashPassword) is stored. */
	public static boolean checkPassword(String password, String stored) {
		String[] parts = stored == null ? new String[0] : stored.split(":");
		try {
			return parts.length == 3 && MessageDigest.isEqual(stored.getBytes(),
					hashPassword(password, Base64.decode(parts[1], Base64.NO_WRAP), Integer.parseInt(parts[0])).getBytes());
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
