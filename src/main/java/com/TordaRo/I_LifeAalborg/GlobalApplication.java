/*
 * Initializes crash reporting and Parse when the process starts, then tries to record this device
 * in the "RegisteredDevice" table. Registration needs a connection and a "deviceToken" on the
 * current installation; the token is cached in preferences and looked up on the server. Only when
 * no row exists and no user is logged in is a new row saved with an empty fk_UserID. The result
 * lands in the "isRegistered" preference: true only after a successful save, false on every
 * failing path, and unchanged when the row already exists, the user is logged in, or the lookup
 * fails with another error.
 */
package com.TordaRo.I_LifeAalborg;

import android.app.Application;
import android.util.Log;

import com.TordaRo.I_LifeAalborg.global.Utils;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseCrashReporting;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

public class GlobalApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.crashReport(this);
		
		ParseCrashReporting.enable(this);
		
		Parse.initialize(new Parse.Configuration.Builder(this).applicationId("YOUR_PARSE_APPLICATION_ID").clientKey("YOUR_PARSE_CLIENT_KEY")
				.server(getString(R.string.parse_server_url)).build());
		
		//Device registration on the server.
		try {
			if(Utils.isConnectingToInternet(this)){
			if(ParseInstallation.getCurrentInstallation().get("deviceToken") != null){
				final String deviceToken=ParseInstallation.getCurrentInstallation().get("deviceToken").toString();
				// Cached before any server call, so the token is kept even if the lookup below
				// fails.
				Utils.setStringPreference(GlobalApplication.this,deviceToken,"deviceToken");
				
				//Check if device is already registered. If the device already exists, skip registration
				ParseQuery<ParseObject> query2 = ParseQuery.getQuery("RegisteredDevice");
				query2.whereEqualTo("DeviceToken", deviceToken);
				query2.getFirstInBackground(new GetCallback<ParseObject>() {
					public void done(ParseObject newObject, ParseException e) {
						if (e == null) {
							// e == null means a row with this token already exists, so nothing is
							// written; an error other than OBJECT_NOT_FOUND is ignored in the same
							// way.
							Log.d("GlobalApplication", "Device is already registered in RegisteredDevice Table");
						} else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
								/*********Check Here Is user is login*********/
								boolean isUserLogin=Utils.getBooleanPreference(GlobalApplication.this,"isUserLogin");
								
								// A logged-in user gets no new row here; LoginFragment links an
								// existing row to the user instead.
								if(isUserLogin){
									Log.d("GlobalApplication","User is loggedIn !!!");
								
						    }else if(deviceToken != null){
						    		/****************Check inernet connection*********************/
									if(Utils.isConnectingToInternet(GlobalApplication.this)){
										// The connection is checked again because this callback
										// runs after the network query and it may have dropped in
										// between.
										ParseObject deviceDataObj=new ParseObject("RegisteredDevice");
										deviceDataObj.put("DeviceToken",deviceToken);
										// Empty until a login fills fk_UserID with the user's
										// objectId.
										deviceDataObj.put("fk_UserID","");
										deviceDataObj.saveInBackground(new SaveCallback() {
											
											@Override
											public void done(ParseException e) {
												if(e==null){
													Utils.setBooleanPreference(GlobalApplication.this,true,"isRegistered");//if device is register on server 
													Log.d("GlobalApplication","Device Registred in RegistredDevice Table Successfully");
												}else{
													Utils.setBooleanPreference(GlobalApplication.this,false,"isRegistered");
													Log.d("GlobalApplication","Sorry, the i-Life server is temporarily not available. Please try back again later.");//if device is not register on server
												}
											}
										});
									}else{
										Utils.setBooleanPreference(GlobalApplication.this,false,"isRegistered");
										Log.d("GlobalApplication","No internet connection. Please check your settings and then try again.");
									}
								}
						    }
						}
				});
			}else{
				Log.d("GlobalApplication","Getting Null Device Token");
				Utils.setBooleanPreference(this,false,"isRegistered");
			}
			}else{
				Utils.setBooleanPreference(this,false,"isRegistered");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during setup marks the device as not registered.
			Utils.setBooleanPreference(this,false,"isRegistered");
		}
		
		
		
	}
}
