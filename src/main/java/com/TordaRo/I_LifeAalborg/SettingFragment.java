package com.TordaRo.I_LifeAalborg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.adapter.SettingListAdapter;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;

/**
 * Settings list whose rows depend on the "isUserLogin" preference. The click handler picks its
 * action by row position.
 */
public class SettingFragment extends Fragment implements View.OnClickListener,
		FragmentManager.OnBackStackChangedListener {
	private String TAG = "TAG -------------------->";
	View rootview;
	ListView SettingListview;
	public SettingListAdapter SettingListAdapter;
	ArrayList<String> SettingListArray;
	ImageButton Drawer_imgBtn;

	TextView TvHeaderName;

	RelativeLayout rlSettingsFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootview = inflater.inflate(R.layout.fragment_settings, container,
				false);

		init();
		setOnClickListener();
		onBackPressListner();
		onCreateActivity();

		return rootview;
	}

	/**
	 * initalize all the variable with in this fragment
	 */
	private void init() {
		SettingListview = (ListView) rootview
				.findViewById(R.id.SettingListview);
		Drawer_imgBtn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		rlSettingsFragment = (RelativeLayout) rootview
				.findViewById(R.id.rlSettingsFragment);
	}

	/**
	 * set event listner method
	 */
	private void setOnClickListener() {
		Drawer_imgBtn.setOnClickListener(this);
		// A back stack change re-runs onBackPressListner, so this view takes focus and the key
		// listener again, until onDestroyView removes the listener.
		getActivity().getSupportFragmentManager()
				.addOnBackStackChangedListener(this);
	}

	/**
	 * when we got visible to user it will close the keyboard if any keyboard
	 * event goes on
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The catch also covers a window with no focused view. In that case the keyboard is
			// left as it is.
			imm.hideSoftInputFromWindow(getActivity().getWindow()
					.getCurrentFocus().getWindowToken(), 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * handling back press event because device's back button click fire this
	 * event
	 */
	private void onBackPressListner() {
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener(new android.view.View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isBackPress = false;

				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {

					// false from popFragment means nothing was popped, so the news feed is shown
					// in place of this fragment.
					if (!((MainActivity) getActivity()).popFragment()) {
						((MainActivity) getActivity()).replaceFragment(
								new NewsFeedFragment(), false);
					}
					isBackPress = true;
				} else {
					isBackPress = false;
				}

				return isBackPress;
			}

		});
	}

	/**
	 * Do any thing in this method which you want to do at the level of
	 * onCreate() this method invoke at end of onCreateView() method
	 */
	private void onCreateActivity() {
		TvHeaderName.setText("Settings");
		try {
			Utils.hideKeyBoard(getActivity());
			SettingListArray = new ArrayList<String>();
			// Row order is fixed: 0 Notification, 1 Logout or Login, 2 Administration, 3 Accounts.
			// onItemClick depends on these positions.
			SettingListArray.add("Notification");

			if (Utils.getBooleanPreference(getActivity(),
					"isUserLogin")) {
				SettingListArray.add("Logout");
				SettingListArray.add("Administration");
				SettingListArray.add("Accounts");
			} else {
				SettingListArray.add("Login");

			}
			SettingListAdapter = new SettingListAdapter(getActivity(),
					SettingListArray);
			SettingListview.setAdapter(SettingListAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}

		onClickListnerForSettingsList();
		showAds();

	}

	/**
	 * show Ads Addmod method
	 */
	private void showAds() {
		AdView mAdView = (AdView) rootview.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.Drawer_imgBtn: {
			((MainActivity) getActivity()).showMenu();
		}

			break;

		default:
			break;
		}
	}

	/**
	 * Event handler for ListView item of Setting Fragment and filter event as
	 * user click on item how item's possition which you clicked User can see
	 * the Event like as Login, Notification, Administration, Accounts and
	 * Logout
	 */
	private void onClickListnerForSettingsList() {
		SettingListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 does nothing here. When logged in, position 1 logs out: the list
				// drops to Notification and Login at once, and this device's RegisteredDevice row
				// has fk_UserID blanked in the background.
				if (position == 1) {
					if (Utils.getBooleanPreference(getActivity(),
							"isUserLogin")) {
						SettingListArray.clear();
						SettingListArray.add("Notification");
						SettingListArray.add("Login");

						SettingListAdapter.notifyList(SettingListArray);
						// Without a device token there is no RegisteredDevice row to unlink.
						if (ParseInstallation.getCurrentInstallation().get("deviceToken") != null) {
							ParseQuery<ParseObject> query = ParseQuery
									.getQuery("RegisteredDevice");
							query.whereEqualTo(
									"DeviceToken",
									ParseInstallation.getCurrentInstallation()
											.get("deviceToken")
											.toString());
							query.getFirstInBackground(new GetCallback<ParseObject>() {

								@Override
								public void done(ParseObject newObject,

								ParseException e) {
									if (e == null) {
										try {
											newObject
													.put("fk_UserID",
															"");
											newObject.saveInBackground();

										} catch (Exception e1) {
											e1.printStackTrace();
										}
									} else {
										e.printStackTrace();
									}
								}
							});
						}
						// The flag is cleared right away, without waiting for the background query
						// or save, so the screen shows a logged-out state even if they fail.
						Utils.setBooleanPreference(getActivity(), false,
								"isUserLogin");
					} else {
						selectItem(1);
					}
				} else if (position == 2) {
					// Positions 2 and 3 exist only while logged in, because the logged-out list
					// has two rows.
					selectItem(2);
				} else if (position == 3) {
					selectItem(3);
				}
			}
		});

	}

	/**
	 * replace switch case fragment methods are like as LoginFragment,
	 * AdministrationFragment etc...
	 * 
	 * @param position
	 */
	private void selectItem(int position) {
		// Login replaces the current fragment and returns early. Administration and Accounts are
		// added on top of the stack.
		Fragment fragment = null;

		switch (position) {
		case 1:
			fragment = new LoginFragment();
			((MainActivity) getActivity()).replaceFragment(fragment, true);
			return;
		case 2:
			fragment = new AdministrationFragment();
			break;
		case 3:
			fragment = new AccountFragment();
			break;
		default:
			break;
		}
		((MainActivity) getActivity()).addFragment(fragment, true);
	}

	@Override
	public void onBackStackChanged() {
		// The back stack changed, so focus and the key listener are taken again for this view.
		onBackPressListner();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getSupportFragmentManager()
				.removeOnBackStackChangedListener(this);
	}
}
