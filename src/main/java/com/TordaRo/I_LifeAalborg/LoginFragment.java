/*
 * Signs a user in against the "UserMaster" table. Clicking submit checks that both fields are
 * filled and that a connection exists, then queries by exact UserName and checks the typed
 * password with Utils.checkPassword against the first match's "Password". On success it stores
 * "UserOwnerID", "isUserLogin" and "parseObjId" in preferences, links this device's
 * "RegisteredDevice" row to the user in the background and pops the fragment. Failures are
 * reported with toasts.
 */
package com.TordaRo.I_LifeAalborg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends Fragment implements View.OnClickListener{

	View rootview;
	AdView mAdView;
	ImageButton Drawer_imgBtn;
	TextView TvHeaderName;
	EditText ET_uname,ET_password;
	Button LoginBtn;
	private String TAG="TAG -------------------->";
	
	ArrayList<String> SettingListArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootview = inflater.inflate(R.layout.fragment_sign_in, container, false);
		init();
		setOnClickListner();
		onCreateActivity();
		return rootview;
	}

	private void init() {
		Drawer_imgBtn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		ET_uname=(EditText) rootview.findViewById(R.id.ET_userName);
		ET_password=(EditText) rootview.findViewById(R.id.ET_password);
		LoginBtn=(Button) rootview.findViewById(R.id.LoginSubmitBtn);
		mAdView = (AdView) rootview.findViewById(R.id.adView);
	}
	
	private void setOnClickListner() {
		LoginBtn.setOnClickListener(this);
		Drawer_imgBtn.setOnClickListener(this);
	}

	private void onCreateActivity() {
		// The drawer button shows a back arrow here because clicking it pops this screen.
		Drawer_imgBtn.setImageDrawable(getResources().getDrawable(R.drawable.backwordbtn));
		ET_uname.setHintTextColor(getResources().getColor(R.color.white));
		ET_password.setHintTextColor(getResources().getColor(R.color.white));
		TvHeaderName.setText(R.string.fragment_sign_in);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn:
			((MainActivity) getActivity()).popFragment(); 
			break;
			
		case R.id.LoginSubmitBtn:
			
			validateForm();
			break;
		}
	}

	private void validateForm() {
		// Whitespace-only input counts as filled, because only length is tested.
		if(ET_uname.getText().toString().length()>0 && !ET_uname.getText().toString().isEmpty() 
				&& ET_password.getText().toString().length()>0 && !ET_password.getText().toString().isEmpty()){
			if(Utils.isConnectingToInternet(getActivity())){
				GetLoginData();
			}
			else
				Utils.showToast(getActivity(), "Sorry!!! You are not connected to internet", Toast.LENGTH_SHORT);
		}else{
			Utils.showToast(getActivity(), "Username and Password Required", Toast.LENGTH_SHORT);
		}
	}

	private void GetLoginData() {
		Utils.showProgress("Please Wait",getActivity());
		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserMaster");
		// Exact match on the typed name; if several rows match, only the first is used.
		query.whereEqualTo("UserName",ET_uname.getText().toString());
		query.findInBackground(new FindCallback<ParseObject>() {
		    public void done(final List<ParseObject> userInfoList, ParseException e) {
		    	 // Dismissed before any branch so the dialog closes on every outcome.
		    	 Utils.dismissProgress();
			    if (e == null) {
			    	// An empty result list fails the size check and shows the wrong-credentials
			    	// toast.
			    	try {
						// The password is checked against the stored hash, never sent in a query.
						if(userInfoList.size()>0 && Utils.checkPassword(ET_password.getText().toString(), userInfoList.get(0).getString("Password"))){
							
							Utils.setStringPreference(getActivity(),userInfoList.get(0).getString("UserOwnerID"),"UserOwnerID");
							Utils.setBooleanPreference(getActivity(),true,"isUserLogin");
							Utils.setStringPreference(getActivity(),userInfoList.get(0).getObjectId(),"parseObjId");
							// Read back from preferences so the inner callback can use it as a
							// final local.
							final String currentUserObjectId = Utils.getStringPreference(getActivity(),"parseObjId");
							
							if(ParseInstallation.getCurrentInstallation().get("deviceToken") != null){
								ParseQuery<ParseObject> query = ParseQuery.getQuery("RegisteredDevice");
								// whereContains is a substring match on the token, and
								// getFirstInBackground takes the first matching row.
								query.whereContains("DeviceToken", ParseInstallation.getCurrentInstallation().get("deviceToken").toString());
								query.getFirstInBackground(new GetCallback<ParseObject>() {
									public void done(ParseObject newObject, ParseException e) {
									 if (e == null) {
											newObject.put("fk_UserID",currentUserObjectId);
											newObject.saveInBackground();
									 }else
									 {
											// A missing device row only prints a trace; the login
											// itself has already succeeded.
											e.printStackTrace();
									 }
								}
								});
							}
							((MainActivity) getActivity()).popFragment(); 
							
						}else{
							Toast.makeText(getActivity(), "UserName or Password may wrong,Please try again", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e2) {
						// An exception here is only printed, so no toast appears and the screen
						// stays open.
						e2.printStackTrace();
					}
			        
			    } else {
			    	// A failed query shows a generic server error, not the wrong-credentials
			    	// message.
			    	Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
			    }
		    }
		});
	}
}
