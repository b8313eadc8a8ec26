/*
 * Shows a list of news feed items loaded from a Parse backend, with a banner ad, a drawer button
 * and, when the "isUserLogin" preference is set, a button for creating feeds. onCreateView
 * inflates the layout, binds the views and listeners, then chains two background queries.
 * getNewsFeed loads the UserMaster table into userMasterMap, keyed by object id, and only after
 * that does fillListView load NewsFeeds newest first and look up each feed's fk_UserID in that
 * map. Once the list is built, registerDevice may save this installation's device token to
 * RegisteredDevice. A tap opens an event, activity or post screen chosen by the feed's fields and
 * text; a long press (logged in only) offers edit or delete.
 */
package com.TordaRo.I_LifeAalborg;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.TordaRo.I_LifeAalborg.adapter.ActivityFeedListAdapter;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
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
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own click listener, so onClick tells the two header buttons apart by view
 * id.
 */
public class NewsFeedFragment extends Fragment implements View.OnClickListener{

	private TextView tvHeaderName, tvDisplayNoData;
	private ListView newsFeedList;
	private ImageButton drawer_btn, img_editFeedHeader;
	private ActivityFeedListAdapter newsFeedAdapter;
	/**
	 * Filled from the NewsFeeds query; click, long-click, edit and delete handlers use adapter
	 * positions as direct indexes into this list, so it must hold the same rows the adapter shows.
	 */
	private ArrayList<NewsFeeds> newsFeedArray;
	/**
	 * Maps a UserMaster objectId to its UserName; fillListView reads it, so it must be assigned
	 * before that query's callback runs.
	 */
	private HashMap<String, String> userMasterMap;
	/**
	 * Mirrors the login preference as read by featuresWhenLogin when the view is created.
	 */
	boolean isInEditMode = false;
	private AdView mAdView;
	View rootview;

	public NewsFeedFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		rootview = inflater.inflate(R.layout.fragment_news_feed, container,
				false);

		// init must bind every view field first, because the listener setup and onCreateActivity
		// both dereference those fields.
		init();
		setOnClickListner();
		onCreateActivity();

