/*
 * Opens MainActivity when the user taps a Parse push, passing on the push's JSON payload as intent
 * extras that tell the activity which feed or event the push was about. The receive and dismiss
 * callbacks only hand off to the Parse base class.
 */
package com.TordaRo.I_LifeAalborg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseNotificationReceiver extends ParsePushBroadcastReceiver {

	@Override
	protected void onPushOpen(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// With no extras the string stays empty, so the JSONObject constructor throws and the
		// catch below ends the tap with no activity started.
		String receivingNotificationData = "";
		if (extras != null) {
			receivingNotificationData = extras
					.getString("com.parse.Data");
		}
		try {
			JSONObject jObject = new JSONObject(receivingNotificationData);
			Intent pushIntent = new Intent(context, MainActivity.class);

			// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses
			// a MainActivity already in the task instead of stacking another.
			pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The first matching phrase picks the extras, and an alert matching none still opens
			// MainActivity with no extras. A missing key in any getString jumps to the catch, so
			// nothing opens.
			String alert = jObject.getString("alert");
			if (alert.contains("New \"News Feed\" posted in i-Life app: ")) {
				pushIntent.putExtra("fromNewsFeed",
						"fromNewsFeed");
			} else if (alert.contains("New \"Activity Feed\" posted for Activity: ")) {
				pushIntent.putExtra("fromFollowFeed",
						"fromFollowFeed");
				pushIntent.putExtra(
						"ActivityName",
						jObject.getString("ActivityName")
								.toString());
				pushIntent.putExtra("ActivityObjectID",
						jObject.getString("ActivityObjectID")
								.toString());
			} else if (alert
					.contains("I-Life has created the event")) {
				pushIntent.putExtra("fromCreateEvent",
						"fromCreateEvent");
				pushIntent.putExtra("eventObjectID",
						jObject.getString("eventObjectID"));
			} else if (alert
					.contains("You can now activate the notifications for this activity by tapping")) {
				// These are the same extras as the activity feed branch, so MainActivity receives
				// both kinds of alert the same way.
				pushIntent.putExtra("fromFollowFeed",
						"fromFollowFeed");
				pushIntent.putExtra(
						"ActivityName",
						jObject.getString("ActivityName")
								.toString());
				pushIntent.putExtra("ActivityObjectID",
						jObject.getString("ActivityObjectID")
								.toString());
			}
			context.getApplicationContext().startActivity(pushIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPushReceive(Context context, Intent intent) {
		super.onPushReceive(context, intent);
	}

	@Override
	protected void onPushDismiss(Context context, Intent intent) {
		super.onPushDismiss(context, intent);
	}
}
