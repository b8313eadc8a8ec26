/*
 * Turns a reminder broadcast into a system notification for an event. onReceive first copies the
 * event extras into the fields, then generateNotification builds a notification whose text is
 * "<eventNotificationName> Will Start today at <eventNotificationTime>". Tapping it opens
 * MainActivity in a new task with the same extras plus a "haveLocalNofication" marker. The fields
 * only pass data from one step to the next within a single onReceive, so that call order is
 * required.
 */
package com.TordaRo.I_LifeAalborg;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.TordaRo.I_LifeAalborg.global.Utils;

import java.util.Collection;
import java.util.HashSet;

public class LocalNotificationReceiver extends BroadcastReceiver {
	/**
	 * Each field stays null when its extra is missing and is then forwarded as a null extra.
	 */
	String eventName=null;
	String eventDesc =null;
	String eventStartTime =null;
	String eventEndTime =null;
	String eventImageLink=null;
	byte[] eventImageByteArray = null;
	@Override
	public void onReceive(Context context, Intent intent) {
	
		
		// Must run before generateNotification, which reads the fields it fills.
		getDataFromBundle(intent);
		generateNotification(context, intent.getStringExtra("eventNotificationName")+" Will Start today at "+intent.getStringExtra("eventNotificationTime"));
	}

	private void getDataFromBundle(Intent recivedIntent) {
		// Requires the intent to carry an extras bundle; each key is copied only when its value is
		// non-null.
		if (recivedIntent.getExtras().getString("viewEventName") != null) {
			eventName = recivedIntent.getExtras().getString("viewEventName");
		}
		
		if (recivedIntent.getExtras().getString("viewEventDesc") != null) {
			eventDesc = recivedIntent.getExtras().getString("viewEventDesc");
		}
		
		if (recivedIntent.getExtras().getString("viewEventStartTime") != null) {
			eventStartTime = recivedIntent.getExtras().getString("viewEventStartTime");
		}
		
		if (recivedIntent.getExtras().getString("viewEventEndTime") != null) {
			eventEndTime = recivedIntent.getExtras().getString("viewEventEndTime");
		}
		
		if (recivedIntent.getExtras().getString("viewEventImage") != null) {
			eventImageLink = recivedIntent.getExtras().getString("viewEventImage");
		}
		
		if (recivedIntent.getExtras().getByteArray("viewEventImageBitmap") != null) {
			eventImageByteArray = recivedIntent.getExtras().getByteArray("viewEventImageBitmap");
		}
		
	}
	/********************************
	* Builds and shows the event reminder notification
	********************************/   
	private void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		CharSequence title = context.getString(R.string.app_name);
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, message, when);

		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("haveLocalNofication", "haveLocalNofication");
		notificationIntent.putExtra("viewEventName", eventName);
		notificationIntent.putExtra("viewEventDesc", eventDesc);
		notificationIntent.putExtra("viewEventStartTime", eventStartTime);
		notificationIntent.putExtra("viewEventEndTime", eventEndTime);
		notificationIntent.putExtra("viewEventImage", eventImageLink);
		notificationIntent.putExtra("viewEventImageBitmap", eventImageByteArray);
		Collection<Integer> uniqueNumber = new HashSet<Integer>();
		// The set is new on each call, so it excludes nothing from earlier broadcasts. The same
		// number serves as the notification id and the PendingIntent request code.
		int notification_id = Utils.getNextUniqueRandom(uniqueNumber);
		
		// start the activity in a fresh task
		notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK  |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// A different request code keeps separate PendingIntents; with flags 0 a matching one
		// would be reused with its old extras. NEW_TASK is needed to start an activity from a
		// receiver's context, and CLEAR_TASK clears any existing task first.
		PendingIntent intent = PendingIntent.getActivity(context, notification_id, notificationIntent, 0);

		notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when)
				.setContentTitle(title).setContentText(message).setContentIntent(intent).build();
		// Removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;


		// Play default notification sound
		notification.defaults |= Notification.DEFAULT_SOUND;

		// Vibrate if vibrate is enabled
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notificationManager.notify(notification_id, notification);
	}
}
