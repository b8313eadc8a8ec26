/*
 * Shows the posts of one activity, read from the ActivityFeeds class on Parse, and lets the viewer
 * follow or unfollow that activity with a toggle. Logged-in users can also open the create screen
 * and edit or delete posts. onCreateView runs init, the listener setup, the back-key hookup and
 * onCreateActivity in that order, because each later step uses the views that init found.
 * getDataFromBundle sets activityObjectID from the arguments, and the feed query, the follow
 * updates and the create and edit screens all depend on it. The list arrFollowUP is built in a
 * Parse callback, and the item click, long-click, edit and delete handlers all index into it by
 * row position.
 */
package com.TordaRo.I_LifeAalborg;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.TordaRo.I_LifeAalborg.adapter.FollowFeedListAdapter;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.model.NewsFeeds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FollowUpActivityFragment extends Fragment implements View.OnClickListener,
		FragmentManager.OnBackStackChangedListener {

	/**
	 * Root of the inflated layout. It is also the view that takes focus so its key listener
	 * receives the back key.
	 */
	View rootview;
	/**
	 * The single-space defaults stay when the arguments are missing or lack the matching key.
	 */
	private String activityName = " ";
	/**
	 * Parse object ID of the ActivityMaster row. It filters the ActivityFeeds query, selects the
	 * row whose follow lists are read and written, and is passed to the create and edit screens.
	 */
	private String activityObjectID = " ";
	/**
	 * Filled from the "parseObjId" preference and compared, ignoring case, with each entry of
	 * followedByUsers.
	 */
	private String CurrentUserObjectId = " ";
	private TextView TvHeaderName;
	private ImageButton img_editFeedHeader, Drawer_imgBtn;
	private ListView lvFollowUp;
	private FollowFeedListAdapter feedAdapter;
	private ToggleButton NotificationbtnFollowEvent;
	private TextView tvDisplayNoData;
	private AdView mAdView;
    /**
     * Maps each UserMaster object ID to its UserName. It is rebuilt every time the UserMaster
     * query answers and is used to resolve each feed's fk_UserID.
     */
    private HashMap<String, String> userMasterMap;
    /**
     * Stays null until feeds first arrive. A list row's position is used directly as an index into
     * this list.
     */
    private ArrayList<NewsFeeds> arrFollowUP;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The same layout holds the header, the follow toggle, the list, the no-data text and the
		// ad view that init looks up.
		rootview = inflater.inflate(R.layout.fragment_current_activities, container, false);
		// Must run first, because every later step dereferences the views found here.
		init();
		setOnClickListner();
		onBackPressListner();
		onCreateActivity();
		return rootview;
	}

	/**
	 * This method will get call when back button will handle
	 */
	private void onBackPressListner() {
		
		// A view only gets key events while it has focus, so without these two calls the key
		// listener below would never see the back key.
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the back key's non-down events (key release) act, so each press pops or
				// replaces one time. Down events and other keys return false and pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
					// When popFragment reports there was nothing to pop, the fragment falls back
					// to showing NewsFeedFragment.
					if (!((MainActivity) getActivity()).popFragment()) {
						((MainActivity) getActivity()).replaceFragment(new NewsFeedFragment(), false);
					}
					return true;
				} else
					return false;
			}
		});
	}

	/**
	 * This is for Init
	 */
	private void init() {
		Drawer_imgBtn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		img_editFeedHeader = (ImageButton) rootview.findViewById(R.id.img_editFeedHeader);
		NotificationbtnFollowEvent = (ToggleButton) rootview.findViewById(R.id.NotificationbtnFollowEvent);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		lvFollowUp = (ListView) rootview.findViewById(R.id.FollowEventListview);
		tvDisplayNoData = (TextView) rootview.findViewById(R.id.tvDisplayNoData);
		mAdView = (AdView) rootview.findViewById(R.id.adView);
	}

	/**
	 * This method will listen all click listner
	 */
	private void setOnClickListner() {
		Drawer_imgBtn.setOnClickListener(this);
		img_editFeedHeader.setOnClickListener(this);
		// Paired with the removal in onDestroyView, so the listener is only registered while this
		// view exists.
		getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	/**
	 * This Method will Init all onCreate Method that is created
	 */
	private void onCreateActivity() {
		featuresWhenLogin();
		// Must come before getActivityFeedData, because the feed query filters on the
		// activityObjectID set here.
		getDataFromBundle();
		getActivityFeedData();
		setOnClickListnerForListview();
		setOnLongClickListnerForListview();
		showAds();
		TvHeaderName.setText(activityName); // Set the header
		// Converts 10 sp into pixels for this display; for example, a scaled density of 2 gives
		// 20. The result is then passed to setTextSize.
		float myTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getActivity().getResources()
				.getDisplayMetrics());
		TvHeaderName.setTextSize(myTextSize);
		// getDataFromBundle's query answers in a later callback, so its setChecked call also runs
		// this listener whenever it changes the state, and that same state is written back to
		// ActivityMaster.
		NotificationbtnFollowEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton toggleButton, boolean isChecked) {

				boolean ShouldNotify = false;
				if (isChecked) {
					ShouldNotify = true;
				} else {
					ShouldNotify = false;
				}
				System.out.println("I am Calling From NotificationbtnFollowEvent");
				updateFollowNotification(ShouldNotify);
			}
		});
	}
	
	private void featuresWhenLogin() {
		// INVISIBLE hides the edit button but keeps its space, so the header layout does not shift
		// for guests.
		if (Utils.getBooleanPreference(getActivity(), "isUserLogin")) { // Check
																		// the
																		// user
																		// is
																		// login
																		// or
																		// not
			img_editFeedHeader.setVisibility(View.VISIBLE);
		} else {
			img_editFeedHeader.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This method will show the ads on View
	 * */
	private void showAds() {

		// A default request with no targeting options.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	/**
	 * @param value
	 *            it indicate for Following event
	 **/
	private void updateFollowNotification(final boolean value) {

		// Get the activity object record by Object ID
		ParseQuery<ParseObject> query = ParseQuery.getQuery("ActivityMaster");
		// Fetches the current ActivityMaster row by ID, and all follow changes are applied to that
		// fetched copy inside the callback.
		query.getInBackground(activityObjectID, new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject newObject, ParseException e) {

				if (e == null) {
					try {
						if (value) { // Value True for Following
							if (Utils.getBooleanPreference(getActivity(), "isUserLogin")) {
								// Check the login
								String parseObjeId = Utils.getStringPreference(getActivity(), "parseObjId");
								// addUnique adds the ID only when it is not already in the array,
								// so turning the toggle on twice leaves a single entry.
								newObject.addUnique("followedByUsers", parseObjeId);
							} else {
								// Guests follow by the installation's deviceToken rather than by a
								// user ID.
								Object deviceTokenID = ParseInstallation.getCurrentInstallation().get("deviceToken");
								newObject.addUnique("followedByDevices", deviceTokenID);
							}

						} else { // Value false for Not Following
							if (Utils.getBooleanPreference(getActivity(), "isUserLogin")) {
								String userObjectId = Utils.getStringPreference(getActivity(), "parseObjId");
								// Removal goes through removeObject, which edits the fetched array
								// and saves only when the value was present.
								removeObject(newObject, userObjectId, "followedByUsers");
							} else {
								String deviceToken = ParseInstallation.getCurrentInstallation().get("deviceToken")
										.toString();
								removeObject(newObject, deviceToken, "followedByDevices");
							}
						}
						// Saves the row after either the add or the remove branch.
						newObject.saveInBackground();
					} catch (Exception exception) {
						// Any exception is caught here and printed, and the save above is skipped.
						// One example is toString on a missing deviceToken in the guest unfollow
						// branch.
						exception.printStackTrace();
					}
				} else {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * @param newObject
	 *            It is object of parse table
	 * @param valueForDelete
	 *            Value that need to delete from Table
	 * @param fromWhichTable
	 *            from which table we need to Delete
	 **/
	private void removeObject(ParseObject newObject, String valueForDelete, String fromWhichTable) {

		// Starts as an empty list so that a missing array behaves as if nothing is followed.
		List<String> ary_users = new ArrayList<String>();
		if (newObject.getList(fromWhichTable) != null) {
			ary_users = newObject.getList(fromWhichTable);
		}
		// When the value is absent, nothing changes and nothing is saved.
		if (ary_users != null && ary_users.contains(valueForDelete)) {
			// remove(Object) drops only the first equal entry; for example, ["a","b","a"] minus
			// "a" gives ["b","a"].
			ary_users.remove(valueForDelete);
			newObject.put(fromWhichTable, ary_users);
			newObject.saveInBackground();
		}

	}

	/**
	 * This method will handle onClick click listners
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn: // Drawer open
			((MainActivity) getActivity()).showMenu();
			break;
		// Shown only to logged-in users, as set in featuresWhenLogin.
		case R.id.img_editFeedHeader: // Create feed one can create activity
									  // feed on his/her
			CreateActivityFragment createActivityFragment = new CreateActivityFragment();
			Bundle bndl = new Bundle();
			// The current activity's name and ID are handed to CreateActivityFragment so a new
			// post is tied to this activity.
			bndl.putString("activityName", activityName);
			bndl.putString("fk_ActivityId", activityObjectID);
			createActivityFragment.setArguments(bndl);
			((MainActivity) getActivity()).replaceFragment(createActivityFragment, true);
			break;
		default:
			break;
		}
	}

	/**
	 * This method is to get the activityfeeds data from Parse
	 */
	private void getActivityFeedData() {
		
		// Every path through both callbacks below ends in dismissProgress.
		Utils.showProgress("Please Wait", getActivity());
		ParseQuery<ParseObject> queryforUserName = ParseQuery.getQuery("UserMaster");
		// With CACHE_THEN_NETWORK, done can be called twice, first with cached results and then
		// with network results, so the nested feed query and the list build may also run twice.
		queryforUserName.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		queryforUserName.findInBackground(new FindCallback<ParseObject>() {
			
			@Override
			public void done(List<ParseObject> userMasterTable, ParseException error) {
				if (error == null) {
					// Feeds are queried even when UserMaster is empty; their user names then stay
					// unset.
					{
						// A fresh map is built on each callback, so names from an earlier result
						// do not linger.
						userMasterMap = new HashMap<String, String>();
						for (int i = 0; i < userMasterTable.size(); i++) {
							userMasterMap.put(userMasterTable.get(i).getObjectId(), userMasterTable.get(i)
									.get("UserName").toString());
						}
						ParseQuery<ParseObject> query = ParseQuery.getQuery("ActivityFeeds");
						// Newest posts come first, so row 0 is the latest.
						query.orderByDescending("createdAt");
						query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
						// whereContains matches fk_ActivityID values that contain activityObjectID
						// as a substring.
						query.whereContains("fk_ActivityID", activityObjectID);
						query.findInBackground(new FindCallback<ParseObject>() {

							@Override
							public void done(List<ParseObject> activityFeedsList, ParseException error) {

								if (error == null) {
									if (activityFeedsList.size() > 0) {
										// The finally block installs the adapter and shows the
										// list even if building a row throws partway through.
										try {
											arrFollowUP = new ArrayList<NewsFeeds>();

											for (int i = 0; i < activityFeedsList.size(); i++) {
												NewsFeeds newsFeedObj = new NewsFeeds(); // Declaration
																						// of
																						// object
												
												if (activityFeedsList.get(i).getCreatedAt() != null) {

													Date date = activityFeedsList.get(i).getCreatedAt();
													// The pattern gives the day, the short month name,
													// the year, and a 12-hour clock time with an AM/PM
													// marker.
													newsFeedObj.setFeedTime(new SimpleDateFormat("dd MMM, yyyy hh:mm a").format(date));
												} else {
													newsFeedObj.setFeedTime("");
												}

												if (activityFeedsList.get(i).get("Description") != null) {
													newsFeedObj.setFeedDetail(activityFeedsList.get(i)
															.get("Description").toString());
												} else {
													newsFeedObj.setFeedDetail("");
												}

												// The image URL is set only when the post has an
												// Image file.
												if (activityFeedsList.get(i).get("Image") != null) {
													// Image exists!
													ParseFile image = (ParseFile) activityFeedsList.get(i).get(
															"Image");

													newsFeedObj.setImgUrl(image.getUrl());

												}

												String object_ID = activityFeedsList.get(i).getString("fk_UserID");

												// The user name is set only when fk_UserID is
												// present and found in userMasterMap.
												if (object_ID != null) {

													String userName = userMasterMap.get(object_ID);
													if (userName != null) {
														newsFeedObj.setUserName(userName);

													}

												}
												// The object ID is kept so the edit and delete
												// handlers can find this post on Parse.
												newsFeedObj.setObjectId(activityFeedsList.get(i).getObjectId());
												arrFollowUP.add(newsFeedObj);

											}

										} finally {
											Utils.dismissProgress();
											// A new adapter is created on each result, so a
											// second, network-fed callback replaces the cached
											// rows.
											feedAdapter = new FollowFeedListAdapter(getActivity(),
													arrFollowUP, activityName, false, activityObjectID);
											lvFollowUp.setAdapter(feedAdapter);
											// An empty cached result may have hidden the list before.
											lvFollowUp.setVisibility(View.VISIBLE);
											tvDisplayNoData.setVisibility(View.GONE);
										}

									} else {
										Utils.dismissProgress();
										// With no posts, the list is hidden and the message is
										// shown instead.
										lvFollowUp.setVisibility(View.GONE);
										tvDisplayNoData.setVisibility(View.VISIBLE);
										tvDisplayNoData.setText("There are no feeds yet created.");
									}
								} else {
									// On a query error, only the progress indicator is dismissed
									// and the list keeps whatever it showed before.
									Utils.dismissProgress();
								}
							}

						});
					} 
				} else {
					Utils.dismissProgress();
				}
			}

		});
	}

	/**
	 * This method listen the Listview items
	 */
	private void setOnClickListnerForListview() {
		
		lvFollowUp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Opens a read-only view of the tapped post, built from its row in arrFollowUP.
				PostViewFragment postViewFragment = new PostViewFragment();
				Bundle followUpBndl = new Bundle();
				followUpBndl.putString("currentActivityPost", "View Activity Feed");
				followUpBndl.putString("feedUsername", arrFollowUP.get(position).getUserName());
				followUpBndl.putString("feedTime", arrFollowUP.get(position).getFeedTime());
				followUpBndl.putString("feedImage", arrFollowUP.get(position).getImgUrl());
				followUpBndl.putString("feedText", arrFollowUP.get(position).getFeedDetail());
				postViewFragment.setArguments(followUpBndl);
				((MainActivity) getActivity()).addFragment(postViewFragment, true);
			}
		});
	}

	/**
	 * This method handle long click of list view
	 */
	private void setOnLongClickListnerForListview() {
		
		lvFollowUp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only logged-in users get the options dialog. Returning true in every case
				// consumes the long press, so no item click follows it.
				if (Utils.getBooleanPreference(getActivity(), "isUserLogin")) {
					showThreeOptionDialouge(position);
				}
				return true;
			}
		});
	}

	/**
	 * This method will show the alert with three button
	 * @param rowPosition : It indicate the position of current item
	 */
	private void showThreeOptionDialouge(int rowPosition) {
		
		// A final copy so the anonymous button listeners below can use the position.
		final int rowPositionfinal = rowPosition;
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.app_dialog_with_three);
		dialog.setTitle(null);
		Button btnEdit = (Button) dialog.findViewById(R.id.btnEdit);
		Button btnDelete = (Button) dialog.findViewById(R.id.btnDelete);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row's fields are read when Edit is tapped and passed to EditActivityFragment
				// together with the activity ID.
				String feedObjectID = arrFollowUP.get(rowPositionfinal).getObjectId();
				String feedDescription = arrFollowUP.get(rowPositionfinal).getFeedDetail();
				String feedImageString = arrFollowUP.get(rowPositionfinal).getImgUrl();
				Fragment editActivityFragment = new EditActivityFragment();
				Bundle bundle = new Bundle();
				bundle.putString("editFeedObjectId", feedObjectID);
				bundle.putString("editFeedDesc", feedDescription);
				bundle.putString("editFeedImage", feedImageString);
				bundle.putString("editFkActivityID", activityObjectID);
				editActivityFragment.setArguments(bundle);
				((MainActivity) getActivity()).replaceFragment(editActivityFragment,true);
				dialog.dismiss();
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The options dialog is closed before the confirmation dialog opens, so only one
				// dialog is on screen.
				dialog.dismiss();
				showDeleteAlert(true, rowPositionfinal);

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * This method will show the delete alert dialog
	 * @param isFromNewsFeed : not used.
	 * @param deleteFeedPostion : it indicate the position of the object to delete from local array list where are storing all feed details . 
	 */
	private void showDeleteAlert(boolean isFromNewsFeed,final int deleteFeedPostion) {

		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.app_dialog);
		dialog.setTitle(null);
		Button dialogButtonYes = (Button) dialog.findViewById(R.id.AlertDialogTvYes);
		Button dialogButtonNo = (Button) dialog.findViewById(R.id.AlertDialogTvNo);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.AlertDialogTv);
		tvMessage.setText("Are you sure you want to delete activity feed?");

		dialogButtonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The connection is checked first; when offline, the user gets a toast and no
				// request is sent.
				if (Utils.isConnectingToInternet(getActivity())) {
					Utils.showProgress("Deleting Activity feed...", getActivity());
					// The post's object ID is looked up now, and the same position is used again
					// to remove the row once the delete succeeds.
					String activityObjID = arrFollowUP.get(deleteFeedPostion).getObjectId();
					ParseQuery<ParseObject> query = ParseQuery.getQuery("ActivityFeeds");
					query.getInBackground(activityObjID, new GetCallback<ParseObject>() {
						@Override
						public void done(ParseObject object, ParseException error) {
							if(error == null){
								if (object != null) {
									object.deleteInBackground(new DeleteCallback() {
										@Override
										public void done(ParseException error) {

											if (error == null) {
												// The local row is dropped only after Parse confirms
												// the delete, and notifyDataSetChanged then asks the
												// adapter to redraw.
												arrFollowUP.remove(deleteFeedPostion);
												feedAdapter.notifyDataSetChanged();
												Utils.dismissProgress();
												Utils.showToast(getActivity(),"Activity feed deleted successfully.", Toast.LENGTH_SHORT);
											} else {
												// When the delete fails, the progress is dismissed
												// and the row stays.
												Utils.dismissProgress();
											}
										}
									});
								}
							}else{
								Utils.dismissProgress();
							}
						}
					});
				} else {
					Utils.showToast(getActivity(),"No internet connection. Please check your settings and then try again.", Toast.LENGTH_SHORT);
				}
			}

		});

		dialogButtonNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * This method will get the data from the Bundle which are passing from last
	 * class
	 */
	private void getDataFromBundle() {
		try {

			// Read before the queries start, so the logged-in callback has the ID to compare
			// against.
			CurrentUserObjectId = Utils.getStringPreference(getActivity(), "parseObjId");
			Bundle args = getArguments();
			if (args != null) {
				if (args.containsKey("ActivityName")) {
					activityName = args.getString("ActivityName");
				}
				if (args.containsKey("ActivityObjectID")) {
					activityObjectID = args.getString("ActivityObjectID");
				}
				// Logged-in users are matched in followedByUsers by their parseObjId, and guests
				// in followedByDevices by the installation's deviceToken.
				if (Utils.getBooleanPreference(getActivity(), "isUserLogin")) {
					ParseQuery<ParseObject> query = ParseQuery.getQuery("ActivityMaster");
					// NETWORK_ELSE_CACHE tries the network first and falls back to the cache only
					// if the network fails.
					query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
					query.whereContains("objectId", getArguments().getString("ActivityObjectID"));
					query.getFirstInBackground(new GetCallback<ParseObject>() {
						@Override
						public void done(ParseObject object, ParseException error) {
							
							if(error == null){
								if(object!= null){
									boolean shouldNotify = false;
									List<String> app_users = new ArrayList<String>();
									if (object.getList("followedByUsers") != null) {
										app_users = object.getList("followedByUsers");
									}
									// A missing or empty follower list leaves the toggle in its
									// current state.
									if (app_users != null && app_users.size() > 0) {
										for (String user : app_users) {
											// The match ignores case and stops at the first hit.
											if (user.equalsIgnoreCase(CurrentUserObjectId)) {
												shouldNotify = true;
												break;
											}
										}
										if (shouldNotify == true) {
											NotificationbtnFollowEvent.setChecked(true);
										} else {
											NotificationbtnFollowEvent.setChecked(false);
										}
									}
								}
							}
						}
					});
				} else {
					ParseQuery<ParseObject> query = ParseQuery.getQuery("ActivityMaster");
					query.whereContains("objectId", getArguments().getString("ActivityObjectID"));
					query.setCachePolicy(ParseQuery.CachePolicy.NETWORK_ELSE_CACHE);
					query.getFirstInBackground(new GetCallback<ParseObject>() {
						@Override
						public void done(ParseObject object, ParseException error) {
							
							if(error == null){
								if(object != null){
									boolean shouldNotify = false;
									List<String> device_users = new ArrayList<String>();
									if (object.getList("followedByDevices") != null) {
										device_users = object.getList("followedByDevices");
									}
									if (device_users != null && device_users.size() > 0) {
										for (String device : device_users) {
											// The current installation's deviceToken is read again
											// for each entry compared.
											if (device.equalsIgnoreCase(ParseInstallation.getCurrentInstallation().getString("deviceToken"))) {
												shouldNotify = true;
												break;
											}
										}
										if (shouldNotify == true){
											NotificationbtnFollowEvent.setChecked(true);
										} else {
											NotificationbtnFollowEvent.setChecked(false);
										}
									}
								}
							}
						}
					});
				}

			}
		} catch (Exception e) {
			// Any exception while reading the arguments or starting the queries is printed, and
			// the fields keep their defaults.
			e.printStackTrace();
		}
	}

	/**
	 * This method will call when change the back stack
	 * */
	@Override
	public void onBackStackChanged() {
		// Restores focus and the key listener after the back stack changes, so the back key works
		// again when this fragment is showing once more.
		onBackPressListner();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the listener added in setOnClickListner, so no back stack change reaches
		// this fragment after its view is gone.
		getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}
}
