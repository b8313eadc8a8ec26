package com.TordaRo.I_LifeAalborg.host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.TordaRo.I_LifeAalborg.MainActivity;
import com.TordaRo.I_LifeAalborg.R;
import com.TordaRo.I_LifeAalborg.SettingFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * What a person does on the screen, step by step, and what the device answers (the camera, the
 * gallery, the date and time pickers). No app logic lives here.
 */
public class Steps {

	public static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	public static View screen(MainActivity main) {
		return shown(main).getView();
	}

	/** Opens the drawer and taps a group. */
	public static void drawer(MainActivity main, int group) throws Exception {
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
		AppHost.waitUntil(() -> drawer.getExpandableListAdapter() != null);
		main.showMenu();
		AppHost.clickItem(drawer, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
	}

	/** Taps the row of a list on the screen that shows the text. */
	public static void tapRow(MainActivity main, int listId, String text) throws Exception {
		ListView list = (ListView) screen(main).findViewById(listId);
		AppHost.waitUntil(() -> row(list, text) >= 0);
		AppHost.clickItem(list, row(list, text));
	}

	/** The position of the list's row that shows the text, -1 when none does. */
	public static int row(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (AppHost.findText(list.getAdapter().getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A hardware key (Back, a volume key) pressed and released while the root view of the screen
	 * that shows holds the focus, as each screen asks for it.
	 */
	public static void key(MainActivity main, int keyCode) {
		screen(main).requestFocus();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		shadowOf(getMainLooper()).idle();
	}

	/** How many fragments of the type the activity's fragment manager still tells of back-stack changes. */
	public static int backStackListeners(MainActivity main, Class<?> type) throws Exception {
		java.lang.reflect.Field field = main.getSupportFragmentManager().getClass().getDeclaredField("mBackStackChangeListeners");
		field.setAccessible(true);
		int count = 0;
		for (Object listener : (java.util.List<?>) field.get(main.getSupportFragmentManager())) {
			count += type.isInstance(listener) ? 1 : 0;
		}
		return count;
	}

	public static void type(View screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static void tap(View screen, int id) {
		AppHost.tap(screen.findViewById(id));
	}

	/** Taps a button of the dialog that shows. */
	public static void tapDialog(int id) {
		AppHost.tap(ShadowDialog.getLatestDialog().findViewById(id));
	}

	/** Settings, Login, name and password, Sign In; waits until back on Settings. */
	public static void login(MainActivity main, String name, String password) throws Exception {
		drawer(main, 5);
		tapRow(main, R.id.SettingListview, "Login");
		type(screen(main), R.id.ET_userName, name);
		type(screen(main), R.id.ET_password, password);
		tap(screen(main), R.id.LoginSubmitBtn);
		AppHost.waitUntil(() -> shown(main) instanceof SettingFragment && AppHost.findText(screen(main), "Administration") != null);
	}

	/** Settings, Administration. */
	public static void administration(MainActivity main) throws Exception {
		tapRow(main, R.id.SettingListview, "Administration");
		AppHost.waitUntil(() -> ((ExpandableListView) screen(main).findViewById(R.id.exp_administration)).getExpandableListAdapter() != null);
	}

	/** Picks a date in the date picker dialog that shows, and confirms it. */
	public static void pickDate(DialogFragment picker, int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
		dialog.updateDate(year, month, day);
		AppHost.tap(dialog.getButton(Dialog.BUTTON_POSITIVE));
	}

	public static void pickTime(DialogFragment picker, int hour, int minute) {
		TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
		dialog.updateTime(hour, minute);
		AppHost.tap(dialog.getButton(Dialog.BUTTON_POSITIVE));
	}

	/** Taps a picker button and gives the picker that opens. */
	public static DialogFragment openPicker(MainActivity main, int buttonId, String tag) {
		tap(screen(main), buttonId);
		main.getSupportFragmentManager().executePendingTransactions();
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Taps a button of the action sheet that shows. */
	public static void actionSheet(MainActivity main, String title) {
		shadowOf(getMainLooper()).idle();
		AppHost.tap(AppHost.findText(main.getSupportFragmentManager().findFragmentByTag("actionSheet").getView(), title));
	}

	/** The camera app: writes a photo where the app asked, and answers OK. */
	public static void cameraTakesPhoto(MainActivity main) throws Exception {
		ShadowActivity activity = shadowOf(main);
		Intent capture = activity.peekNextStartedActivityForResult().intent;
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
			out.write(AppHost.pngBytes());
		}
		activity.receiveResult(capture, Activity.RESULT_OK, null);
		shadowOf(getMainLooper()).idle();
	}

	/** The gallery app: the person picks a photo, which the media provider knows by its path. */
	public static void galleryPicksPhoto(MainActivity main) throws Exception {
		galleryPicks(main, "1");
	}

	/** The gallery app answers with a media id; only id 1 is a photo the provider still holds. */
	public static void galleryPicks(MainActivity main, String mediaId) throws Exception {
		File photo = File.createTempFile("gallery", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(AppHost.pngBytes());
		}
		MediaProvider.path = photo.getPath();
		ShadowActivity activity = shadowOf(main);
		Intent pick = activity.peekNextStartedActivityForResult().intent;
		activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + mediaId)));
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * The device's media provider: it knows the one photo picked in the gallery by its path, and
	 * scans the file a camera is to write (its answer keeps the file's own Uri).
	 */
	public static class MediaProvider extends android.content.ContentProvider {
		static String path;

		public static void install() {
			Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			if ("1".equals(uri.getLastPathSegment())) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
