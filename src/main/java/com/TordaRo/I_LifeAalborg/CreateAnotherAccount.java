/*
 * Provides a form that creates an extra "UserMaster" account owned by the signed-in user, gated by
 * a keyword that must exist in the configuration table. A submit click runs validateForm, which
 * shows a toast on an empty field or a password mismatch and otherwise calls CreateAnotherUser.
 * That method first checks that the user name is free and, if it is taken, shows showDialouge. If
 * the name is free, it looks up the keyword and, on a match, saves the new user with a hashed
 * password. The progress indicator opened in CreateAnotherUser is closed on every end path,
 * including the OK button of the "already exists" dialog.
 */
package com.TordaRo.I_LifeAalborg;

import android.app.Dialog;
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

import com.TordaRo.I_LifeAalborg.adapter.ListOfUserAdapter;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.List;

public class CreateAnotherAccount extends Fragment implements
		View.OnClickListener {

	public ListOfUserAdapter ListOfUserAdapter;
	EditText etKeyword, etUname, etPassword, etConfirmpassword;

	Button Submitbtn;
	ImageButton Drawer_imgBtn;
	TextView TvHeaderName;
	View rootview;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the view.
		rootview = inflater.inflate(R.layout.fragment_create_another_account,
				container, false);
		init();

		return rootview;

	}

	private void onBackPressListner() {
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only non-ACTION_DOWN back events are handled, so one press triggers
				// callSettingsFragment once.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
					callSettingsFragment();
					return true;
				}
				return false;
			}
		});
	}

	private void callSettingsFragment() {
		// Pops the previous fragment if the back stack has one. Otherwise it replaces
		// content_frame with a new AccountFragment tagged "accountFragment".
		if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getActivity().getSupportFragmentManager().popBackStack();

		} else {
			FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager(); // fragmentManager
													// is used in order to
													// modify the current
													// fragment that we
													// are using
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			AccountFragment accountFragment = new AccountFragment();
			fragmentTransaction.replace(R.id.content_frame, accountFragment,
					"accountFragment");
			fragmentTransaction.commit();

		}
	}

	private void init() {

		Drawer_imgBtn = (ImageButton) rootview
				.findViewById(R.id.Drawer_imgBtn);
		Drawer_imgBtn.setImageDrawable(getResources().getDrawable(
				R.drawable.backwordbtn));
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		TvHeaderName.setText("Create other Account");
		Submitbtn = (Button) rootview.findViewById(R.id.btnpwdsubmit_account);
		Submitbtn.setOnClickListener(this);
		etUname = (EditText) rootview.findViewById(R.id.ETuname);
		etPassword = (EditText) rootview.findViewById(R.id.ETPasword);
		etConfirmpassword = (EditText) rootview
				.findViewById(R.id.ETconfirmPasword_account);
		etKeyword = (EditText) rootview
				.findViewById(R.id.ETkeyword_account);
		Drawer_imgBtn.setOnClickListener(this);
		
		//Ad
		AdView mAdView = (AdView) rootview.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn:
			((MainActivity) getActivity()).popFragment();
			break;

		case R.id.btnpwdsubmit_account:
			validateForm();
			break;

		}
	}

	private void validateForm() {
		// The length and isEmpty tests are the same check, so text made only of spaces counts as
		// filled. Fields are checked in this order: user name, password, confirmation, keyword.
		// The first empty one shows the shared "mandatory" toast.
		if (((etUname.getText().toString().length()) > 0)
				&& (!etUname.getText().toString().isEmpty())) {
			if (((etPassword.getText().toString().length()) > 0)
					&& (!etPassword.getText().toString().isEmpty())) {
				if (((etConfirmpassword.getText().toString().length()) > 0)
						&& (!etConfirmpassword.getText().toString().isEmpty())) {
					if (((etKeyword.getText().toString().length()) > 0)
							&& (!etKeyword.getText().toString().isEmpty())) {

						// Compares the two passwords exactly and is case-sensitive, and only runs
						// once all four fields are filled.
						if (!etPassword.getText()
								.toString()
								.equals(etConfirmpassword.getText().toString())) {
							Utils.showToast(getActivity(),
									"Password Mismatch!!!", Toast.LENGTH_SHORT);
						} else
							CreateAnotherUser();
					} else
						Utils.showToast(getActivity(),
								"All Fieds are mendatory, \n Please fill all details",
								Toast.LENGTH_SHORT);
				} else
					Utils.showToast(getActivity(),
							"All Fieds are mendatory, \n Please fill all details",
							Toast.LENGTH_SHORT);
			} else
				Utils.showToast(getActivity(),
						"All Fieds are mendatory, \n Please fill all details",
						Toast.LENGTH_SHORT);
		} else
			Utils.showToast(getActivity(),
					"All Fieds are mendatory, \n Please fill all details",
					Toast.LENGTH_SHORT);
	}

	private void CreateAnotherUser() {
		// The progress indicator opened here is dismissed by whichever callback or dialog ends the
		// flow.
		Utils.showProgress("Please Wait", getActivity());
		ParseQuery<ParseObject> qryUserIsExist = ParseQuery
				.getQuery("UserMaster");
		// Matches the user name exactly. Any existing row blocks creation.
		qryUserIsExist.whereEqualTo("UserName", etUname.getText().toString());
		qryUserIsExist.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> responseList, ParseException e) {
				if (e == null) {
					// When the name is taken, the progress stays visible until the dialog's OK
					// button dismisses it.
					if (responseList.size() > 0)
						showDialouge();
					else {
						ParseQuery<ParseObject> qryConfig = ParseQuery
								.getQuery(getActivity().getString(
										R.string.PARSE_TABLE_CONFIGURATION_MASTER));
						// The current user's id is read from preferences and stored as the owner
						// of the new account.
						String objectID = Utils.getStringPreference(
								getActivity(), "parseObjId");
						// The entered keyword must exist in the configuration table
						qryConfig.whereEqualTo("KeyWord",
								etKeyword.getText().toString());

						qryConfig
								.findInBackground(new FindCallback<ParseObject>() {
									@Override
									public void done(
											List<ParseObject> configurationList,
											ParseException e) {
										Utils.dismissProgress();
										if (e != null) {
											Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
										} else if (configurationList.size() > 0) {
											// keyword matched, create the user
											ParseObject user = new ParseObject(
													"UserMaster");
											// Field names come from string resources, so the
											// column names live in the resources and not in this
											// code.
											user.put(
													getActivity()
															.getString(
																	R.string.PARSE_FIELD_USER_NAME),
													etUname.getText()
															.toString());
											user.put(
													getActivity()
															.getString(
																	R.string.PARSE_FIELD_USER_PASSWORD),
													Utils.hashPassword(etPassword.getText()
															.toString()));
											user.put(
													getActivity()
															.getString(
																	R.string.PARSE_FIELD_USER_OWNER_ID),
													objectID);
											user.put(
													getActivity()
															.getString(
																	R.string.PARSE_FIELD_USER_SHOULD_NOTIFY),
													true);
											user.saveInBackground(new SaveCallback() {

												@Override
												public void done(
														ParseException e1) {
													// On success the form is popped first and then a
													// toast confirms the creation.
													if (e1 == null) {
														((MainActivity) getActivity())
																.popFragment();
														Toast.makeText(
																getActivity(),
																"Another user created successfully",
																Toast.LENGTH_SHORT).show();
													} else {
														Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
													}
												}
											});
										} else {
											// keyword not found
											Toast.makeText(
													getActivity(),
													"KeyWord mismatch ,Please try again",
													Toast.LENGTH_LONG).show();
										}
									}
								});
					}
				} else {
					Utils.dismissProgress();
					Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
				}
			}
		});

	}

	private void showDialouge() {

		final Dialog dialog = new Dialog(getActivity(),
				R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.app_dialog);
		dialog.setTitle(null);

		Button dialogButtonYes = (Button) dialog
				.findViewById(R.id.AlertDialogTvYes);
		Button dialogButtonNo = (Button) dialog
				.findViewById(R.id.AlertDialogTvNo);

		TextView AlertDialogTv = (TextView) dialog
				.findViewById(R.id.AlertDialogTv);
		AlertDialogTv.setText(getResources().getString(
				R.string.msg_user_already_exists));
		dialogButtonYes.setText("Ok");
		// A single-button notice: the No button is hidden and OK only resets the form.
		dialogButtonNo.setVisibility(View.GONE);
		dialogButtonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the user name and keyword but keeps both passwords, so only those two
				// fields need re-entry.
				etUname.setText("");
				etUname.setHint("");
				etKeyword.setText("");
				etKeyword.setHint("");
				// Closes the progress indicator left open by CreateAnotherUser on the "already
				// exists" path.
				Utils.dismissProgress();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

}
