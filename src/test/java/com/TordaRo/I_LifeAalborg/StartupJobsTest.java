/*
 * Checks work the app does around starting: first-run preferences and the saved installation,
 * reminders for upcoming events and the notification they raise, setting reminders again after
 * BOOT_COMPLETED, one reminder and one device row however often the app starts, and opening
 * screens from pushes. Each test puts rows in Backend and drives the app through AppHost,
 * lifecycle calls or system broadcasts. It then reads alarms, notifications, started activities
 * and preferences through Robolectric shadows.
 */
package com.TordaRo.I_LifeAalborg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.host.AppHost;
import com.TordaRo.I_LifeAalborg.host.AppTestCase;
import com.TordaRo.I_LifeAalborg.host.Backend;
import com.parse.ParseHost;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

/** Launch, event reminders, reboot, device registration and opened pushes. */
public class StartupJobsTest extends AppTestCase {

	private static final long HOUR = 3600000L;

	/**
	 * The Robolectric application, used for preferences, system services and broadcasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The fragment in MainActivity's content frame.
	 */
	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void launchSetsFirstRunPreferencesAndSavesTheInstallation() throws Exception {
		MainActivity main = AppHost.launch();

		assertTrue(shown(main) instanceof NewsFeedFragment);
		assertTrue(Utils.getBooleanPreference(app, "appInstalled"));
		assertTrue(Utils.getBooleanPreference(app, "UserShouldNotify"));
		assertTrue(Utils.getBooleanPreference(app, "DeviceShouldNotify"));
		// Waits until the installation row is saved with Should_Notify set.
		AppHost.waitUntil(() -> !Backend.find("_Installation", new JSONObject().put("Should_Notify", true)).isEmpty());
	}

	@Test
	public void upcomingEventGetsAReminderThatOpensTheEvent() throws Exception {
		// Harbour Run starts in three hours, so its reminder is two hours ahead; Soon starts in 30
		// minutes, so one hour before its start is already past, and only one alarm is expected.
		long start = System.currentTimeMillis() + 3 * HOUR;
		Backend.create("EventsMaster", new JSONObject().put("EventName", "Harbour Run").put("EventDescription", "5 km")
				.put("EventStartTime", Backend.date(start)).put("EventEndTime", Backend.date(start + HOUR)));
		Backend.create("EventsMaster", new JSONObject().put("EventName", "Soon").put("EventDescription", "now")
				.put("EventStartTime", Backend.date(System.currentTimeMillis() + HOUR / 2))
				.put("EventEndTime", Backend.date(start)));

		AppHost.launch();
		AppHost.waitUntil(() -> !alarms().getScheduledAlarms().isEmpty());
		// Settles so every alarm has been set before they are counted.
		AppHost.settle();
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(start - HOUR, scheduled.get(0).getTriggerAtMs());

		// Firing the alarm and idling raises the notification, checked for its text format, title,
		// auto-cancel flag, and default sound and vibration.
		alarms().fireAlarm(scheduled.get(0));
		shadowOf(getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
		String text = reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		assertTrue(text, text.matches("Harbour Run Will Start today at \\d\\d:\\d\\d"));
		assertEquals("I-Life", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(Notification.FLAG_AUTO_CANCEL, reminder.flags & Notification.FLAG_AUTO_CANCEL);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, reminder.defaults);

		// The notification's content intent opens MainActivity on ViewEventFragment with the
		// event's description.
		MainActivity opened = AppHost.open(shadowOf(reminder.contentIntent).getSavedIntent());
		assertTrue(shown(opened) instanceof ViewEventFragment);
		assertTrue(AppHost.screenText(opened).contains("5 km"));
	}

	@Test
	public void rebootSchedulesTheRemindersAgain() throws Exception {
		long start = System.currentTimeMillis() + 5 * HOUR;
		// Concert carries notification id 77; Open Day starts one hour earlier and has no end time
		// or id. After the boot broadcast each gets a reminder one hour before its start, and they
		// are told apart by request code.
		Backend.create("EventsMaster", new JSONObject().put("EventName", "Concert").put("EventLocalNotificationId", 77)
				.put("EventStartTime", Backend.date(start)).put("EventEndTime", Backend.date(start + HOUR)));
		Backend.create("EventsMaster", new JSONObject().put("EventName", "Open Day").put("EventStartTime", Backend.date(start - HOUR)));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
		AppHost.waitUntil(() -> alarms().getScheduledAlarms().size() == 2);

		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			boolean concert = shadowOf(alarm.operation).getRequestCode() == 77;
			assertEquals((concert ? start : start - HOUR) - HOUR, alarm.getTriggerAtMs());
		}
	}

