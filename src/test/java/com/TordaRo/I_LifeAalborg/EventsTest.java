/*
 * Drives the app's event screens end to end under Robolectric: the calendar with its per-day list,
 * viewing an event, and the administration's create, list, delete and edit screens. Each test puts
 * EventsMaster rows in Backend, launches MainActivity with AppHost.launch and moves through it
 * with Steps. It then checks the shown fragment, the backend rows, toasts, dialogs, sensor
 * listeners and the reminders the app sets in AlarmManager. The static helpers at and event build
 * start times and rows, and loginToAdministration is the shared way into the administration
 * screen.
 */
package com.TordaRo.I_LifeAalborg;

import static com.TordaRo.I_LifeAalborg.host.Steps.screen;
import static com.TordaRo.I_LifeAalborg.host.Steps.shown;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.calander.CaldroidFragment;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.host.AppHost;
import com.TordaRo.I_LifeAalborg.host.AppTestCase;
import com.TordaRo.I_LifeAalborg.host.Backend;
import com.TordaRo.I_LifeAalborg.host.Steps;
import com.parse.ParseHost;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.DateGridFragment;

import hirondelle.date4j.DateTime;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The events calendar, viewing, creating, listing, editing and deleting events. */
public class EventsTest extends AppTestCase {

	/**
	 * One hour in milliseconds (3,600,000); reminders are checked as start - HOUR, one hour before
	 * the event starts.
	 */
	private static final long HOUR = 3600000L;

