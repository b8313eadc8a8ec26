package com.TordaRo.I_LifeAalborg.host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.MainActivity;
import com.TordaRo.I_LifeAalborg.SplashActivity;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part of running the app under Robolectric: Android starting the launcher, time
 * passing while the backend answers, and reading or photographing what the screen shows. No app
 * logic lives here.
 */
public class AppHost {

	private static final long TIMEOUT_MS = 20000;

	/** Android starts the launcher; the splash timer runs out and the activity it starts opens. */
	public static MainActivity launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(AppConstatnts.SPLASH_SCREEN_TIME_OUT));
		return open(shadowOf(splash).getNextStartedActivity());
	}

	/** Android starts the activity an intent names (a tapped notification, a started activity). */
	public static MainActivity open(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * Lets the main thread run until the condition holds, while the backend answers; the device's
	 * clock goes on as the real one does, so delayed work (image loading among it) comes due.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(30));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out waiting for the app");
			}
			Thread.sleep(30);
		}
	}

	/** Waits until no dialog (the progress dialog among them) shows, then lets the screen settle. */
	public static void settle() throws Exception {
		waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		long end = System.currentTimeMillis() + 800;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** The texts the view shows, one line each, in the order they are laid out. */
	public static String screenText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** The shown TextView (or Button) whose text is the given one, null when none shows. */
	public static TextView findText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A tap on a row of a list, as the list delivers it. */
	public static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		shadowOf(getMainLooper()).idle();
	}

	/** A long press on a row of a list, as the list delivers it. */
	public static void longPressItem(AdapterView<?> list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		shadowOf(getMainLooper()).idle();
	}

	/** A tap on a view. */
	public static void tap(View view) {
		view.performClick();
		shadowOf(getMainLooper()).idle();
	}

	public static String screenText(Activity activity) {
		return screenText(activity.getWindow().getDecorView());
	}

	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? "" : screenText(dialog.getWindow().getDecorView());
	}

	/** A small real PNG image, as a camera or a gallery would hold. */
	public static byte[] pngBytes() {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(android.graphics.Color.rgb(30, 120, 200));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** A PNG of what the activity's window shows. */
	public static void screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
