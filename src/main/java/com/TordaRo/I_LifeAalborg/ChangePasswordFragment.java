/*
 * Presents a change-password form with old, new and confirm fields and updates the password of the
 * Parse "UserMaster" row identified by the "parseObjId" preference. A submit click runs
 * validateForm, which requires all three fields to be non-empty and the new and confirm values to
 * be equal. checkOldPassword then fetches that row and checks the typed old password against its
 * stored Password value. Only on a match does changePassword look the row up again, store the
 * hashed new password and save it. These steps chain through nested Parse callbacks, and a
 * progress dialog shows from the start of changePassword until its lookup or save finishes.
 */
package com.TordaRo.I_LifeAalborg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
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
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.List;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener{
	View rootview;
	ImageButton Drawer_imgBtn;
	TextView TvHeaderName;
	EditText etOldPwd, ETnewpwd, etconfirmpwd;
	Button SubmitBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootview = inflater.inflate(
				R.layout.fragment_change_password, container, false);
		init();
		setOnClickListener();
		onCreateActiivity();
		return rootview;
	}



	private void onBackPressListner() {
        rootview.setFocusableInTouchMode( true );
        rootview.requestFocus();
        rootview.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN )
                {
                	callSettingsFragment();
                    return true;
                }
                return false;
            }
        });
    }

	private void callSettingsFragment() {
		if( getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0 )
		getActivity().getSupportFragmentManager().popBackStack();
		else
		{
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	        FragmentTransaction fragmentTransaction = fragmentManager
	                .beginTransaction();
	        AccountFragment accountFragment = new AccountFragment();
	        fragmentTransaction.replace(R.id.content_frame, accountFragment, "accountFragment");
	        fragmentTransaction.commit();
		}
	}

	private void init() {
		Drawer_imgBtn=(ImageButton)
				rootview.findViewById(R.id.Drawer_imgBtn);
		TvHeaderName=(TextView)
				rootview.findViewById(R.id.txtTopHeader);
		etOldPwd=(EditText)
				rootview.findViewById(R.id.EToldPasword);
		ETnewpwd=(EditText)
				rootview.findViewById(R.id.ETnewPasword);
		etconfirmpwd=(EditText)
				rootview.findViewById(R.id.ETconfirmPasword);
		SubmitBtn=(Button)
				rootview.findViewById(R.id.btnpwdsubmit);
	}

	private void setOnClickListener() {
		Drawer_imgBtn.setOnClickListener(this);
		SubmitBtn.setOnClickListener(this);
	}

	private void onCreateActiivity() {
		customizeUI();
		showAds();
	}

	private void customizeUI() {
		TvHeaderName.setText("Change Password");
		// The header button shows a back arrow on this screen, and onClick treats it as back by
		// popping the fragment through MainActivity.
		Drawer_imgBtn.setImageDrawable(getResources().getDrawable(R.drawable.backwordbtn));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn:
			((MainActivity)getActivity()).popFragment();
			break;
		case R.id.btnpwdsubmit:
			validateForm();
			break;
		default:
			break;
		}
	}

	private void showAds() {
		AdView mAdView = (AdView) rootview.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		//Start loading the ad in the background.
		mAdView.loadAd(adRequest);
	}

	/** User Define Method **/

	private void validateForm(){
		// Each field only needs at least one character, so a field holding just spaces passes.
		// Example: old "a", new "b", confirm "b" passes both checks and reaches checkOldPassword,
		// while new "b" with confirm "c" only shows the mismatch toast.
		if(etOldPwd.getText().toString().length() > 0 && !etOldPwd.getText().toString().isEmpty() &&
				ETnewpwd.getText().toString().length() > 0 && !ETnewpwd.getText().toString().isEmpty() &&
				etconfirmpwd.getText().toString().length() > 0 && !etconfirmpwd.getText().toString().isEmpty()){
			if(!ETnewpwd.getText().toString().equals(etconfirmpwd.getText().toString())){
				Utils.showToast(getActivity(),getActivity().getString(R.string.msg_confirm_password_and_new_password_not_matched_please_try_again),Toast.LENGTH_SHORT);
			}else{
				//Check old Password
				checkOldPassword();
			}
		}else{
			Utils.showToast(getActivity(),getActivity().getString(R.string.msg_all_fields_are_mendatory_please_fill_all_details_),Toast.LENGTH_SHORT);
		}
	}

	private void changePassword(){
		// Each path below ends by calling Utils.dismissProgress: a missing id, a failed or empty
		// lookup, and a successful or failed save.
		Utils.showProgress("Changing Password", getActivity());
		// This is the same "parseObjId" preference that checkOldPassword used to find the row, so
		// both steps work on the same user.
		final String objectID=Utils.getStringPreference(getActivity(), "parseObjId");
		System.out.println("objectID :- "+objectID);
		if(objectID != null){
			
			final ParseQuery<ParseObject> query1 = ParseQuery.getQuery(getActivity().getString(R.string.PARSE_TABLE_USER_MASTER));
			// whereContains matches rows whose id field contains objectID as a substring. The loop
			// updates every row returned, and each save reports through its own callback.
			query1.whereContains(getActivity().getString(R.string.PARSE_FIELD_OBJECT_ID),objectID);
			query1.findInBackground(new FindCallback<ParseObject>() {
				
				@Override
				public void done(List<ParseObject> userMasterList, ParseException e) {
					if(e == null && userMasterList.size() > 0){
						for (int i = 0; i < userMasterList.size(); i++){

							final ParseObject o = userMasterList.get(i);
							// Only the value returned by Utils.hashPassword is stored. The new
							// password is read from the field again here at callback time, so
							// edits made while the query runs are what get saved.
							o.put(getActivity().getString(R.string.PARSE_FIELD_USER_PASSWORD), Utils.hashPassword(ETnewpwd.getText().toString()));
							o.saveInBackground(new SaveCallback() {

								@Override
								public void done(ParseException arg0) {
									if (arg0 == null) {
										// On success the toast, progress dismissal and pop happen
										// once for each saved row.
										Toast.makeText(getActivity(), "Your password changed successfully", Toast.LENGTH_SHORT).show();
										Utils.dismissProgress();
										((MainActivity)getActivity()).popFragment();
									} else {
										Utils.dismissProgress();
										Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
									}

								}
							});
						}
					} else {
						Utils.dismissProgress();
					}
				}
			});
		} else {
			Utils.dismissProgress();
		}
	}


	private void checkOldPassword() {
		String currentUserObjectId = Utils.getStringPreference(getActivity(),"parseObjId");

		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserMaster");
		// Looks up the row by exact objectId and takes at most the first match. A failed lookup,
		// including no row found, only prints the stack trace and shows the user nothing.
		query.whereEqualTo("objectId", currentUserObjectId);

		query.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException error) {
				if (error == null) {
					String currentPassword = object.getString("Password");
					// The typed old password and the stored Password value go to
					// Utils.checkPassword. Only a true result moves on to changePassword, which
					// repeats the lookup before writing.
					if(Utils.checkPassword(etOldPwd.getText().toString(), currentPassword)){
						changePassword();
					}else{
						Utils.showToast(
								getActivity(),
								getActivity()
								.getString(
										R.string.msg_old_password_is_wrong_please_try_again),
										Toast.LENGTH_SHORT);
					}

				} else {
					error.printStackTrace();
				}
			}
		});
	}


}