	/**
	 * Robolectric's shadow of the application's AlarmManager, read for the alarms the app set and
	 * their PendingIntents.
	 */
	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Gives the day's date at hour:00:00.000 local time, working on a clone so the caller's
	 * Calendar keeps its own time; e.g. at(day, 18) for a day holding 14:37:12 gives that date at
	 * 18:00:00.000.
	 */
	private static long at(Calendar day, int hour) {
		Calendar time = (Calendar) day.clone();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, 0);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		return time.getTimeInMillis();
	}

	/**
	 * Builds an EventsMaster row with description "<name> for everyone" that ends one hour after
	 * it starts; the JSONObject is returned so callers can chain put or remove to change fields.
	 */
	private static JSONObject event(String name, long start) throws Exception {
		return new JSONObject().put("EventName", name).put("EventDescription", name + " for everyone")
				.put("EventStartTime", Backend.date(start)).put("EventEndTime", Backend.date(start + HOUR));
	}

	/**
	 * The admin user is set up in Backend first, since Steps.login signs in with the same name and
	 * password; a GCM registration is delivered before login, then the administration screen is
	 * opened.
	 */
	private static MainActivity loginToAdministration() throws Exception {
		Backend.user("admin", "admin");
		MainActivity main = AppHost.launch();
		ParseHost.receiveGcmRegistration("gcm-events");
		Steps.login(main, "admin", "admin");
		Steps.administration(main);
		return main;
	}

	@Test
	public void calendarMarksEventDaysAndListsTheEventsOfTheTappedDay() throws Exception {
		Calendar today = Calendar.getInstance();
		Calendar other = (Calendar) today.clone();
		// The second event day is three days back when today is after the 15th and three days
		// ahead otherwise, so it stays in the same month and on the same calendar page; e.g. the
		// 28th gives the 25th and the 4th gives the 7th.
		other.add(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) > 15 ? -3 : 3);
		Backend.create("EventsMaster", event("Market Day", at(today, 12)));
		// Only Boat Trip has an image file, so tapping the image of Market Day later gives the
		// no-image toast.
		Backend.create("EventsMaster", event("Boat Trip", at(other, 10)).put("EventImage", Backend.file("boat.png", AppHost.pngBytes(), "image/png")));

		MainActivity main = AppHost.launch();
		Steps.drawer(main, 2);
		assertTrue(shown(main) instanceof EventsFragment);
		ListView events = (ListView) screen(main).findViewById(R.id.ShowEventListview);
		// The list first shows today's events, so the wait ends once Market Day is listed.
		AppHost.waitUntil(() -> events.getVisibility() == View.VISIBLE && AppHost.findText(events, "Market Day") != null);

		CaldroidFragment calendar = (CaldroidFragment) shown(main).getChildFragmentManager().findFragmentById(R.id.calendar1);
		// Calendar.MONTH counts from 0 while the Caldroid month counts from 1, hence the +1.
		assertEquals(today.get(Calendar.MONTH) + 1, calendar.getMonth());
		// The weekday header must start with Monday.
		assertTrue(calendar.getWeekdayGridView().getAdapter().getItem(0).toString().toUpperCase().startsWith("MON"));
		// Midnight of the other day as a DateTime (month again +1), the form in which the grid's
		// date list holds its cells.
		DateTime otherDay = new DateTime(other.get(Calendar.YEAR), other.get(Calendar.MONTH) + 1, other.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);
		// Waits until the calendar data holds two DISABLE_DATES entries, as many as there are
		// event days.
		AppHost.waitUntil(() -> ((List<?>) calendar.getCaldroidData().get(CaldroidFragment.DISABLE_DATES)).size() == 2);

		// The pager's current item is taken modulo NUMBER_OF_PAGES to pick the page fragment that
		// shows it.
		DateGridFragment page = calendar.getFragments().get(calendar.getDateViewPager().getCurrentItem() % CaldroidFragment.NUMBER_OF_PAGES);
		CaldroidGridAdapter days = page.getGridAdapter();
		// 42 cells are six weeks of seven days.
		assertEquals(42, days.getCount());
		ArrayList<DateTime> shownDays = days.getDatetimeList();
		GridView grid = page.getGridView();
		// Tapping the other day's cell must switch the list to Boat Trip.
		AppHost.clickItem(grid, shownDays.indexOf(otherDay));
		AppHost.waitUntil(() -> AppHost.findText(events, "Boat Trip") != null);

		AppHost.tap(events.getAdapter().getView(0, null, events));
		assertTrue(shown(main) instanceof ViewEventFragment);
		assertNotNull(AppHost.findText(screen(main), "Boat Trip for everyone"));
		// While the image dialog shows, the ViewEventFragment is a registered sensor listener;
		// closing the dialog with back and idling the looper must unregister it.
		Steps.tap(screen(main), R.id.event_img);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.AlertDialogImg));
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener((SensorEventListener) shown(main)));
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(getMainLooper()).idle();
		assertFalse(shadowOf(sensors).hasListener((SensorEventListener) shown(main)));
		// Going back to EventsFragment lets the same grid and list be used again.
		main.popFragment();

		AppHost.clickItem(grid, shownDays.indexOf(new DateTime(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0)));
		AppHost.tap(events.getAdapter().getView(0, null, events));
		Steps.tap(screen(main), R.id.event_img);
		assertEquals("No any image uploaded for this event", ShadowToast.getTextOfLatestToast());

		// Opening the events item again must leave exactly one back-stack listener for
		// EventsFragment.
		Steps.drawer(main, 2);
		assertEquals(1, Steps.backStackListeners(main, EventsFragment.class));
	}

	@Test
	public void viewEventShowsItsTimesWhateverTheDeviceLanguage() throws Exception {
		Locale language = Locale.getDefault();
		// With German as the default locale, the start time must still end in the 12-hour form
		// "12:00 PM"; the finally block restores the old default so later tests are unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			Backend.create("EventsMaster", event("Market Day", at(Calendar.getInstance(), 12)));
			MainActivity main = AppHost.launch();
			Steps.drawer(main, 2);
			ListView events = (ListView) screen(main).findViewById(R.id.ShowEventListview);
			AppHost.waitUntil(() -> events.getVisibility() == View.VISIBLE && AppHost.findText(events, "Market Day") != null);
			AppHost.tap(events.getAdapter().getView(0, null, events));

			String from = ((TextView) screen(main).findViewById(R.id.tvEventFrom)).getText().toString();
			assertTrue(from, from.endsWith("12:00 PM"));
		} finally {
			Locale.setDefault(language);
		}
	}

	@Test
	public void createEventSavesEventFeedPushAndReminder() throws Exception {
		MainActivity main = loginToAdministration();
		// Administration item 2 opens CreateEventFragment.
		AppHost.clickItem((ExpandableListView) screen(main).findViewById(R.id.exp_administration), 2);
		assertTrue(shown(main) instanceof CreateEventFragment);
		Steps.type(screen(main), R.id.etEventName, "Street Food");
		Steps.type(screen(main), R.id.etEventDesc, "Food trucks at the harbour");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 2);
		// The month is passed on zero-based as Calendar gives it; start and end are the same day,
		// two days ahead, from 18:30 to 21:00.
		int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH), d = day.get(Calendar.DAY_OF_MONTH);
		Steps.pickDate(Steps.openPicker(main, R.id.startDatePicker, "datePicker"), y, m, d);
		Steps.pickTime(Steps.openPicker(main, R.id.startTimePicker, "timePicker"), 18, 30);
		Steps.pickDate(Steps.openPicker(main, R.id.endDatePicker, "datePicker"), y, m, d);
		Steps.pickTime(Steps.openPicker(main, R.id.endTimePicker, "timePicker"), 21, 0);
		// The chosen start time shows on the form as "18:30".
		assertTrue(AppHost.screenText(screen(main)).contains("18:30"));
		Steps.tap(screen(main), R.id.eventImage);
		// The image comes from the action sheet's camera choice.
		Steps.actionSheet(main, "Take a new photo");
		Steps.cameraTakesPhoto(main);

		// The save icon asks for confirmation; Yes saves.
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		Steps.tapDialog(R.id.AlertDialogTvYes);
		AppHost.waitUntil(() -> "Event Created Successfully".equals(ShadowToast.getTextOfLatestToast()));

		JSONObject saved = Backend.find("EventsMaster", null).get(0);
		assertEquals("Street Food", saved.getString("EventName"));
		// The image is uploaded, so the saved row's file has a non-empty url.
		assertTrue(saved.getJSONObject("EventImage").getString("url").length() > 0);
		String feed = Backend.find("NewsFeeds", null).get(0).getString("FeedText");
		assertTrue(feed, feed.startsWith("I-Life has created the event Street Food on date "));
		// Saving also writes a NewsFeeds row and sends exactly one push, whose data names the new
		// event's objectId.
		AppHost.waitUntil(() -> Backend.pushes().size() == 1);
		assertEquals(saved.getString("objectId"), Backend.pushes().get(0).getJSONObject("data").getString("eventObjectID"));
		ShadowAlarmManager.ScheduledAlarm reminder = alarms().getScheduledAlarms().get(0);
		// The reminder is due one hour before the 18:30 start: at(day, 18) + 30 min - 60 min, i.e.
		// 17:30 that day.
		assertEquals(at(day, 18) + HOUR / 2 - HOUR, reminder.getTriggerAtMs());
		// The alarm's request code is the EventLocalNotificationId stored on the row.
		assertEquals(saved.getInt("EventLocalNotificationId"), shadowOf(reminder.operation).getRequestCode());
	}

	@Test
	public void createEventWithAMissingFieldSaysSoAndSavesNothing() throws Exception {
		MainActivity main = loginToAdministration();
		AppHost.clickItem((ExpandableListView) screen(main).findViewById(R.id.exp_administration), 2);
		Steps.type(screen(main), R.id.etEventName, "Street Food");
		Steps.type(screen(main), R.id.etEventDesc, "Food trucks");
		// No dates or times are picked, so the save is refused with the toast and no confirmation
		// is tapped.
		Steps.tap(screen(main), R.id.img_editFeedHeader);

		assertEquals("All Fieds are mendatory, \n Please fill all details", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.find("EventsMaster", null).isEmpty());
	}

	@Test
	public void editEventsListViewsAndDeletesEvents() throws Exception {
		// Two events 48 and 49 hours ahead; Quiz Night has no description, yet it must still be
		// viewable.
		long start = System.currentTimeMillis() + 48 * HOUR;
		JSONObject quiz = event("Quiz Night", start);
		quiz.remove("EventDescription");
		Backend.create("EventsMaster", quiz);
		Backend.create("EventsMaster", event("Open Air Cinema", start + HOUR));
		MainActivity main = loginToAdministration();
		ExpandableListView groups = (ExpandableListView) screen(main).findViewById(R.id.exp_administration);
		AppHost.clickItem(groups, 3);
		assertTrue(shown(main) instanceof EditEventsFragment);
		// Volume up keeps the edit list open, back returns to AdministrationFragment and leaves no
		// back-stack listener for EditEventsFragment.
		Steps.key(main, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(shown(main) instanceof EditEventsFragment);
		Steps.key(main, KeyEvent.KEYCODE_BACK);
		assertTrue(shown(main) instanceof AdministrationFragment);
		assertEquals(0, Steps.backStackListeners(main, EditEventsFragment.class));
		AppHost.clickItem(groups, 3);
		AppHost.clickItem(groups, 3);
		ListView list = (ListView) screen(main).findViewById(R.id.EditEventListview);
		// Waits until the list's adapter holds both rows.
		AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// Row 1 is Quiz Night; its row button opens ViewEventFragment.
		AppHost.tap(list.getAdapter().getView(1, null, list).findViewById(R.id.grpBtn_Event));
		assertTrue(shown(main) instanceof ViewEventFragment);
		assertNotNull(AppHost.findText(screen(main), "Quiz Night"));
		main.popFragment();
		// Runs the pop at once, so the list is shown again before the next tap.
		main.getSupportFragmentManager().executePendingTransactions();

		// Deleting row 1 after confirming must remove it from the adapter and from the backend,
		// leaving Open Air Cinema.
		AppHost.tap(list.getAdapter().getView(1, null, list).findViewById(R.id.DeleteBtn_Event));
		Steps.tapDialog(R.id.AlertDialogTvYes);
		AppHost.waitUntil(() -> "Event Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, list.getAdapter().getCount());
		List<JSONObject> left = Backend.find("EventsMaster", null);
		assertEquals(1, left.size());
		assertEquals("Open Air Cinema", left.get(0).getString("EventName"));
	}

	@Test
	public void editEventSavesTheChangesAndResetsItsReminder() throws Exception {
		// Noon three days ahead; EventLocalNotificationId 55 is set on the row so the reminder's
		// request code can be checked after the edit.
		long start = at(Calendar.getInstance(), 12) + 72 * HOUR;
		JSONObject concert = Backend.create("EventsMaster", event("Concert", start).put("EventLocalNotificationId", 55));
		MainActivity main = loginToAdministration();
		AppHost.clickItem((ExpandableListView) screen(main).findViewById(R.id.exp_administration), 3);
		ListView list = (ListView) screen(main).findViewById(R.id.EditEventListview);
		AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		AppHost.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.EditBtn_Event));
		// Runs the pending transaction so EditEventFragment is the shown fragment before the
		// asserts.
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(shown(main) instanceof EditEventFragment);
		assertNotNull(AppHost.findText(screen(main), "Concert"));

		Steps.type(screen(main), R.id.etEventName, "Big Concert");
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		Steps.tapDialog(R.id.AlertDialogTvYes);
		AppHost.waitUntil(() -> "Event Edited Successfully".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("Big Concert", Backend.get("EventsMaster", concert.getString("objectId")).getString("EventName"));
		ShadowAlarmManager.ScheduledAlarm reminder = alarms().getScheduledAlarms().get(0);
		// The edit keeps request code 55 and sets the reminder again to one hour before the
		// unchanged start.
		assertEquals(55, shadowOf(reminder.operation).getRequestCode());
		assertEquals(start - HOUR, reminder.getTriggerAtMs());
	}

	@Test
	public void editEventThatTheServerRefusesStaysOpenAndSaysSo() throws Exception {
		long start = at(Calendar.getInstance(), 12) + 72 * HOUR;
		// The row is created with Backend.readOnly() as its ACL, and the edit expects the backend
		// to refuse the save.
		JSONObject concert = Backend.create("EventsMaster", event("Concert", start).put("EventLocalNotificationId", 55).put("ACL", Backend.readOnly()));
		MainActivity main = loginToAdministration();
		AppHost.clickItem((ExpandableListView) screen(main).findViewById(R.id.exp_administration), 3);
		ListView list = (ListView) screen(main).findViewById(R.id.EditEventListview);
		AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		AppHost.tap(list.getAdapter().getView(0, null, list).findViewById(R.id.EditBtn_Event));
		Steps.type(screen(main), R.id.etEventName, "Big Concert");

		// Two save attempts: toasts are reset so each wait sees only its own attempt's server
		// error, and settle lets dialogs close before EditEventFragment is checked to still show.
		for (int attempt = 0; attempt < 2; attempt++) {
			ShadowToast.reset();
			Steps.tap(screen(main), R.id.img_editFeedHeader);
			Steps.tapDialog(R.id.AlertDialogTvYes);
			AppHost.waitUntil(() -> AppConstatnts.MSG_SERVER_ERROR.equals(ShadowToast.getTextOfLatestToast()));
			AppHost.settle();
			assertTrue(shown(main) instanceof EditEventFragment);
			// Before the second attempt EventsMaster finds are denied too, and the same toast and
			// screen are still expected.
			Backend.deny("EventsMaster", "find");
		}
		// The stored name stays unchanged after both attempts.
		assertEquals("Concert", Backend.get("EventsMaster", concert.getString("objectId")).getString("EventName"));
	}
}
