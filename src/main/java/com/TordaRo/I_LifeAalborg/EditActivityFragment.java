/*
 * Lets the user edit an existing activity feed entry. The arguments bundle supplies the
 * description, image URL, object id and activity id, and these are used to prefill the text box
 * and image view. A new image can be picked through an action sheet, either from the camera or
 * from the gallery, and the decoded bitmap is kept in feedImageBitmap. After a confirmation
 * dialog, the check button fetches the ActivityFeeds row by its object id, overwrites its fields
 * and saves it. The fragment is popped through MainActivity on a successful save, on the back
 * button and on the back key.
 */
package com.TordaRo.I_LifeAalborg;

import android.app.Activity;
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
import java.util.Date;

public class EditActivityFragment extends Fragment implements View.OnClickListener, ActionSheet.ActionSheetListener {

	View rootview;
	ImageButton Drawer_imgBtn , img_editFeedHeader;
	ImageView feedImage;
	TextView TvHeaderName;
	Button btn_uploadimg_createFeed;
	EditText ET_getFeedsText_createFeed;
	/**
	 * Stays null until the user picks or captures an image. While it is null, the save leaves the
	 * row's Image field untouched.
	 */
	private Bitmap feedImageBitmap;
	String feedDescription;
	String feedObjectId;
	String feedActivityId;
	String feedImageString;
	/**
	 * Holds the full path of the camera's output file, not a directory. onOtherButtonClick sets it
	 * and onActivityResult reads it. Being static, it is shared across instances and outlives this
	 * one.
	 */
	private static String SD_CARD_TEMP_DIR;
	/**
	 * The two request codes let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static int RESULT_LOAD_IMAGE = 11178;
	private static int RESULT_LOAD_CAM = 11179;
	ParseFile fileObject;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		rootview = inflater.inflate(R.layout.fragment_create_feed, container,
				false);

		// init must run before onCreateActiivity, because preFillData writes into the views that
		// init looks up. onBackPressListner likewise needs rootview to be inflated.
		init();
		setOnClickListener();
		onCreateActiivity();
		onBackPressListner();

		return rootview;
	}

	private void init() {

		Drawer_imgBtn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		img_editFeedHeader = (ImageButton) rootview.findViewById(R.id.img_editFeedHeader);
		// The header's right-hand button is given a check icon, and clicking it starts the post
		// flow in onClick.
		img_editFeedHeader.setImageDrawable(getResources().getDrawable(R.drawable.checkicon));
		feedImage = (ImageView) rootview.findViewById(R.id.img_createFeed);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		btn_uploadimg_createFeed = (Button) rootview.findViewById(R.id.btn_uploadimg_createFeed);
		ET_getFeedsText_createFeed = (EditText) rootview.findViewById(R.id.ET_getFeedsText_createFeed);

		btn_uploadimg_createFeed.setOnClickListener(this);
		Drawer_imgBtn.setOnClickListener(this);
		img_editFeedHeader.setOnClickListener(this);

		img_editFeedHeader.setVisibility(View.VISIBLE);

		Drawer_imgBtn.setImageDrawable(getResources().getDrawable(
				R.drawable.backwordbtn));
		TvHeaderName.setText("Edit Activity Feed");

	}

	private void setOnClickListener() {

	}

	private void onCreateActiivity() {
		
		getDataFromBundle();
		preFillData();
	}
	
	private void getDataFromBundle() {
		
		// Each key is read only if present. A missing key leaves its field null.
		Bundle args = getArguments();
		if (args != null)
		{
			if (args.containsKey("editFeedDesc"))
			{
				feedDescription= args.getString("editFeedDesc");
				System.out.println("feedDescription"+ feedDescription);
			}
			if (args.containsKey("editFeedImage"))
			{
				feedImageString = args.getString("editFeedImage");
				System.out.println("feedImageString"+ feedImageString);
			}
			if (args.containsKey("editFeedObjectId"))
			{
				feedObjectId = args.getString("editFeedObjectId");
				System.out.println("feedObjectId"+ feedObjectId);
			}
			if (args.containsKey("editFkActivityID"))
			{
				feedActivityId= args.getString("editFkActivityID");
				System.out.println("feedActivityId"+ feedActivityId);
			
			}
			
		}
	}
	
	private void preFillData() {
		
		// A null or empty description leaves the text box as the layout defines it.
		if(feedDescription != null && feedDescription.length() > 0){
		
			ET_getFeedsText_createFeed.getText().clear();
			ET_getFeedsText_createFeed.setText(feedDescription);
		}
		
		if(feedImageString != null && feedImageString.length() > 0){
			
			// Picasso loads the remote image asynchronously. feedImageBitmap is not set here, so
			// the existing image is not uploaded again unless the user picks a new one.
			Picasso.with(getActivity())
			.load(feedImageString)
			.into(feedImage);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.Drawer_imgBtn:
			popBackStack();
			break;
		case R.id.img_editFeedHeader:
			// Without a connection, no dialog is shown and nothing is sent.
			if (Utils.isConnectingToInternet(getActivity())) {

				showDialog();

							
			} else {
				Toast.makeText(getActivity(), "No Internet Connection!",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_uploadimg_createFeed:
			getActivity().setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;

		default:
			break;
		}

	}
	
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 and index 1 match the order of the titles passed in showActionSheet: "Take a new
		// photo", then "Choose from existing".
		if (index == 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String currentDateandTime = sdf.format(new Date());
			// The name is the current time to the second followed by "_image.jpg". Two captures in
			// the same second therefore share one path.
			String tempImageName = currentDateandTime + "_image.jpg";
			SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory()
					+ File.separator + tempImageName;
			Intent takePictureFromCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write its image to this file. That is why the camera
			// branch of onActivityResult reads the file and ignores the returned Intent.
			takePictureFromCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
			startActivityForResult(takePictureFromCamera, RESULT_LOAD_CAM);
		} else if (index == 1) {
			Intent takePictureFromGallery = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(takePictureFromGallery, RESULT_LOAD_IMAGE);
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	
	/*
	 * On Click of Post button showing the promt for posting of Activityfeed 
	 * on parse Activity feed table.
	 * 
	 */
	private void showDialog() 
	{
		// A new dialog is built on every click. Its Ok button runs the fetch and save, and its
		// Cancel button only closes it.
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.app_dialog);
        dialog.setTitle(null);
    	TextView tvTitle = (TextView) dialog.findViewById(R.id.AlertDialogTv);
    	Button btnYes = (Button) dialog.findViewById(R.id.AlertDialogTvYes);
    	Button btnNo = (Button) dialog.findViewById(R.id.AlertDialogTvNo);
    	tvTitle.setText(getResources().getString(R.string.are_you_sure_you_want_to_post_activity_feed_));
    	btnYes.setText("Ok");
    	btnNo.setText("Cancel");
    	btnYes.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v)
    		{
    			dialog.dismiss();
    			// Empty text is rejected before any network call. The dialog is already dismissed
    			// at this point, so the user must tap the check button again.
    			if(ET_getFeedsText_createFeed.getText().length() >0)
    			{
    				Utils.showProgress("Editing Activity",getActivity());
    				
					ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("ActivityFeeds");
					// Fetches the existing row in the background, before the save. A failed fetch
					// skips the save; the progress indicator is hidden and the user is told.
					query.getInBackground(feedObjectId, new GetCallback<ParseObject>()
					{
						@Override
						public void done(ParseObject FeedObj, ParseException e1)
						{
							if (e1 != null)
							{
								Utils.dismissProgress();
								Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
								e1.printStackTrace();
								return;
							}
							// These three fields are always overwritten. fk_UserID becomes the id
							// stored in preferences for the current user, and fk_ActivityID is the
							// value passed in the arguments.
							FeedObj.put("Description", ET_getFeedsText_createFeed.getText().toString());
							FeedObj.put("fk_UserID", Utils.getStringPreference(getActivity(), "parseObjId"));
							FeedObj.put("fk_ActivityID",feedActivityId);
						
							ParseFile parseImage = null;
						
							// The Image field is replaced only when a new bitmap was chosen on
							// this screen. In that case the bitmap is converted to bytes and
							// wrapped in a ParseFile named FeedImage.
							if(getFeedImageBitmap() != null)
							{
								byte[] data = Utils.bitmapToByteArray(getFeedImageBitmap());
								// Create the ParseFile
								if (data != null) {
									parseImage = new ParseFile("FeedImage", data);
								}
							
								FeedObj.put("Image", parseImage);
							
							}
						
							// saveInBackground uploads the new ParseFile together with the object.
							// The callback runs after both finish.
							FeedObj.saveInBackground(new SaveCallback() 
							{
							
								@Override
								public void done(ParseException e) 
								{
									// On failure the progress indicator is hidden and the user is told.
									// The screen stays open with the edited text, so the user can post
									// again.
									if(e == null)
									{
									Utils.dismissProgress();
									popBackStack();
									}
									else
									{
										Utils.dismissProgress();
										Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
									}
								}
							});
						}
					});
    				
    			}
    			else
    			{
    				Toast.makeText(getActivity(), "Please enter feedtext", Toast.LENGTH_SHORT).show();
    			}
    		}
    	});
    	btnNo.setOnClickListener(new View.OnClickListener() 
    	{
    		public void onClick(View v) {
    			dialog.dismiss();
    		}
    	});
    	dialog.show();	
	}
	
	public void showActionSheet() {
		ActionSheet
				.createBuilder(getActivity(),
						getActivity().getSupportFragmentManager())
				.setCancelButtonTitle("Cancel")
				.setOtherButtonTitles("Take a new photo",
						"Choose from existing").setCancelableOnTouchOutside(true)
				.setListener(this).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a gallery pick, the MediaStore DATA column is queried to turn the content URI into a
		// file path. The null check guards against a result with no Intent.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity()
					.getContentResolver()
					.query(selectedImage, filePathColumn, null, null,
							null);
			String picturePath = null;
			if (cursor != null) {
				try {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// If the cursor is empty or the column is absent (index -1), picturePath stays
					// null and the current image is kept.
					if (cursor.moveToFirst() && columnIndex >= 0) {
						picturePath = cursor.getString(columnIndex);
					}
				} finally {
					// The cursor is closed in finally, so it is released even if reading it
					// throws.
					cursor.close();
				}
			}
			if (picturePath != null) {
				File imageFile = new File(picturePath);
				// Utils.decodeFile may return null. In that case neither the preview nor the
				// stored bitmap changes.
				Bitmap bitmap = Utils.decodeFile(imageFile);
				if (bitmap != null) {
					feedImage.setImageBitmap(bitmap);
					setFeedImageBitmap(bitmap);
				}
			}
		}
		if (requestCode == RESULT_LOAD_CAM && resultCode == Activity.RESULT_OK) {
			// The camera branch does not check data, because the image lives in the file at
			// SD_CARD_TEMP_DIR.
			if (SD_CARD_TEMP_DIR != null) {
				File imageFile = new File(SD_CARD_TEMP_DIR);
				Bitmap bitmap = Utils.decodeFile(imageFile);
				if (bitmap != null) {
					feedImage.setImageBitmap(bitmap);
					setFeedImageBitmap(bitmap);
				}
				// The temporary file is deleted whether or not decoding worked. The decoded bitmap
				// stays in memory for the upload.
				imageFile.delete();
			}
		}

	}


	public Bitmap getFeedImageBitmap() {
		return feedImageBitmap;
	}

	public void setFeedImageBitmap(Bitmap feedImageBitmap) {
		this.feedImageBitmap = feedImageBitmap;
	}
	
	/**
	 * This is shared by the header back button, a successful save and the back key.
	 */
	private void popBackStack() {

		// The cast assumes the host is MainActivity. Any exception from the cast or the pop is
		// caught and printed, so the keyboard may then stay open.
		try {
			((MainActivity) getActivity()).popFragment();
			Utils.hideKeyBoard(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void onBackPressListner() {

		// The root view must be focusable and hold focus to receive key events through the
		// listener below.
		this.rootview.setFocusableInTouchMode(true);
		this.rootview.requestFocus();

		rootview.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on the back key's up event (any action other than ACTION_DOWN), so one press
				// and release pops only once. Returning false for other events lets them pass on.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {

					popBackStack();

					return true;

				} else {
					return false;
				}
			}
		});
	}

}
