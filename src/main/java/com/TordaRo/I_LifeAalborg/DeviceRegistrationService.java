/*
 * Registers this device in the RegisteredDevice class on Parse when no row with its device token
 * exists and no user is logged in, and records the outcome in the isRegistered boolean preference.
 * onHandleIntent runs on the service's worker thread, reads the token from the current
 * installation, caches it in preferences and starts an asynchronous lookup. The insert and the
 * last preference write happen in callbacks that can complete after onHandleIntent has returned.
 */
package com.TordaRo.I_LifeAalborg;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.TordaRo.I_LifeAalborg.global.Utils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

public class DeviceRegistrationService extends IntentService {
	
	public static final String LOG_TAG = "DeviceRegistrationService";


	public DeviceRegistrationService() {
		super("DeviceRegistrationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		try {
			
			if(Utils.isConnectingToInternet(getApplicationContext())) {
				
				
		   	 // Without a device token nothing can be looked up, so registration is marked as not
		   	 // done.
		   	 if(ParseInstallation.getCurrentInstallation().get("deviceToken") != null) {
					
					final String deviceToken = ParseInstallation.getCurrentInstallation().get("deviceToken").toString();
					
					Utils.setStringPreference(getApplicationContext(), deviceToken, "deviceToken");

					final ParseQuery<ParseObject> query2 = ParseQuery.getQuery("RegisteredDevice");
					query2.whereEqualTo("DeviceToken", deviceToken);
		
					// Retrieve the first object that satisfies the query
					query2.getFirstInBackground(new GetCallback<ParseObject>() {
						public void done(ParseObject object, ParseException e) {
							// Parse reports a missing match through e as OBJECT_NOT_FOUND, the
							// not-yet-registered path; any other error saves nothing.
							if (e == null) {
								Log.d(LOG_TAG, "Device is already registered in RegisteredDevice Table");
							}
							else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
								// A logged-in user skips the insert, and isRegistered is left as
								// it was.
								if(Utils.getBooleanPreference(getApplicationContext(), "isUserLogin")) {
									Log.d(LOG_TAG, "User is loggedIn !!!");
								}
								else {
									
									if (deviceToken != null) {
								
										if(Utils.isConnectingToInternet(getApplicationContext())) {
											ParseObject newDevice = new ParseObject("RegisteredDevice");
											newDevice.put("DeviceToken", deviceToken);
											// The row is stored with an empty fk_UserID, so no
											// user is linked to it here.
											newDevice.put("fk_UserID", "");
											// Save the device
											newDevice.saveInBackground(new SaveCallback() {
												
												public void done(ParseException e) {
													if (e == null) {
														// isRegistered becomes true only here, after the
														// insert is saved; a failed save, no connection, a
														// null token or an exception set it to false.
														Utils.setBooleanPreference(getApplicationContext(), true, "isRegistered");
														Log.d(LOG_TAG, "Device Registred in RegistredDevice Table Successfully");
													} else {
														Utils.setBooleanPreference(getApplicationContext(), false, "isRegistered");
														Log.d(LOG_TAG, "Sorry, the i-Life server is temporarily not available. Please try back again later.");
													}
												}
											});
										}
										else {
											Utils.setBooleanPreference(getApplicationContext(), false, "isRegistered");
											Log.d(LOG_TAG, "No internet connection. Please check your settings and then try again.");
										}

									}
								}

							}
						}
					});
		   		 }
		   		 else {
		   			 Log.d(LOG_TAG, "Getting Null Device Token");
		   			 Utils.setBooleanPreference(getApplicationContext(), false, "isRegistered");
		   		 }
			}
			else {
				Utils.setBooleanPreference(getApplicationContext(), false, "isRegistered");
			}
			
		} catch (Exception e) {
			// Any exception while reading the installation or starting the query marks the device
			// as not registered.
			e.printStackTrace();
			Utils.setBooleanPreference(getApplicationContext(), false, "isRegistered");
		}

	}
	
	
	
}
