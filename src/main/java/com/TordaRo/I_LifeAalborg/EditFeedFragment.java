/*
 * Edits an existing row of the Parse NewsFeeds class. The arguments supply the row id, current
 * text and image URL, plus a post kind that decides whether the text shows in an editable field or
 * as a read-only label; both views are prefilled. An action sheet lets the user take a camera
 * photo or pick a gallery image, and onActivityResult decodes the choice into feedImageBitmap.
 * Confirming fetches the row by id and saves the text, the stored user id, the current time and,
 * only when a new image was picked, that image, then leaves the screen on success.
 */
package com.TordaRo.I_LifeAalborg;

import android.app.Dialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.coreclass.ActionSheet;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EditFeedFragment extends Fragment implements View.OnClickListener, ActionSheet.ActionSheetListener {
	View rootview;
	ImageButton Drawer_imgBtn;
	TextView TvHeaderName;

	Button btn_uploadimg_createFeed;
	EditText ET_getFeedsText_createFeed;
	ImageButton img_editFeedHeader;
	ImageView feedImage;
	private Bitmap feedImageBitmap;
	/**
	 * Static so the camera file path set before launching the camera is still readable when the
	 * result comes back.
	 */
	private static String SD_CARD_TEMP_DIR;
	/**
	 * The two request codes tell gallery and camera results apart in onActivityResult.
	 */
	private static int RESULT_LOAD_IMAGE = 11178;
	private static int RESULT_LOAD_CAM = 11179;
	/**
	 * Holds the post kind read from the arguments; onCreateActiivity compares it against
	 * "activityPost", "eventPost" and "newsFeedPost".
	 */
	String fromWhich = null;
	ParseFile fileObject;

	String feedObjectId, feedDescription, feedImageString;

	Integer listPosition;
	TextView tvFeedText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootview = inflater.inflate(R.layout.fragment_create_feed, container, false);
		init();
		setOnClickListener();
		onCreateActiivity();
		onBackPressListner();
		return rootview;
	}

	// @formatter:off
	// ----------------------------------------------------------
	// Initializing, OnCLickListener and OnCreateActivity Methods
	// ----------------------------------------------------------
	// @formatter:on

	private void init() {
		Drawer_imgBtn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		img_editFeedHeader = (ImageButton) rootview.findViewById(R.id.img_editFeedHeader);
		// The header button becomes the confirm button, and the drawer button below becomes a back
		// arrow that pops the screen.
		img_editFeedHeader.setImageDrawable(getResources().getDrawable(R.drawable.checkicon));
		feedImage = (ImageView) rootview.findViewById(R.id.img_createFeed);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		btn_uploadimg_createFeed = (Button) rootview.findViewById(R.id.btn_uploadimg_createFeed);
		ET_getFeedsText_createFeed = (EditText) rootview.findViewById(R.id.ET_getFeedsText_createFeed);
		tvFeedText = (TextView) rootview.findViewById(R.id.tvFeedText);

		btn_uploadimg_createFeed.setOnClickListener(this);
		Drawer_imgBtn.setOnClickListener(this);
		img_editFeedHeader.setOnClickListener(this);
		img_editFeedHeader.setVisibility(View.VISIBLE);
		Drawer_imgBtn.setImageDrawable(getResources().getDrawable(R.drawable.backwordbtn));
		TvHeaderName.setText("Edit Feed");
	}

	private void setOnClickListener() {
	}

	private void onCreateActiivity() {
		// Arguments must be read before preFillData, which uses the description and image URL they
		// set.
		getDataFromBundle();
		preFillData();
		// The stored string value is compared, not the key; for example arguments {"eventPost":
		// "eventPost"} show the text as a read-only label and hide the editable field.
		if (fromWhich.equals("activityPost")) {
			tvFeedText.setVisibility(View.VISIBLE);
			ET_getFeedsText_createFeed.setVisibility(View.GONE);
		} else if (fromWhich.equals("eventPost")) {
			tvFeedText.setVisibility(View.VISIBLE);
			ET_getFeedsText_createFeed.setVisibility(View.GONE);
		} else if (fromWhich.equals("newsFeedPost")) {
			tvFeedText.setVisibility(View.GONE);
			ET_getFeedsText_createFeed.setVisibility(View.VISIBLE);
		}
	}

	private void getDataFromBundle() {
		Bundle args = getArguments();
		if (args != null) {
			if (args.containsKey("editFeedDesc")) {
				feedDescription = args.getString("editFeedDesc");
			}
			if (args.containsKey("editFeedImage")) {
				feedImageString = args.getString("editFeedImage");
			}
			if (args.containsKey("editFeedObjectId")) {
				feedObjectId = args.getString("editFeedObjectId");
			}
			if (args.containsKey("listPosition")) {
				listPosition = args.getInt("listPosition", 0);
			}
			// Keys are checked in a fixed order, so eventPost wins over activityPost, which wins
			// over newsFeedPost; the "newsFeedPost" default applies only when the found key maps
			// to null.
			if (args.containsKey("eventPost")) {
				fromWhich = args.getString("eventPost", "newsFeedPost");
			} else if (args.containsKey("activityPost")) {
				fromWhich = args.getString("activityPost", "newsFeedPost");
			} else if (args.containsKey("newsFeedPost")) {
				fromWhich = args.getString("newsFeedPost", "newsFeedPost");
			}
		}
	}

	private void preFillData() {
		if (feedDescription != null && feedDescription.length() > 0) {
			// The editable field is filled even when it is hidden, so the non-empty text check on
			// confirm still passes for activity and event posts.
			ET_getFeedsText_createFeed.getText().clear();
			ET_getFeedsText_createFeed.setText(feedDescription);
			tvFeedText.setText(feedDescription);
		}
		if (feedImageString != null && feedImageString.length() > 0) {
			// Picasso loads the URL asynchronously into the image view.
			Picasso.with(getActivity()).load(feedImageString).into(feedImage);
		}
	}

	// @formatter:off
	// ----------------------------------------------------------
	// UI Button Interface Methods
	// ----------------------------------------------------------
	// @formatter:on

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn: {
			popBackStack();
			break;
		}
		case R.id.img_editFeedHeader: {
			if (Utils.isConnectingToInternet(getActivity())) {
				showDialog();
			} else {
				Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
			}

			break;
		}
		case R.id.btn_uploadimg_createFeed:
			// The activity theme is set before the sheet is built, so the sheet is created under
			// that style.
			getActivity().setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		default:
			break;
		}
	}

	public void showActionSheet() {
		ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager()).setCancelButtonTitle("Cancel").setOtherButtonTitles("Take a new photo", "Choose from existing").setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is "Take a new photo" and index 1 is "Choose from existing", matching the order
		// of the titles in showActionSheet.
		if (index == 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String currentDateandTime = sdf.format(new Date());
			// The name is the current time as 14 digits followed by "_image.jpg", so each capture
			// gets a file named after the second it was taken.
			String tempImageName = new StringBuilder(String.valueOf(currentDateandTime)).append("_image.jpg").toString();
			SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + tempImageName;
			Intent takePictureFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to this file instead of returning it in the result
			// intent, which is why the camera branch reads the file back.
			takePictureFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
			startActivityForResult(takePictureFromCamera, RESULT_LOAD_CAM);
		} else if (index == 1) {
			Intent takePictureFromGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(takePictureFromGallery, RESULT_LOAD_IMAGE);
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	private void showDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.app_dialog);
		dialog.setTitle(null);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.AlertDialogTv);
		Button btnYes = (Button) dialog.findViewById(R.id.AlertDialogTvYes);
		Button btnNo = (Button) dialog.findViewById(R.id.AlertDialogTvNo);
		tvTitle.setText(getResources().getString(R.string.are_you_sure_you_want_to_post_news_feed_));
		btnYes.setText("Ok");
		btnNo.setText("Cancel");

		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Empty text is refused with a toast and nothing is sent.
				if (ET_getFeedsText_createFeed.getText().length() > 0) {
					Utils.showProgress("Editing Feed", getActivity());
					ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("NewsFeeds");
					// The row is fetched in the background; a failed fetch hides the progress and
					// tells the user, and nothing is saved.
					query.getInBackground(feedObjectId, new GetCallback<ParseObject>() {

						@Override
						public void done(ParseObject FeedObj, ParseException e2) {
							if (e2 != null) {
								Utils.dismissProgress();
								Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
								e2.printStackTrace();
								return;
							}
							FeedObj.put("FeedText", ET_getFeedsText_createFeed.getText().toString());
							FeedObj.put("fk_UserID", Utils.getStringPreference(getActivity(), "parseObjId"));
							// Calendar.getTime returns the current instant; the time zone and
							// locale do not change the stored Date.
							FeedObj.put("FeedTime", Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).getTime());

							ParseFile imageArray = null;
							// The image column is only touched when a new bitmap was chosen here;
							// otherwise the image already stored on the row is kept.
							if (getFeedImageBitmap() != null) {
								byte[] imageBytes = Utils.bitmapToByteArray(getFeedImageBitmap());
								if (imageBytes != null) {
									imageArray = new ParseFile("FeedImage", imageBytes);
								}
								FeedObj.put("FeedImage", imageArray);
							}
							FeedObj.saveInBackground(new SaveCallback() {

								@Override
								public void done(ParseException e) {
									// On failure the progress is dismissed and the user is told, but the
									// screen stays open, so the edit can be retried.
									if (e == null) {
										Utils.dismissProgress();
										popBackStack();
									} else {
										Utils.dismissProgress();
										Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
									}
								}
							});
						}
					});
				} else {
					Toast.makeText(getActivity(), "Please enter feedtext", Toast.LENGTH_SHORT).show();
				}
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == android.app.Activity.RESULT_OK && null != data) {
			Uri selectedImage = data.getData();

			// The gallery returns a content URI, so the file path is looked up through its DATA
			// column.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			String picturePath = null;
			if (cursor != null) {
				try {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// The cursor may be empty or lack the column; in either case picturePath stays
					// null and no image is set.
					if (cursor.moveToFirst() && columnIndex >= 0) {
						picturePath = cursor.getString(columnIndex);
					}
				} finally {
					// Closed in finally so the cursor is released even if reading the column
					// throws.
					cursor.close();
				}
			}
			if (picturePath != null) {
				File f = new File(picturePath);
				Bitmap bitmap = Utils.decodeFile(f);
				if (bitmap != null) {
					feedImage.setImageBitmap(bitmap);
					setFeedImageBitmap(bitmap);
				}
			}
		}
		if (requestCode == RESULT_LOAD_CAM && resultCode == android.app.Activity.RESULT_OK) {
			if (SD_CARD_TEMP_DIR != null) {
				File f = new File(SD_CARD_TEMP_DIR);
				Bitmap bitmap = Utils.decodeFile(f);
				if (bitmap != null) {
					feedImage.setImageBitmap(bitmap);
					setFeedImageBitmap(bitmap);
				}
				// The temporary camera file is deleted whether or not decoding worked, since the
				// bitmap is already in memory.
				f.delete();
			}
		}
	}

	public Bitmap getFeedImageBitmap() {
		return feedImageBitmap;
	}

	public void setFeedImageBitmap(Bitmap feedImageBitmap) {
		this.feedImageBitmap = feedImageBitmap;
	}


	private void onBackPressListner() {
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on key-up only and consumes the event, so the activity does not also handle
				// the back press.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
					popBackStack();
					return true;
				}
				return false;
			}
		});
	}

	private void popBackStack() {
		// Any exception from the cast or the pop is printed and dropped, so the screen stays open
		// instead of crashing.
		try {
			((MainActivity) getActivity()).popFragment();
			// The keyboard is hidden after popping so it does not stay open over the next screen.
			Utils.hideKeyBoard(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
