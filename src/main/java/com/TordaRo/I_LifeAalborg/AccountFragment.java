/*
 * Account settings screen: a fixed four-row list whose rows open the change-password,
 * create-account and user-list screens, or delete the logged-in account. Deleting first gives
 * every UserMaster row owned by the current user the current user's own owner id and saves those
 * rows. Only then does it delete the current user's UserMaster record, clear the login preferences
 * and show SettingFragment. The back key pops the fragment stack or falls back to
 * NewsFeedFragment. Because other screens are added on top, the key listener is reinstalled on
 * every back-stack change, and that listener is removed in onDestroyView.
 */
package com.TordaRo.I_LifeAalborg;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.adapter.AccountListAdapter;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends Fragment implements View.OnClickListener,
		FragmentManager.OnBackStackChangedListener {

	private ImageButton Drawer_imgBtn;
	private ListView AccountListview;
	private TextView TvHeaderName;
	/**
	 * The order of this list fixes the row positions that the item click handler tests.
	 */
	private ArrayList<String> accountList;
	private AccountListAdapter AccountListAdapter;
	private AdView mAdView;
	View rootview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_account, container, false);
		init();
		setOnClickListner();
		onCreateActivity();
		onBackPressListner();
		return rootview;
	}

	private void setOnClickListner() {
		Drawer_imgBtn.setOnClickListener(this);
		// Registration pairs with the removal in onDestroyView; without that removal, a destroyed
		// instance would keep receiving back-stack callbacks.
		getActivity().getSupportFragmentManager()
				.addOnBackStackChangedListener(this);
	}

	private void onBackPressListner() {
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean eventHandler = false;
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
					boolean isCorrectEvent = false;
					// When popFragment reports false, NewsFeedFragment replaces this screen
					// instead. Either way, the back key is consumed.
					isCorrectEvent = ((MainActivity) getActivity())
							.popFragment();
					if (isCorrectEvent == false) {
						((MainActivity) getActivity()).replaceFragment(
								new NewsFeedFragment(), false);
					}
					eventHandler = true;
				}
				return eventHandler;
			}
		});
	}

	private void onCreateActivity() {
		TvHeaderName.setText("Accounts");
		Utils.hideKeyBoard(getActivity());
		// parentItems must run first, because childItems builds the adapter from accountList.
		parentItems();
		childItems();
		showAds();
	}

	private void init() {
		AccountListview = (ListView) rootview
				.findViewById(R.id.AccountListview);
		Drawer_imgBtn = (ImageButton) rootview
				.findViewById(R.id.drawerMenuBtn);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		mAdView = (AdView) rootview.findViewById(R.id.adView);

	}

	private void parentItems() {
		accountList = new ArrayList<String>();
		accountList.add("Change Password");
		accountList.add("Create other Account");
		accountList.add("List of Users");
		accountList.add("Delete Account");
	}

	private void childItems() {
		
		AccountListAdapter = new AccountListAdapter(getActivity(), accountList);
		AccountListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow accountList: 0 change password, 1 create another account, 2
				// list of users, 3 delete account.
				if (position == 0) {
					((MainActivity) getActivity()).addFragment(
							new ChangePasswordFragment(), true);
				} else if (position == 1) {
					((MainActivity) getActivity()).addFragment(
							new CreateAnotherAccount(), true);
				} else if (position == 2) {
					((MainActivity) getActivity()).addFragment(
							new ListOfUsersFragment(), true);
				} else if (position == 3) {
					
					final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
					dialog.setContentView(R.layout.dialog_delete_account);
					dialog.setTitle(null);
					Button dialogButtonYes = (Button) dialog
							.findViewById(R.id.AlertDialogTvYes);
					// hand created users over to the current owner, then delete the account
					dialogButtonYes
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Utils.showProgress("Deleting account",getActivity() );
									String currentUserObjectId = Utils.getStringPreference(getActivity(), "parseObjId");
									final String CurrentUserOwnerId = Utils.getStringPreference(getActivity(), "UserOwnerID");
									// A missing or empty parseObjId is treated as an expired
									// session: nothing is queried and the user is sent to
									// SettingFragment.
									if(currentUserObjectId != null && currentUserObjectId.length() > 0 && !currentUserObjectId.isEmpty()){
										ParseQuery<ParseObject> query1 = ParseQuery.getQuery("UserMaster");
										// Finds the users that this account created, that is, the
										// rows whose UserOwnerID is the current user's object id.
										query1.whereEqualTo("UserOwnerID", currentUserObjectId);
										query1.findInBackground(new FindCallback<ParseObject>() {
											
												public void done(List<ParseObject> resonseList, ParseException e) {
													if(e == null){
														if(resonseList.size() > 0){
															for(int i =0 ; i <resonseList.size() ;i++){
																// Each created user is handed to the current user's
																// own owner. For example, if A created B and B
																// created C and D, deleting B sets the UserOwnerID
																// of C and D to A.
																resonseList.get(i).put("UserOwnerID", CurrentUserOwnerId);
															}
															// The account is deleted only once all its users have their new owner.
															ParseObject.saveAllInBackground(resonseList, new SaveCallback() {
																
																@Override
																public void done(ParseException error) {
																	if(error != null){
																		// If saving the reassigned users fails, the account
																		// is not deleted and the progress indicator is
																		// closed.
																		Utils.showToast(getActivity(), "Sorry, the i-Life server is temporarily not available. Please try back again later.", Toast.LENGTH_SHORT);
																		Utils.dismissProgress();
																	}else{
																		// The record to delete is rebuilt from the stored
																		// parseObjId, so no extra fetch is needed before
																		// deleting.
																		ParseObject.createWithoutData("UserMaster",Utils.getStringPreference(getActivity(), "parseObjId")).deleteInBackground(new DeleteCallback() {
																			
																			@Override
																			public void done(ParseException error) {
																				if(error == null){
																					// Clearing isUserLogin and parseObjId makes the rest
																					// of the app treat the user as logged out.
																					Utils.setBooleanPreference(getActivity(), false, "isUserLogin");
																					Utils.setStringPreference(getActivity(), "", "parseObjId");
																					Utils.dismissProgress();
																					((MainActivity)getActivity()).replaceFragment(new SettingFragment(), false);
																					Toast.makeText(getActivity(), "Account deleted", Toast.LENGTH_SHORT).show();
																				}else{
																					Utils.dismissProgress();
																					Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
																				}
																			}
																		});
																	}
																}
															});
														}else{
															// With no created users, there is nothing to hand
															// over, so the account record is deleted straight
															// away.
															Log.d("**i_life_app**", "Current user have not createed any users yet...!!!");
															Log.d("**i_life_app**", "Deleteing Current User Account.....");
															
															ParseObject.createWithoutData("UserMaster",Utils.getStringPreference(getActivity(), "parseObjId")).deleteInBackground(new DeleteCallback() {
																
																@Override
																public void done(ParseException error) {
																	if(error == null){
																		Utils.setStringPreference(getActivity(), "", "parseObjId");
																		Utils.setBooleanPreference(getActivity(), false, "isUserLogin");
																		
																		Utils.dismissProgress();
																		
																		Toast.makeText(getActivity(), "Account deleted", Toast.LENGTH_SHORT).show();
																		
																		((MainActivity)getActivity()).replaceFragment(new SettingFragment(), false);
																	}else{
																		Utils.dismissProgress();
																		Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
																	}
																}
															});
														}
													}else{
														Utils.dismissProgress();
														Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
													}
												}});
									}else{
										Utils.dismissProgress();
										Toast.makeText(getActivity(), "Your session has been expired. please login again", Toast.LENGTH_SHORT).show();
										((MainActivity)getActivity()).replaceFragment(new SettingFragment(), false);
									}
									// The dialog closes as soon as the requests start; the
									// progress indicator covers the background work.
									dialog.dismiss();
								}
					});
					Button dialogButtonNo = (Button) dialog.findViewById(R.id.AlertDialogTvNo);
					// if button is clicked, close the custom dialog
					dialogButtonNo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();

				}
			}
		});
		AccountListview.setAdapter(AccountListAdapter);
	}

	private void showAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.drawerMenuBtn:
			((MainActivity) getActivity()).popFragment();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackStackChanged() {
		// Re-runs onBackPressListner so this view takes focus again and keeps receiving the back
		// key after a fragment above it is popped.
		onBackPressListner();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}
}
