package com.TordaRo.I_LifeAalborg;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.List;

/**
 * Launch screen. It schedules reminders for upcoming events, sets first-run preferences, then
 * opens MainActivity after a fixed delay.
 */
public class SplashActivity extends Activity {

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.crashReport(SplashActivity.this);
		setContentView(R.layout.activity_splash);
		getEventData();
		configuareApp();

		// The delay does not wait for the event query, so its callback can run after this activity
		// has finished.
		new Handler().postDelayed(new Runnable() {

			/*
			 * Showing splash screen with a timer.
			 */

			@Override
			public void run() {
				// This method will be executed once the timer is over
				// Start your app main activity
				Intent i = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(i);
				// close this activity
				finish();
			}
		}, AppConstatnts.SPLASH_SCREEN_TIME_OUT);

	}

	/**
	 * fetch the upcoming events and schedule a local notification for each of
	 * them
	 */
	private void getEventData() {

		ParseQuery<ParseObject> query = ParseQuery
				.getQuery("EventsMaster");
		// With CACHE_THEN_NETWORK the callback can run once for cached results and once for
		// network results, so the scheduling below can run twice for the same event; the second
		// run replaces the first one's alarm.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		// Only events starting now or later, earliest first.
		query.whereGreaterThanOrEqualTo("EventStartTime",
				new Date());
		query.orderByAscending("EventStartTime");
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> responseList,

			ParseException e) {

				if (e == null) {
					if (responseList.size() > 0) {
						for (int i = 0; i < responseList.size(); i++) {
							String eventName = "";
							Date startTime = null;
							Date endTime = null;
							String eventDescription = null;
							String eventImage = null;
							int localNotificationId = 0;
							if (responseList.get(i).get(
									"EventName") != null)
								eventName = responseList
										.get(i)
										.get("EventName")
										.toString();
							if (responseList.get(i).get(
									"EventStartTime") != null)
								startTime = ((Date) responseList
										.get(i)
										.get("EventStartTime"));
							if (responseList.get(i).get(
									"EventEndTime") != null)
								endTime = ((Date) responseList.get(i).get(
										"EventEndTime"));
							if (responseList.get(i).get(
									"EventDescription") != null)
								eventDescription = responseList
										.get(i)
										.get("EventDescription")
										.toString();
							if (responseList.get(i).get(
									"EventImage") != null) {
								ParseFile postImageFile = (ParseFile) responseList
										.get(i).get("EventImage");
								eventImage = postImageFile.getUrl();
							}
							if (responseList.get(i).get(
									"EventLocalNotificationId") != null) {
								localNotificationId = (Integer) responseList
										.get(i)
										.get("EventLocalNotificationId");
							}
							long futureTime = 0;
							// Alarm time is the start time minus NOTIFICATION_BEFORE_ONE_HOUR. For
							// example, an event at 18:00 with a 60-minute offset rings at 17:00.
							// Opened at 17:30, the app schedules nothing for that event.
							futureTime = getEventBefore1Hour(startTime);

							if (futureTime >= System.currentTimeMillis()) {
								Intent intent = new Intent(SplashActivity.this,
										LocalNotificationReceiver.class);

								intent.putExtra("eventNotificationName",
										eventName);
								intent.putExtra(
										"eventNotificationTime",
										Utils.pad(startTime.getHours()) + ":"
												+ Utils.pad(startTime

												.getMinutes()));
								intent.putExtra(
										"viewEventName",
										eventName);
								intent.putExtra(
										"viewEventDesc",
										eventDescription);
								intent.putExtra(
										"viewEventStartTime",
										startTime.toString());
								intent.putExtra(
										"viewEventEndTime",
										endTime != null ? endTime.toString() : null);
								intent.putExtra(
										"viewEventImage",
										eventImage);

								// Without a stored id, the request code comes from the event's
								// objectId, so every launch matches the PendingIntent of the one
								// before, and set replaces its alarm instead of adding another.
								if (localNotificationId == 0) {
									int local_notification_id = responseList.get(i)
											.getObjectId().hashCode();
									PendingIntent pendingIntent = PendingIntent
											.getBroadcast(
													SplashActivity.this,
													local_notification_id,
													intent,
													PendingIntent.FLAG_UPDATE_CURRENT);
									AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
									// RTC does not wake the device. The alarm is delivered when
									// the device next wakes.
									alarmManager
											.set(AlarmManager.RTC,
													futureTime,
													pendingIntent);

								} else {
									// A stored id gives the same request code and receiver each
									// run, so it matches the earlier PendingIntent.
									// FLAG_CANCEL_CURRENT drops that one, and set replaces the
									// earlier alarm instead of adding another.
									PendingIntent pendingIntent = PendingIntent
											.getBroadcast(
													SplashActivity.this,
													localNotificationId,
													intent,
													PendingIntent.FLAG_CANCEL_CURRENT
															| PendingIntent.FLAG_UPDATE_CURRENT);
									AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
									alarmManager
											.set(AlarmManager.RTC,
													futureTime,
													pendingIntent);

								}
							}
						}

					}
				}
			}
		});

	}

	/**
	 * Get the time one notification offset before the given date
	 * 
	 * @param inputDate
	 */
	private Long getEventBefore1Hour(Date inputDate) {
		Long outputDate = 0l;
		outputDate = inputDate.getTime()
				- AppConstatnts.NOTIFICATION_BEFORE_ONE_HOUR;
		return outputDate;
	}

	private void configuareApp() {
		// Runs on every launch while logged out. It turns notifications back on for the
		// installation and writes isUserLogin as false again.
		if (!Utils.getBooleanPreference(SplashActivity.this,
				"isUserLogin")) {
			Utils.setBooleanPreference(SplashActivity.this, true,
					"appInstalled");
			Utils.setBooleanPreference(SplashActivity.this, true,
					"UserShouldNotify");
			Utils.setBooleanPreference(SplashActivity.this, true,
					"DeviceShouldNotify");
			Utils.setBooleanPreference(SplashActivity.this, false,
					"isUserLogin");
			ParseInstallation installation = ParseInstallation
					.getCurrentInstallation();
			installation.put("Should_Notify", true);
			installation.saveInBackground();
		}
	}
}
