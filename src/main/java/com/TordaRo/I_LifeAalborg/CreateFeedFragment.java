/*
 * Lets a user write a news feed post with text and an optional picture, save it as a NewsFeeds
 * object through Parse, and push a notification about it. An action sheet offers the camera or the
 * gallery, and onActivityResult decodes the result into the preview and feedImageBitmap. The
 * header check button opens a confirmation dialog. Its Ok handler reads the text field and that
 * bitmap, saves in the background, then sends the push and pops the fragment through MainActivity.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFeedFragment extends Fragment implements View.OnClickListener, ActionSheet.ActionSheetListener{

	View rootview;
	ImageButton Drawer_imgBtn;
	TextView TvHeaderName;
	Button btn_uploadimg_createFeed;
	EditText ET_getFeedsText_createFeed;
	ImageView feedImage;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * gallery pick from a camera capture; they only need to differ from each other.
	 */
	private static int RESULT_LOAD_IMAGE = 0x2baa;
	private static int RESULT_LOAD_CAM = 0x2bab;
	/**
	 * Path of the file the camera is asked to write into; set just before the camera is launched
	 * and read back when its result arrives. Being static, it is shared by all instances of this
	 * fragment.
	 */
	private static String SD_CARD_TEMP_DIR;
	/**
	 * Picture chosen for the post; null until a gallery or camera result decodes, and while null
	 * the post is saved without FeedImage.
	 */
	private Bitmap feedImageBitmap;
	ImageButton img_editFeedHeader;
	ParseFile fileObject;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootview = inflater.inflate(R.layout.fragment_create_feed, container,false);
		init();
		onBackPressListner();
		return rootview;
	}
	
	/**
	 * The root view must be focusable in touch mode and hold focus, or its key listener never sees
	 * the back key.
	 */
	private void onBackPressListner() {
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Acts only on events other than ACTION_DOWN, so one press pops one fragment; the
		        // down event returns false and goes on to default handling.
		        if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN ){
		            onBackPress();
		            return true;
		        }
		        return false;
		    }
		});
	}
	
	private void onBackPress() {
		((MainActivity) getActivity()).popFragment();
	}
	
	private void callAdministration() {

		try {
			if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
			else {
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				NewsFeedFragment newsFeedFragment = new NewsFeedFragment();
				fragmentTransaction.replace(R.id.content_frame, newsFeedFragment,"newsFeedFragment");
				fragmentTransaction.commit();
			}
			InputMethodManager inputManager = (InputMethodManager) getActivity().
			getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 
					InputMethodManager.HIDE_NOT_ALWAYS);			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	private void init() {
		Drawer_imgBtn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		img_editFeedHeader = (ImageButton) rootview.findViewById(R.id.img_editFeedHeader);
		// Reuses the header's edit button as the post button by giving it the check icon; its
		// clicks open the confirmation dialog.
		img_editFeedHeader.setImageDrawable(getResources().getDrawable(R.drawable.checkicon));
		feedImage = (ImageView) rootview.findViewById(R.id.img_createFeed);
		TvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
		btn_uploadimg_createFeed = (Button) rootview.findViewById(R.id.btn_uploadimg_createFeed);
		ET_getFeedsText_createFeed = (EditText) rootview.findViewById(R.id.ET_getFeedsText_createFeed);
		
		
		btn_uploadimg_createFeed.setOnClickListener(this);
		Drawer_imgBtn.setOnClickListener(this);
		img_editFeedHeader.setOnClickListener(this);

		img_editFeedHeader.setVisibility(View.VISIBLE);
		Drawer_imgBtn.setImageDrawable(getResources().getDrawable(R.drawable.backwordbtn));
		
		TvHeaderName.setText("Create News Feed");
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn:
			
			try {
				
				onBackPress();
				InputMethodManager inputManager = (InputMethodManager) getActivity().
				getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS);			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			break;
			
		case R.id.img_editFeedHeader:

			// Connectivity is checked before the dialog opens, so an offline user only gets a
			// toast and no post is attempted.
			if(Utils.isConnectingToInternet(getActivity())) {
				showDialog();	
			}
			else {
				Toast.makeText(getActivity(), "No Internet Connection!", Toast.LENGTH_SHORT).show();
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

	//Show action sheet to pick the feed image source
	public void showActionSheet() {
		ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
		.setCancelButtonTitle("Cancel")
		.setOtherButtonTitles("Take a new photo", "Choose from existing")
		.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if(index == 0){
			// The file name is the current local time as 14 digits followed by _image.jpg, so each
			// capture gets a new name at one-second resolution.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String currentDateandTime = sdf.format(new Date());
			String tempImageName = new StringBuilder(String.valueOf(currentDateandTime)).append("_image.jpg").toString();
			SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + tempImageName;
			Intent takePictureFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the picture to this file instead of returning it
			// in the result intent, which is why the camera branch of onActivityResult reads the
			// file and ignores data.
			takePictureFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
			startActivityForResult(takePictureFromCamera, RESULT_LOAD_CAM);

		}
		else if(index == 1){
			Intent takePictureFromGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(takePictureFromGallery, RESULT_LOAD_IMAGE);
		}

	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}
	
	
	//Show post news feed confirmation dialog
		private void showDialog() {
			final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.app_dialog);
			dialog.setTitle(null);
			TextView tvTitle = (TextView) dialog.findViewById(R.id.AlertDialogTv);
			Button btnYes = (Button) dialog.findViewById(R.id.AlertDialogTvYes);
			Button btnNo  = (Button) dialog.findViewById(R.id.AlertDialogTvNo);
			tvTitle.setText(getResources().getString(R.string.are_you_sure_you_want_to_post_news_feed_));
			btnYes.setText("Ok");
			btnNo.setText("Cancel");
			

			btnYes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Empty text aborts with a toast after the dialog has already closed; a
					// picture alone is not enough to post.
					if(ET_getFeedsText_createFeed.getText().length() > 0) {
				
				Utils.showProgress("Creating Feed", getActivity());	
				try {
					ParseObject feedObj = new ParseObject("NewsFeeds");
				
					feedObj.put("FeedText", ET_getFeedsText_createFeed.getText().toString());
					
					// Links the feed to the user through the object id kept in preferences under
					// parseObjId.
					feedObj.put("fk_UserID", Utils.getStringPreference(getActivity(), "parseObjId"));
					
					feedObj.put("FeedTime", Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).getTime());
					
					if(getFeedImageBitmap() != null) {
						
						byte[] arr = Utils.bitmapToByteArray(getFeedImageBitmap());
						
						if(arr != null) {
							// A bitmap that fails to convert leaves the post without a FeedImage
							// rather than cancelling it.
							ParseFile fileObject = new ParseFile("feedImage", arr);
							feedObj.put("FeedImage", fileObject);
						}
						
					}
					
					// The save runs in the background; the progress indicator shown above is
					// dismissed in this callback whether the save succeeded or failed.
					feedObj.saveInBackground(new SaveCallback() {
						
						@Override
						public void done(ParseException e) {
							if(e == null) {
								
								try {
									Utils.hideKeyBoard(getActivity());
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								
							    String txtFeedDescription = ET_getFeedsText_createFeed.getText().toString();
							    
							     JSONObject obj;
							    
							     try {
							    	 
									obj = new JSONObject();
									// Push payload: the alert carries the full post text after a
									// fixed prefix, the badge is incremented, and fromWhich marks
									// the push as coming from the news feed.
									obj.put("alert", "New \"News Feed\" posted in i-Life app: " + txtFeedDescription);
									obj.put("badge", "Increment");
									obj.put("fromWhich", "fromNewsFeed");
									ParsePush push = new ParsePush();
									ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
									// Only installations with Should_Notify set to true receive
									// the push; nothing in the query leaves out the sender's own
									// device.
									query.whereEqualTo("Should_Notify", true);
									push.setQuery(query);
									push.setData(obj);
									push.sendInBackground();
									Utils.dismissProgress();
									// A screen the user has left already is not popped again.
									if (getActivity() != null) {
										onBackPress();
									}
									
								} catch (JSONException e1) {
									e1.printStackTrace();
									Utils.dismissProgress();
								}
						    
							}
							else {
								// A failed save only clears the progress indicator; the text and
								// picture stay on screen, so the user can press Ok again.
								Utils.dismissProgress();
							}
						}
					});
				}
				catch(Exception e) {
					// An exception while building the object also clears the progress indicator,
					// since the save callback will not run.
					Utils.dismissProgress();
					e.printStackTrace();
				}
					}
				else {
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
			// Gallery result: the picked content URI is resolved to a file path through the
			// MediaStore DATA column, then decoded from that file.
			if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {

				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				try {
					Cursor cursor = getActivity().getContentResolver().query(selectedImage,filePathColumn, null, null, null);
					String picturePath = null;
					if (cursor != null) {
						try {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							if (cursor.moveToFirst() && columnIndex >= 0) {
								picturePath = cursor.getString(columnIndex);
							}
						} finally {
							cursor.close();
						}
					}
					// The preview and stored bitmap are replaced only when a path was found and
					// decoding succeeds; otherwise any earlier picture is kept.
					if (picturePath != null) {
						File f = new File(picturePath);
						Bitmap bitmap = Utils.decodeFile(f);
						if (bitmap != null) {
							feedImage.setImageBitmap(bitmap);
							setFeedImageBitmap(bitmap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				
			// Camera result: reads the file named when the camera was launched; data is not
			// checked.
			if (requestCode == RESULT_LOAD_CAM && resultCode == Activity.RESULT_OK) {
				try {
					if (SD_CARD_TEMP_DIR != null) {

						File f = new File(SD_CARD_TEMP_DIR);

								Bitmap bitmap = Utils.decodeFile(f);
								if (bitmap != null) {
									feedImage.setImageBitmap(bitmap);
									setFeedImageBitmap(bitmap);
								}
								// The temporary file is deleted whether or not it decoded, since
								// the bitmap, if any, is now held in memory.
								f.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}

		public Bitmap getFeedImageBitmap() {
			return feedImageBitmap;
		}

		public void setFeedImageBitmap(Bitmap feedImageBitmap) {
			this.feedImageBitmap = feedImageBitmap;
		}
		
}