	@Test
	public void reminderNeedsNoEndTimeAndIsSetOnceHoweverOftenTheAppStarts() throws Exception {
		// An event with no end time still gets a reminder, and two launches must leave exactly one
		// alarm at start - HOUR.
		long start = System.currentTimeMillis() + 3 * HOUR;
		Backend.create("EventsMaster", new JSONObject().put("EventName", "Open Day").put("EventStartTime", Backend.date(start)));

		for (int launch = 0; launch < 2; launch++) {
			AppHost.launch();
			AppHost.waitUntil(() -> !alarms().getScheduledAlarms().isEmpty());
			AppHost.settle();
		}
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(start - HOUR, alarms().getScheduledAlarms().get(0).getTriggerAtMs());
	}

	@Test
	public void deviceWithAGcmTokenIsRegisteredOnce() throws Exception {
		ParseHost.receiveGcmRegistration("gcm-token-1");
		JSONObject device = new JSONObject().put("DeviceToken", "gcm-token-1");

		// Each pass ends the process and runs onCreate again, waiting until isRegistered is set;
		// two starts must still give one RegisteredDevice row, with fk_UserID an empty string as
		// no user is logged in.
		for (int start = 0; start < 2; start++) {
			ParseHost.endProcess();
			app.onCreate();
			AppHost.waitUntil(() -> Utils.getBooleanPreference(app, "isRegistered"));
			AppHost.settle();
		}

		List<JSONObject> rows = Backend.find("RegisteredDevice", device);
		assertEquals(1, rows.size());
		assertEquals("", rows.get(0).getString("fk_UserID"));
	}

	@Test
	public void openedPushesOpenTheScreenTheirAlertNames() throws Exception {
		AppHost.launch();
		ParseHost.receiveGcmRegistration("gcm-token-2");
		AppHost.waitUntil(() -> !Backend.find("_Installation", new JSONObject().put("deviceToken", "gcm-token-2")).isEmpty());
		JSONObject event = Backend.create("EventsMaster", new JSONObject().put("EventName", "Food Festival"));
		JSONObject activity = Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Yoga"));
		// Three client pushes: an event alert with eventObjectID, an activity alert with
		// ActivityName and ActivityObjectID, and a plain news alert; screens and texts hold their
		// expected results by the same index.
		Backend.clientPush(new JSONObject().put("where", new JSONObject()).put("data", new JSONObject()
				.put("alert", "I-Life has created the event Food Festival on date 01/05/2027 at 10:00").put("eventObjectID", event.getString("objectId"))));
		Backend.clientPush(new JSONObject().put("where", new JSONObject()).put("data", new JSONObject()
				.put("alert", "New \"Activity Feed\" posted for Activity: Yoga: stretch").put("ActivityName", "Yoga")
				.put("ActivityObjectID", activity.getString("objectId"))));
		Backend.clientPush(new JSONObject().put("where", new JSONObject()).put("data", new JSONObject()
				.put("alert", "New \"News Feed\" posted in i-Life app: hello")));
		AppHost.waitUntil(() -> Backend.pushes().size() == 3);
		List<JSONObject> pushes = Backend.pushes();
		Class<?>[] screens = { ViewEventFragment.class, FollowUpActivityFragment.class, NewsFeedFragment.class };
		String[] texts = { "Food Festival", "Yoga", "I-Life" };

		for (int i = 0; i < 3; i++) {
			// Each push's data goes in the OPEN broadcast as com.parse.Data; the activity started
			// in response is opened and must show the expected fragment and text.
			Intent open = new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName())
					.putExtra("com.parse.Data", pushes.get(i).getJSONObject("data").toString());
			app.sendBroadcast(open);
			shadowOf(getMainLooper()).idle();
			MainActivity main = AppHost.open(shadowOf(app).getNextStartedActivity());
			String text = texts[i];
			assertTrue(shown(main).getClass().getName(), screens[i].isInstance(shown(main)));
			AppHost.waitUntil(() -> AppHost.screenText(main).contains(text));
		}
	}
}