		return rootview;
	}

	private void init() {
		drawer_btn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		img_editFeedHeader = (ImageButton) rootview.findViewById(R.id.img_editFeedHeader);
		tvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		newsFeedList = (ListView) rootview.findViewById(R.id.newsFeedList);
		tvDisplayNoData = (TextView) rootview.findViewById(R.id.tvDisplayNoData);
		mAdView = (AdView) rootview.findViewById(R.id.adView);

	}

	private void setOnClickListner() {
		drawer_btn.setOnClickListener(this);
		img_editFeedHeader.setOnClickListener(this);
	}

	// on back move from fragment
	private void onBackPressListner() {

		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
					exitFromApp();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Sends the user to the home screen in a new task, finishes the host activity, then ends the
	 * whole process with System.exit.
	 */
	private void exitFromApp() {
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
		System.exit(0);
	}

	/**
	 * The queries started by getNewsFeed run in the background and report back later on the main
	 * thread, so the list listeners set afterwards are in place before any rows can appear.
	 */
	private void onCreateActivity() {
		tvHeaderName.setText("I-Life");
		featuresWhenLogin();
		getNewsFeed();
		showAds();
		setOnClickListnerForListview();
		setOnLongClickListnerForListview();
	}

	/**
	 * The create-feed button is only shown, and edit mode only set, when the stored "isUserLogin"
	 * flag is true; otherwise the button stays INVISIBLE and keeps its layout space.
	 */
	private void featuresWhenLogin() {
		
		if (Utils.getBooleanPreference(getActivity(), "isUserLogin")) {
			img_editFeedHeader.setVisibility(View.VISIBLE);
			isInEditMode = true;
		} else {
			img_editFeedHeader.setVisibility(View.INVISIBLE);
			isInEditMode = false;
		}
	}

	private void showAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	public void getPosition() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both cases cast the host to MainActivity, so this fragment only works inside that
		// activity.
		case R.id.Drawer_imgBtn:
			((MainActivity) getActivity()).showMenu();
			break;

		case R.id.img_editFeedHeader:
			CreateFeedFragment createFeed = new CreateFeedFragment();
			Bundle bundle = new Bundle();
			// CreateFeedFragment receives "Feed" under the "message" key.
			bundle.putString("message", "Feed");
			createFeed.setArguments(bundle);
			((MainActivity) getActivity()).replaceFragment(createFeed, true);
			break;

		default:
			break;
		}

	}

	private void getNewsFeed() {
		// The progress indicator shown here is dismissed by every outcome of fillListView, or by
		// the error branch below if the user query fails.
		Utils.showProgress("aj", getActivity());

		ParseQuery<ParseObject> query = ParseQuery.getQuery("UserMaster");
		// With CACHE_THEN_NETWORK, Parse may call done twice, first with cached rows and then with
		// network rows, so fillListView can be started more than once per load.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);

		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> userMasterTable, ParseException e) {
				if (e == null) {
					System.out.println("IN getNewsFeed: DATA");

					// When UserMaster is empty, the feeds are listed without user names.
					if (userMasterTable.size() > 0) {
						// A new map is built on each callback, so a later network result replaces
						// the cached names rather than merging with them.
						userMasterMap = new HashMap<String, String>();
						for (int i = 0; i < userMasterTable.size(); i++) {
							userMasterMap.put(userMasterTable.get(i).getObjectId(), userMasterTable.get(i).get("UserName").toString());
						}
						fillListView();
					} else {
						Utils.dismissProgress();
						Log.d("**i_life_app**", "No any users are found in USERMASTER table on parse com");
						userMasterMap = new HashMap<String, String>();
						// An empty map still lets fillListView run; every lookup then misses and
						// no user names are set.
						fillListView();
					}
				} else {
					System.out.println("IN getNewsFeed: NULL");
					Utils.dismissProgress();
					Log.d("**i_life_app**", "Sorry, the i-Life server is temporarily not available. Please try back again later.");
				}
			}
		});

	}

	private void fillListView() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("NewsFeeds");
		// Sorting newest first on createdAt makes list position 0 the most recent feed.
		query.orderByDescending("createdAt");
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);

		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> activityFeedsList, ParseException e) {
				if (e == null) {
					try {
						System.out.println("IN fillListView: DATA");

						if (activityFeedsList.size() > 0) {
							newsFeedArray = new ArrayList<NewsFeeds>();

							for (int i = 0; i < activityFeedsList.size(); i++) {
								NewsFeeds newsFeedObj = new NewsFeeds();

								if (activityFeedsList.get(i).getCreatedAt() != null) {
									Date date = activityFeedsList.get(i).getCreatedAt();
									// The time is shown as day, abbreviated month, four-digit year
									// and 12-hour time with an AM/PM marker, using the device's
									// default locale.
									newsFeedObj.setFeedTime(new SimpleDateFormat("dd MMM, yyyy hh:mm a", Locale.getDefault()).format(date));
								} else {
									newsFeedObj.setFeedTime("");
								}

								if (activityFeedsList.get(i).getString("FeedText") != null) {
									newsFeedObj.setFeedDetail(activityFeedsList.get(i).getString("FeedText"));
								} else {
									newsFeedObj.setFeedDetail("");
								}

								// imgUrl stays null when there is no file or the file has no URL;
								// that null is later passed on to the adapter and to
								// PostViewFragment.
								if (activityFeedsList.get(i).getParseFile("FeedImage") != null) {
									ParseFile image = activityFeedsList.get(i).getParseFile("FeedImage");
									if (image.getUrl() != null) {
										newsFeedObj.setImgUrl(image.getUrl());
									} else {
										newsFeedObj.setImgUrl(null);
									}
								} else {
									newsFeedObj.setImgUrl(null);
								}

								// The user name is left unset when fk_UserID is missing or is not
								// a key in userMasterMap.
								String object_ID = activityFeedsList.get(i).getString("fk_UserID");
								if (object_ID != null) {
									String userName = userMasterMap.get(object_ID);
									if (userName != null) {
										newsFeedObj.setUserName(userName);
									}
								}

								// The click handlers branch on this field: when it is set, the
								// feed text decides between the event and activity screens; when
								// it is null, the row opens as a plain post.
								if (activityFeedsList.get(i).getString("fk_ObjectID") != null) {
									newsFeedObj.setFk_ObjectID(activityFeedsList.get(i).getString("fk_ObjectID"));
								}

								// The NewsFeeds objectId is what the edit and delete paths use to
								// find the server row.
								newsFeedObj.setObjectId(activityFeedsList.get(i).getObjectId());

								newsFeedArray.add(newsFeedObj);
							}

							Utils.dismissProgress();
							// A new adapter is built around the new list each time, so a repeated
							// cache or network callback swaps in fresh rows instead of appending
							// to the old ones.
							newsFeedAdapter = new ActivityFeedListAdapter(getActivity(), newsFeedArray, "News Feed", true, null);
							newsFeedList.setAdapter(newsFeedAdapter);
							// An empty cached result may have hidden the list before.
							newsFeedList.setVisibility(View.VISIBLE);
							tvDisplayNoData.setVisibility(View.GONE);

						} else {
							Utils.dismissProgress();
							// Zero feeds hides the list and shows the no-data message instead.
							newsFeedList.setVisibility(View.GONE);
							tvDisplayNoData.setVisibility(View.VISIBLE);
							tvDisplayNoData.setText("There are no feeds yet created.");
						}

						// Registration runs after each load until "isRegistered" is true;
						// registerDevice only sets it true after a successful save.
						if (Utils.getBooleanPreference(((MainActivity) getActivity()), "isRegistered")) {
							Log.d("News Feed", "Device token already registered on parse table.");
							Utils.dismissProgress();
						} else {
							registerDevice();
						}
					} catch (Exception ex) {
						Utils.dismissProgress();
						ex.printStackTrace();
					}
				} else {
					System.out.println("IN fillListView: NULL");
					Utils.dismissProgress();
					Log.d("**i_life_app**", "Sorry, the i-Life server is temporarily not available. Please try back again later.");
				}
			}
		});
	}

	private void setOnClickListnerForListview() {
		newsFeedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Rows with fk_ObjectID are routed by their text prefix; rows without it open as
				// plain posts.
				if (newsFeedArray.get(position).getFk_ObjectID() != null) {

					if (newsFeedArray.get(position).getFeedDetail() != null) {
						String feedDetailString = newsFeedArray.get(position).getFeedDetail().toString();

						String eventString = new String("I-Life has created the event");
						String activityString = new String("The new activity ");

						// regionMatches from offset 0 over the whole prefix length is a
						// case-sensitive "starts with" test, and it returns false for a text
						// shorter than the prefix. A text matching neither prefix does nothing on
						// tap.
						if (feedDetailString.regionMatches(0, eventString, 0, eventString.length())) {

							ViewEventFragment viewEventFragment = new ViewEventFragment();
							Bundle bndl = new Bundle();
							// The event screen only receives the linked object id, not the feed
							// text.
							bndl.putString("viewEventObjectID", newsFeedArray.get(position).getFk_ObjectID());
							viewEventFragment.setArguments(bndl);
							((MainActivity) getActivity()).addFragment(viewEventFragment, true);

						} else if (feedDetailString.regionMatches(0, activityString, 0, activityString.length())) {
							// For "The new activity Yoga is live! You can now activate..." the name
							// taken is "Yoga"; a text without this marker gives the rest of the text.
							int index = feedDetailString.indexOf(" is live! You can now activate");
							// Without the marker, the activity name runs from just after the
							// prefix to the end of the text.
							if (index < 0) {
								index = feedDetailString.length();
							}
							String activityName = feedDetailString.substring(activityString.length(), index);

							FollowUpActivityFragment followUpActivityFragment = new FollowUpActivityFragment();
							Bundle bndl = new Bundle();
							bndl.putString("ActivityName", activityName);
							bndl.putString("ActivityObjectID", newsFeedArray.get(position).getFk_ObjectID());
							followUpActivityFragment.setArguments(bndl);
							((MainActivity) getActivity()).addFragment(followUpActivityFragment, true);
						}
					}
				} else {
					// A plain post passes its already-loaded fields to the viewer, so that screen
					// needs no extra query; feedUsername and feedImage may be null.
					PostViewFragment postViewFragment = new PostViewFragment();
					Bundle bndl = new Bundle();
					bndl.putString("newsFeedPost", "View News Feed");
					bndl.putString("feedUsername", newsFeedArray.get(position).getUserName());
					bndl.putString("feedTime", newsFeedArray.get(position).getFeedTime());
					bndl.putString("feedImage", newsFeedArray.get(position).getImgUrl());
					bndl.putString("feedText", newsFeedArray.get(position).getFeedDetail());
					postViewFragment.setArguments(bndl);
					((MainActivity) getActivity()).addFragment(postViewFragment, true);
				}

			}
		});
	}

	private void setOnLongClickListnerForListview() {
		newsFeedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				// When logged out, the long press does nothing, but it still returns true. The
				// event counts as consumed, so no tap follows it.
				if (Utils.getBooleanPreference(getActivity(), "isUserLogin")) {
					if (newsFeedArray.get(position).getFk_ObjectID() != null) {

						if (newsFeedArray.get(position).getFeedDetail() != null) {
							String feedDetailString = newsFeedArray.get(position).getFeedDetail().toString();

							String eventString = new String("I-Life has created the event");
							String activityString = new String("The new activity ");

							if (feedDetailString.regionMatches(0, eventString, 0, eventString.length())) {

								// The tag passed here is "eventPost", "activityPost" or
								// "newsFeedPost", using the same prefix tests as a tap; a linked
								// row whose text matches neither prefix shows no dialog.
								showThreeOptionDialouge(position, "eventPost");

							} else if (feedDetailString.regionMatches(0, activityString, 0, activityString.length())) {

								showThreeOptionDialouge(position, "activityPost");
							}
						}
					} else {
						showThreeOptionDialouge(position, "newsFeedPost");
					}
				}
				return true;
			}
		});
	}

	/**
	 * Shows a dialog with edit, delete and cancel buttons for the row at rowPosition; fromWhich is
	 * only forwarded to the edit screen.
	 */
	private void showThreeOptionDialouge(final int rowPosition, final String fromWhich) {
		
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.app_dialog_with_three);
		dialog.setTitle(null);

		Button btnEdit = (Button) dialog.findViewById(R.id.btnEdit);
		Button btnDelete = (Button) dialog.findViewById(R.id.btnDelete);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The row is read when Edit is pressed, using the position captured at the long
				// press.
				String feedObjectID = newsFeedArray.get(rowPosition).getObjectId();
				String feedDescription = newsFeedArray.get(rowPosition).getFeedDetail();
				String feedImageString = newsFeedArray.get(rowPosition).getImgUrl();

				EditFeedFragment editFeedFragment = new EditFeedFragment();
				Bundle bundle = new Bundle();
				// The tag is stored as both key and value, so the edit screen can tell the feed
				// kind by which of the three keys is present.
				bundle.putString(fromWhich, fromWhich);
				bundle.putString("editFeedObjectId", feedObjectID);
				bundle.putString("editFeedDesc", feedDescription);
				bundle.putString("editFeedImage", feedImageString);
				bundle.putInt("listPosition", rowPosition);

				editFeedFragment.setArguments(bundle);
				((MainActivity) getActivity()).replaceFragment(editFeedFragment, true);
				dialog.dismiss();

			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The options dialog closes before the confirmation opens, so the two dialogs are
				// never shown together.
				dialog.dismiss();
				showDeleteAlert(true, rowPosition);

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
	 * Asks for confirmation, then fetches the NewsFeeds row by objectId and deletes it in the
	 * background. The local row is removed only after the server delete succeeds.
	 */
	private void showDeleteAlert(final boolean isFromNewsFeed, final int rowPosition) {
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);

		dialog.setContentView(R.layout.app_dialog);
		dialog.setTitle(null);

		// set the custom dialog components - text and buttons
		TextView alertTextView = (TextView) dialog.findViewById(R.id.AlertDialogTv);
		Button dialogButtonYes = (Button) dialog.findViewById(R.id.AlertDialogTvYes);
		Button dialogButtonNo = (Button) dialog.findViewById(R.id.AlertDialogTvNo);
		alertTextView.setText("Are you sure you want to delete feed?");

		// on confirm, close the dialog and delete the feed
		dialogButtonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

				// Connectivity is checked before the progress indicator is shown, so an offline
				// attempt only shows a toast.
				if (Utils.isConnectingToInternet(getActivity())) {

					Utils.showProgress("Deleting feed...", getActivity());

					// The objectId is read now, before the background calls, while rowPosition is
					// used again for the local removal once the delete finishes.
					String activityObjID = newsFeedArray.get(rowPosition).getObjectId();
					ParseQuery<ParseObject> query = ParseQuery.getQuery("NewsFeeds");
					query.getInBackground(activityObjID, new GetCallback<ParseObject>() {
						public void done(ParseObject object, ParseException error) {
							if (error == null) {
								if (object != null) {
									object.deleteInBackground(new DeleteCallback() {
										public void done(ParseException error) {
											if (error == null) {
												// Removing the row and calling notifyDataSetChanged
												// updates the shared list in place, so the adapter
												// built in fillListView shows the change without
												// being rebuilt.
												newsFeedArray.remove(rowPosition);
												newsFeedAdapter.notifyDataSetChanged();
												Utils.dismissProgress();
												Utils.showToast(getActivity(), "Deleted Feed From NewsFeed", Toast.LENGTH_SHORT);
											} else {
												Utils.dismissProgress();
												Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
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
				} else {
					Utils.showToast(getActivity(), "No internet connection. Please check your settings and then try again.", Toast.LENGTH_SHORT);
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
	 * Saves this installation's device token to preferences and looks it up in RegisteredDevice.
	 * When no row matches and no user is logged in, it creates a row and records the outcome in
	 * "isRegistered".
	 */
	private void registerDevice() {
		try {

			if (Utils.isConnectingToInternet(getActivity())) {
				// Without a device token nothing is queried, and "isRegistered" is set false so
				// the next load tries again.
				if (ParseInstallation.getCurrentInstallation().get("deviceToken") != null) {
					final String deviceToken = ParseInstallation.getCurrentInstallation().get("deviceToken").toString();
					Utils.setStringPreference(getActivity(), deviceToken, "deviceToken");
					ParseQuery<ParseObject> deviceQuery = ParseQuery.getQuery("RegisteredDevice");
					deviceQuery.whereEqualTo("DeviceToken", deviceToken);
					// getFirstInBackground reports OBJECT_NOT_FOUND when no row matches; only then is
					// the token registered, not on a failed query.
					deviceQuery.getFirstInBackground(new GetCallback<ParseObject>() {
						public void done(ParseObject newObject, ParseException error) {
							if (error == null) {
								Log.d("NewsFeed", "Device is already registered in RegisteredDevice Table");

							} else if (error.getCode() == ParseException.OBJECT_NOT_FOUND) {
								try {
									// For a logged-in user no device row is created and
									// "isRegistered" is not touched, so the lookup repeats after
									// every load.
									if (Utils.getBooleanPreference(getActivity(), "isUserLogin")) {
										Log.d("NewsFeed", "User is loggedIn !!!");
									} else {
										if (deviceToken != null) {
											if (Utils.isConnectingToInternet(getActivity())) {
												// Connectivity is checked again inside the callback,
												// because the network state may have changed since
												// the lookup started.
												final ParseObject newDevice = new ParseObject("RegisteredDevice");
												newDevice.put("DeviceToken", deviceToken);
												newDevice.put("fk_UserID", "");
												newDevice.saveInBackground(new SaveCallback() {
													public void done(ParseException error) {
														if (error == null) {
															// This is the only place that sets "isRegistered" to
															// true, and doing so stops fillListView from calling
															// registerDevice on later loads.
															Utils.setBooleanPreference(getActivity(), true, "isRegistered");
															Log.d("GlobalApplication", "Device Registred in RegistredDevice Table Successfully");
														} else {
															Utils.setBooleanPreference(getActivity(), false, "isRegistered");
															Log.d("GlobalApplication", "Sorry, the i-Life server is temporarily not available. Please try back again later.");
														}

													}
												});
											} else {
												Utils.setBooleanPreference(getActivity(), false, "isRegistered");
												Log.d("GlobalApplication", "No internet connection. Please check your settings and then try again.");
											}
										}
									}
								} catch (Exception ex) {
									Utils.dismissProgress();
									ex.printStackTrace();
								}
							}
						}
					});
				} else {
					Log.d("NewsFeed", "Getting Null Device Token");
					Utils.setBooleanPreference(getActivity(), false, "isRegistered");
				}
			} else {
				Utils.setBooleanPreference(getActivity(), false, "isRegistered");
			}
			
			// This runs right after the lookup is started, not after it completes, so registration
			// never keeps the progress indicator on screen.
			Utils.dismissProgress();
		} catch (Exception e) {
			e.printStackTrace();
			Utils.dismissProgress();
			// Any exception while starting registration leaves "isRegistered" false, so the next
			// list load retries it.
			Utils.setBooleanPreference(getActivity(), false, "isRegistered");
		}
	}
}
