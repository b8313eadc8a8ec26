/*
 * Lets the user write an activity feed post, optionally attach a photo from the camera or gallery,
 * and, after confirmation, save it as an "ActivityFeeds" object with the Parse SDK. The photo
 * button opens an action sheet, onOtherButtonClick launches the chosen picker, and
 * onActivityResult decodes the returned image into feedImageBitmap, which showDialog later reads.
 * The confirm path chains background calls: save the post, load the "ActivityMaster" record, find
 * the followers' registered devices, then push a notification to them. The fragment's arguments
 * must hold "fk_ActivityId" and "activityName", and the camera file path is carried between
 * launching the camera and its result through SD_CARD_TEMP_DIR.
 */
package com.TordaRo.I_LifeAalborg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.coreclass.ActionSheet;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateActivityFragment extends Fragment implements
		View.OnClickListener, ActionSheet.ActionSheetListener {

	View rootview;
	ImageButton Drawer_imgBtn, img_editFeedHeader;
	TextView TvHeaderName;
	Button btn_uploadimg_createFeed;
	EditText ET_getFeedsText_createFeed;
	private Bitmap feedImageBitmap;
	ImageView feedImage;
	/**
	 * Full path of the file the camera writes to. It is set just before the camera is launched and
	 * read back in onActivityResult. Because it is static, every instance of this fragment shares
	 * the same value.
	 */
	private static String SD_CARD_TEMP_DIR;
	// Request codes for the image pickers
	private static int RESULT_LOAD_IMAGE = 12178;
	/**
	 * onActivityResult compares requestCode with these two values to tell a gallery result from a
	 * camera result.
	 */
	private static int RESULT_LOAD_CAM = 12179;
	ParseFile fileObject;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootview = inflater.inflate(R.layout.fragment_create_feed, container,
				false);
		// init must run before any code that touches the widget fields, since it is the only place
		// they are assigned.
		init();
		onCreateActivity();
		return rootview;
	}

	private void init() {
		Drawer_imgBtn = (ImageButton) rootview
				.findViewById(R.id.Drawer_imgBtn);
		img_editFeedHeader = (ImageButton) rootview
				.findViewById(R.id.img_editFeedHeader);
		// The header's right-hand button is reused as the "post" action and shows a check icon.
		img_editFeedHeader.setImageDrawable(getResources().getDrawable(
				R.drawable.checkicon));
		feedImage = (ImageView) rootview.findViewById(R.id.img_createFeed);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		btn_uploadimg_createFeed = (Button) rootview
				.findViewById(R.id.btn_uploadimg_createFeed);
		ET_getFeedsText_createFeed = (EditText) rootview
				.findViewById(R.id.ET_getFeedsText_createFeed);

		btn_uploadimg_createFeed.setOnClickListener(this);
		Drawer_imgBtn.setOnClickListener(this);
		img_editFeedHeader.setOnClickListener(this);
		img_editFeedHeader.setVisibility(View.VISIBLE);
		Drawer_imgBtn.setImageDrawable(getResources().getDrawable(
				R.drawable.backwordbtn));

		TvHeaderName.setText("Create Activity Feed");

	}

	private void onBackPressListner() {
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();

		rootview.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only reacts to events whose action is not ACTION_DOWN, so one press of back pops
				// the fragment once and not twice.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
					((MainActivity) getActivity()).popFragment();
					return true;
				}
				return false;
			}
		});
	}

	private void callSettingsFragment() {
		
		// Any exception is caught and only logged, including when no view holds focus and
		// getCurrentFocus returns null.
		try {
			if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getActivity().getSupportFragmentManager().popBackStack();
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getActivity()
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
			}
	}

	private void onCreateActivity() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn:
			try {
				((MainActivity) getActivity()).popFragment();
				// The keyboard is hidden after the fragment is popped.
				Utils.hideKeyBoard(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.img_editFeedHeader:
			// The confirmation dialog opens only when a connection is available. Otherwise a toast
			// is shown and nothing is saved.
			if (Utils.isConnectingToInternet(getActivity()))
				showDialog();
			else
				Toast.makeText(getActivity(), "No Internet Connection!",
						Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_uploadimg_createFeed:
			// The activity's theme is switched to ActionSheetStyleIOS7 before the sheet is built
			// from that activity.
			getActivity().setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		}
	}

	public void showActionSheet() {
		// The other buttons are indexed in order, 0 for camera and 1 for gallery, which matches
		// onOtherButtonClick. Cancel or an outside touch ends in onDismiss, which does nothing.
		ActionSheet.createBuilder(getActivity(),
				getActivity().getSupportFragmentManager())
				.setCancelButtonTitle("Cancel")
				.setOtherButtonTitles("Take a new photo",
						"Choose from existing").setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if (index == 0) {

			// The pattern gives 14 digits, so the file name is those digits followed by
			// "_image.jpg". Two photos taken within the same second get the same name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String currentDateandTime = sdf.format(new Date());

			String tempImageName = currentDateandTime + "_image.jpg";

			SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory()
					+ File.separator + tempImageName;

			Intent takePictureFromCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this file. That is why the
			// camera branch of onActivityResult checks the saved path and not the result intent.
			takePictureFromCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
			startActivityForResult(takePictureFromCamera, RESULT_LOAD_CAM);

		}

		else if (index == 1) {

			// Create intent to Open Image applications like Gallery, Google
			// Photos
			Intent takePictureFromGallery = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Start the Intent
			startActivityForResult(takePictureFromGallery, RESULT_LOAD_IMAGE);

		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	private void showDialog() {

		// Reuses the shared app_dialog layout, which has a message and two buttons.
		final Dialog dialog = new Dialog(getActivity(),
				R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.app_dialog);
		dialog.setTitle(null);

		TextView tvTitle = (TextView) dialog.findViewById(R.id.AlertDialogTv);
		Button btnYes = (Button) dialog.findViewById(R.id.AlertDialogTvYes);
		Button btnNo = (Button) dialog.findViewById(R.id.AlertDialogTvNo);

		tvTitle.setText(getResources().getString(
				R.string.are_you_sure_you_want_to_post_activity_feed_));
		btnYes.setText("Ok");
		btnNo.setText("Cancel");
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text shows a toast and saves nothing. The dialog is dismissed in both
				// cases.
				if (ET_getFeedsText_createFeed.getText().length() > 0) {
					// The post stores its text, the current user's id read from the "parseObjId"
					// preference, and the activity id from the arguments.
					ParseObject FeedObj = new ParseObject("ActivityFeeds");
					FeedObj.put("Description", ET_getFeedsText_createFeed
							.getText().toString());
					FeedObj.put("fk_UserID", Utils
							.getStringPreference(getActivity(), "parseObjId"));
					FeedObj.put("fk_ActivityID", getArguments().getString(
							"fk_ActivityId"));

					// Convert the bitmap to a byte array for the ParseFile
					ParseFile imageArray = null;
					// The image is optional. If the byte conversion returns null, "Image" is put
					// as null.
					if (getFeedImageBitmap() != null) {
						byte[] data = Utils
								.bitmapToByteArray(getFeedImageBitmap());
						if (data != null) {
							imageArray = new ParseFile("FeedImage", data);
						}
						FeedObj.put("Image", imageArray);
					}

					// The save runs in the background while the fragment is popped right after
					// this call. The callbacks below therefore read the arguments and the EditText
					// of a fragment that is already off screen.
					FeedObj.saveInBackground(new SaveCallback() {

						@Override
						public void done(ParseException e) {
							// On a failed save nothing else happens apart from the toast, so no
							// push is sent.
							if (e == null) {
								// After a successful save, the first "ActivityMaster" row whose
								// objectId contains the activity id is loaded. Its two follower
								// lists drive two independent notification paths.
								ParseQuery<ParseObject> query = ParseQuery
										.getQuery("ActivityMaster");
								query.whereContains(
										"objectId",
										getArguments().getString(
												"fk_ActivityId"));
								query.getFirstInBackground(new GetCallback<ParseObject>() {
									public void done(
											ParseObject newObject,
											ParseException error) {
										if (error == null) {
											List<String> app_users = new ArrayList<String>();
											// A missing "followedByUsers" list skips the user path
											// entirely.
											if (newObject
													.getList("followedByUsers") != null) {
												app_users = newObject
														.getList("followedByUsers");
											} else
												app_users = null;

											// for followedByUsers
											if (app_users != null) {
												// Follower user ids are mapped to their
												// "RegisteredDevice" rows to obtain push tokens.
												ParseQuery<ParseObject> qryNotificationUser = ParseQuery
														.getQuery("RegisteredDevice");
												qryNotificationUser
														.whereContainedIn(
																"fk_UserID",
																app_users);
												qryNotificationUser
														.findInBackground(new FindCallback<ParseObject>() {
															@Override
															public void done(
																	List<ParseObject> reponseList,
																	ParseException arg1) {
																if (arg1 != null) {
																	// Without the devices nobody can be notified.
																	arg1.printStackTrace();
																	return;
																}
																String txtFeedDescription = ET_getFeedsText_createFeed
																		.getText()
																		.toString();
																List<String> deviceTokenList = new ArrayList<String>();
																// Collects the "DeviceToken" of every matching row.
																// An empty result gives an empty token list.
																for (int i = 0; i < reponseList
																		.size(); i++) {
																	String psuhDeviceTokens = reponseList
																			.get(i)
																			.get("DeviceToken")
																			.toString();
																	deviceTokenList
																			.add(psuhDeviceTokens);
																}
																try {
																	JSONObject obj = new JSONObject();
																	// The alert text joins the activity name and the
																	// post text. For example, activity "Run" with text
																	// "Starts at 9" gives: New "Activity Feed" posted
																	// for Activity: Run: Starts at 9.
																	obj.put(
																			"alert",
																			"New \"Activity Feed\" posted for Activity: "
																					+ getArguments()
																							.getString(
																									"activityName")
																					+ ": "
																					+ txtFeedDescription);
																	obj.put(
																			"badge",
																			"Increment");
																	obj.put(
																			"fromWhich",
																			"fromFollowFeed");
																	obj.put(
																			"ActivityName",
																			getArguments()
																					.getString(
																							"activityName"));
																	obj.put(
																			"ActivityObjectID",
																			getArguments()
																					.getString(
																							"fk_ActivityId"));
																	
																	// Targets installations that have Should_Notify set
																	// to true and whose deviceToken is in the collected
																	// list. The push is sent without a callback, so its
																	// outcome is not reported.
																	ParsePush push = new ParsePush();
																	ParseQuery<ParseInstallation> pushQueryUser = ParseInstallation.getQuery();
																	pushQueryUser.whereEqualTo("Should_Notify", true);	
																	pushQueryUser.whereContainedIn("deviceToken",deviceTokenList);
																	push.setQuery(pushQueryUser);
																	push.setData(obj);
																	push.sendInBackground();

																} catch (JSONException e1) {
																	e1.printStackTrace();
																}
															}
														});
											}

											// This device-follower path runs after the user path
											// whether or not that path found anything.
											List<String> device_users = new ArrayList<String>();
											if (newObject
													.getList("followedByDevices") != null) {
												device_users = newObject
														.getList("followedByDevices");
											} else
												device_users = null;
											// for followedByDevice
											if (device_users != null) {

												// Device followers are looked up directly by their
												// tokens in "RegisteredDevice".
												ParseQuery<ParseObject> qryNotificationUser = ParseQuery
														.getQuery("RegisteredDevice");
												qryNotificationUser
														.whereEqualTo(
																"fk_UserID", "");
												qryNotificationUser
														.whereContainedIn(
																"DeviceToken",
																device_users);
												qryNotificationUser
														.findInBackground(new FindCallback<ParseObject>() {
															@Override
															public void done(
																	List<ParseObject> reponseList,
																	ParseException arg1) {
																if (arg1 != null) {
																	// Without the devices nobody can be notified.
																	arg1.printStackTrace();
																	return;
																}
																List<String> deviceTokenList = new ArrayList<String>();
																String txtFeedDescription = ET_getFeedsText_createFeed
																		.getText()
																		.toString();
																for (int i = 0; i < reponseList
																		.size(); i++) {
																	String psuhDeviceTokens = reponseList
																			.get(i)
																			.get("DeviceToken")
																			.toString();

																	deviceTokenList
																			.add(psuhDeviceTokens);
																}
																// Builds the same payload as the user path, so both
																// kinds of follower see the same notification.
																JSONObject obj = new JSONObject();
																try {
																	obj.put(
																			"alert",
																			"New \"Activity Feed\" posted for Activity: "
																					+ getArguments()
																							.getString(
																									"activityName")
																					+ ": "
																					+ txtFeedDescription);
																	obj.put(
																			"badge",
																			"Increment");
																	obj.put(
																			"fromWhich",
																			"fromFollowFeed");
																	obj.put(
																			"ActivityName",
																			getArguments()
																					.getString(
																							"activityName"));
																	obj.put(
																			"ActivityObjectID",
																			getArguments()
																					.getString(
																							"fk_ActivityId"));
																	
																	ParsePush push = new ParsePush();
																	ParseQuery<ParseInstallation> pushQueryUser = ParseInstallation.getQuery();
																	pushQueryUser.whereEqualTo("Should_Notify", true);	
																	pushQueryUser.whereContainedIn(
																			"deviceToken",
																			deviceTokenList);
																	push.setQuery(pushQueryUser);
																	push.setData(obj);
																	push.sendInBackground();
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
														});
											}
										}
									}
								});
							} else {
								// The screen is already closed, so the lost post is told by a toast.
								Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
							}

						}
					});

					((MainActivity) getActivity()).popFragment();
				} else {
					Toast.makeText(getActivity(), "Please enter feedtext",
							Toast.LENGTH_SHORT).show();
				}
				// Runs after either branch, so the dialog closes whether or not the post was
				// started.
				dialog.dismiss();
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Called when the camera or gallery picker returns an image
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For Gallery Intent
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
				&& null != data) {
			// The gallery returns a content URI, which is resolved to a file path through the DATA
			// column.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getActivity().getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor != null) {
				try {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// If there is no row or the column is missing, picturePath stays null and the
					// current image is kept.
					if (cursor.moveToFirst() && columnIndex >= 0) {
						picturePath = cursor.getString(columnIndex);
					}
				} finally {
					cursor.close();
				}
			}

			if (picturePath != null) {
				File f = new File(picturePath);
				// If decoding returns null, the preview and feedImageBitmap keep their previous
				// values.
				Bitmap bitmap = Utils.decodeFile(f);
				if (bitmap != null) {
					feedImage.setImageBitmap(bitmap);
					setFeedImageBitmap(bitmap);
				}
			}

		}

		// For Camera Intent
		if (requestCode == RESULT_LOAD_CAM && resultCode == Activity.RESULT_OK
				&& null != SD_CARD_TEMP_DIR) {

			// Reads the file the camera wrote to the path saved in onOtherButtonClick.
			File f = new File(SD_CARD_TEMP_DIR);

			Bitmap bitmap = Utils.decodeFile(f);

			if (bitmap != null) {
				feedImage.setImageBitmap(bitmap);
				setFeedImageBitmap(bitmap);
			}

			// The temporary file is deleted after decoding, whether or not decoding succeeded.
			// Only the in-memory bitmap remains.
			f.delete();

		}

	}

	/**
	 * Read by the confirm handler in showDialog. Returns null until an image has been picked.
	 */
	public Bitmap getFeedImageBitmap() {
		return feedImageBitmap;
	}

	public void setFeedImageBitmap(Bitmap feedImageBitmap) {
		this.feedImageBitmap = feedImageBitmap;
	}

}
