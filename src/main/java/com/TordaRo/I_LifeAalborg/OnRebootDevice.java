package com.TordaRo.I_LifeAalborg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;
import java.util.List;

/**
 * Reschedules event reminder alarms after a reboot, because AlarmManager alarms do not survive
 * one.
 */
public class OnRebootDevice extends BroadcastReceiver {
	private Context mContext;
	/** Keeps the process alive from onReceive until the reminders are set. */
	private PendingResult pendingResult;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		// Kept for the delayed callback, which runs after onReceive has returned.
		mContext = context;
		Log.d("Autostart", "BOOT_COMPLETED broadcast received. Executing getEventData WebService");

		// Any other broadcast is only logged.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) 
		{
			// onReceive runs on the main thread, so this Handler posts there. The query waits
			// AFTER_REBOOT_TIME_OUT milliseconds; goAsync keeps the process alive meanwhile, until
			// the query's answer has been handled.
			pendingResult = goAsync();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					getEventData();
				}
			}, AppConstatnts.AFTER_REBOOT_TIME_OUT);

		} 
	}
	
	private void getEventData() {
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("EventsMaster");
		// One answer, from the network or else from the cache, after which the broadcast is
		// finished. Only events starting now or later, earliest first.
		query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.whereGreaterThanOrEqualTo("EventStartTime", new Date());
		query.orderByAscending("EventStartTime");
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> responseList, ParseException error) {
				if (error == null) {

					try 
					{
						if (responseList.size() > 0) 
						{
							for (int i = 0; i < responseList.size(); i++) 
							{
								String eventName = "";
								Date eventStartTime = null;
								Date eventEndTime = null;
								String eventDescription = null;
								String eventImageURL = null;
								int eventLocalNotificationID = 0;
								
								if (responseList.get(i).get("EventName") != null) 
								{
									eventName = responseList.get(i).get("EventName").toString();
								}
								
								if (responseList.get(i).get("EventStartTime") != null) 
								{
									eventStartTime = (Date) responseList.get(i).get("EventStartTime");
								}
								
								if (responseList.get(i).get("EventEndTime") != null) 
								{
									eventEndTime = (Date) responseList.get(i).get("EventEndTime");
								}
								
								if (responseList.get(i).get("EventDescription") != null) 
								{
									eventDescription = responseList.get(i).get("EventDescription").toString();
								}
								
								if (responseList.get(i).get("EventImage") != null) 
								{
									
									ParseFile eventImage = (ParseFile) responseList.get(i).get("EventImage");
									eventImageURL = eventImage.getUrl();

								}
								
								if (responseList.get(i).get("EventLocalNotificationId") != null) 
								{
									// The column must hold a number. 0 means it is absent or
									// stored as 0.
									eventLocalNotificationID = (Integer)responseList.get(i).get("EventLocalNotificationId");

								}
								
								Long triggerTime = getEventBefore1Hour(eventStartTime);
								
								// Reminders whose time has already passed are skipped. With a
								// one-hour offset, an event starting 30 minutes from now gets
								// none.
								if ( triggerTime >=  System.currentTimeMillis())
								{
									// Intent delivered to the notification receiver when the alarm fires
									Intent notificationIntent = new Intent(mContext, LocalNotificationReceiver.class);																
									notificationIntent.putExtra("eventNotificationName", eventName);
									// Start time as hours and minutes in the device's time zone.
									notificationIntent.putExtra("eventNotificationTime", Utils.pad(eventStartTime.getHours()) + ":"+Utils.pad(eventStartTime.getMinutes()));									
									notificationIntent.putExtra("viewEventName", eventName);
									notificationIntent.putExtra("viewEventDesc", eventDescription);
									notificationIntent.putExtra("viewEventStartTime", eventStartTime.toString());								
									notificationIntent.putExtra("viewEventEndTime",eventEndTime != null ? eventEndTime.toString() : null);								
									notificationIntent.putExtra("viewEventImage", eventImageURL);

									if(eventLocalNotificationID == 0)
									{
										// Without a stored id the event's objectId gives the request
										// code, the same one the launch uses, so the two share one
										// alarm instead of adding a second.
										int local_notification_id = responseList.get(i).getObjectId().hashCode();
										
										// Setup the Scheduled time of the Event
										PendingIntent pendingIntent = PendingIntent.getBroadcast(
												mContext, local_notification_id, notificationIntent,
												PendingIntent.FLAG_UPDATE_CURRENT);

										// Get the Alarm Service.
										AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

										// RTC uses wall-clock time and does not wake the device.
										// The alarm is delivered when the device next wakes.
										alarmManager.set(AlarmManager.RTC, triggerTime,
												pendingIntent);
										
									}
									else
									{
										// Using the stored id as the request code means a repeat
										// run replaces this event's earlier PendingIntent instead
										// of adding one.
										PendingIntent pendingIntent = PendingIntent.getBroadcast(
												mContext, eventLocalNotificationID, notificationIntent,
												PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_CANCEL_CURRENT);

										// Get the Alarm Service.
										AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

										alarmManager.set(AlarmManager.RTC, triggerTime,
												pendingIntent);
									}
								}	
										
							}
						}
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}

				} 
				else 
				{
					Log.d("After Boot Recived","Got some error while fetching event list");
				}
				pendingResult.finish();
			}
		});
	}
	
	/**
	 * Epoch millis of the reminder: the start time minus NOTIFICATION_BEFORE_ONE_HOUR. dateValue
	 * must not be null.
	 */
	private Long getEventBefore1Hour(Date dateValue)
	{
		Long millisTimerStartTime = dateValue.getTime() - AppConstatnts.NOTIFICATION_BEFORE_ONE_HOUR;
		return millisTimerStartTime;
	}
}
