/*
 * Shows a single AboutUs record from Parse, with its text and image, and lets a logged-in user
 * edit and save it. onCreateView finds the views, wires the clicks and the back key, then loads
 * the first AboutUs object and stores its object id in a preference; submitAboutUs later
 * re-fetches the record by that id, so a save can only target a record that an earlier load found.
 * The isInEditMode flag is switched on by the confirmation dialog and off by a successful save. In
 * edit mode, tapping the image opens an action sheet; the camera or gallery result is decoded into
 * aboutUsImage, which the next save uploads.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.coreclass.ActionSheet;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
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

public class AboutUsFragment extends Fragment implements View.OnClickListener,ActionSheet.ActionSheetListener {
	
	private ImageButton drawerMenuBtn,imgAboutUs,img_editFeedHeader;
	private TextView tvFragmentTitle,tvAboutUs;
	private EditText etAboutUs;
	
	/**
	 * Request codes that tell the gallery result and the camera result apart in onActivityResult.
	 */
	private static int RESULT_LOAD_IMAGE = 10078;
	private static int RESULT_LOAD_CAM = 10079;
	/**
	 * Bitmap picked during editing; while it is null, a save leaves the stored AboutUsImage
	 * untouched.
	 */
	private Bitmap aboutUsImage;
	/**
	 * Path of the file the camera app writes to; it is set just before the camera starts and read,
	 * then deleted, in onActivityResult. Being static, it is shared by all instances of this
	 * fragment.
	 */
	private static String SD_CARD_TEMP_DIR ;
	
	private AdView mAdView;
	/**
	 * Decides what the edit header button does: false asks to enter edit mode, true saves.
	 */
	private boolean isInEditMode = false;
	View rootview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootview = inflater.inflate(R.layout.fragment_about_us, container, false);
		init();
		setonClickListner();
		onBackPressListner();
		onCreateActivity();
		return rootview;
	}
	
	private void init(){
		drawerMenuBtn = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
		img_editFeedHeader = (ImageButton) rootview.findViewById(R.id.img_editFeedHeader);
		imgAboutUs = (ImageButton) rootview.findViewById(R.id.imgAboutUs);
		tvFragmentTitle = (TextView) rootview.findViewById(R.id.txtTopHeader);
		etAboutUs = (EditText) rootview.findViewById(R.id.etAboutUs);
		tvAboutUs = (TextView) rootview.findViewById(R.id.tvAboutUs);
		mAdView = (AdView) rootview.findViewById(R.id.adView);
	}
	
	private void setonClickListner(){
		drawerMenuBtn.setOnClickListener(this);
		imgAboutUs.setOnClickListener(this);
		img_editFeedHeader.setOnClickListener(this);
	}
	
	private void onBackPressListner(){
		// The root view must be focusable and hold focus, or the key listener below never gets the
		// back key.
		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		rootview.setOnKeyListener( new View.OnKeyListener()
	    {
	        public boolean onKey( View v, int keyCode, KeyEvent event )
	        {
	        	boolean eventHandler = false;
	        	// onKey fires for both key-down and key-up, so acting only when the action is not
	        	// ACTION_DOWN replaces the screen once per press.
	        	if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN ){
					((MainActivity)getActivity()).replaceFragment(new NewsFeedFragment(),false);
					eventHandler = true;
				}
	            return eventHandler;
	        }
	    });
	}
	
	private void onCreateActivity(){
		customizeUI();
		featuresWhenLogin();
		getAboutUs();
		showAds();
	}
	
	private void customizeUI(){
		tvFragmentTitle.setText("About Us");
	}
	
	private void featuresWhenLogin(){
		// Only a logged-in user sees the edit button; INVISIBLE hides it but keeps its space in
		// the layout.
		if(Utils.getBooleanPreference(getActivity(),"isUserLogin")){
			img_editFeedHeader.setVisibility(View.VISIBLE);
			isInEditMode = false;
		}else{
			img_editFeedHeader.setVisibility(View.INVISIBLE);
		}
	}
	
	private void getAboutUs(){
		Utils.showProgress("Loading",getActivity());
		ParseQuery<ParseObject> query = ParseQuery.getQuery("AboutUs");
		// With CACHE_THEN_NETWORK, done can run twice, first with the cached object and then with
		// the network one, so the views and the stored id end up holding the second result.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			
			@Override
			public void done(ParseObject object, ParseException error) {
				if(error == null){
					try{
						if(object != null){
							String aboutUsObjectID = object.getObjectId().toString();
					        String aboutUsText = object.getString("AboutUsText");
					        ParseFile imageFile = object.getParseFile("AboutUsImage");
					        // A record without an AboutUsImage file gives a null link, which leads
					        // to the "no image" toast below.
					        String aboutUsImageLink = imageFile != null ? imageFile.getUrl() : null;
					        
					        // Null or empty text leaves whatever text the layout already shows.
					        if(aboutUsText != null && aboutUsText.length() > 0){
					        	etAboutUs.setText(aboutUsText);
					        	tvAboutUs.setText(aboutUsText);
					        }
					        
					        if(aboutUsImageLink != null && aboutUsImageLink.length() > 0){
						        Picasso.with(getActivity()).load(aboutUsImageLink).placeholder(R.drawable.placeholder).into(imgAboutUs);
					        }else{
					        	Utils.showToast(getActivity(), "No any image found!!!", Toast.LENGTH_SHORT);
					        }
					        // The value comes before the key here, so the id is stored under
					        // "aboutUsObjectID", which submitAboutUs reads.
					        Utils.setStringPreference(getActivity(), aboutUsObjectID, "aboutUsObjectID");
						}
						Utils.dismissProgress();
				  }catch(Exception e){
					  Utils.dismissProgress();
					  e.printStackTrace();
				  }
				}else{
					Utils.dismissProgress();
					error.printStackTrace();
				}
			}
		});
	}

	private void showAds() {
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Drawer_imgBtn:
			((MainActivity)getActivity()).showMenu();
			break;
		case R.id.img_editFeedHeader:
			// The first tap only asks for confirmation; after Yes, the button shows a check icon
			// and the next tap saves.
			if(isInEditMode == false){
				showDialouge();
			}else{
				if(Utils.isConnectingToInternet(getActivity())){
					submitAboutUs();
				}else{
					Utils.showToast(getActivity(), "No internet connection. Please check your settings and then try again.", Toast.LENGTH_SHORT);
				}
			}
			break;
		case R.id.imgAboutUs:
			// Image taps are ignored outside edit mode. The image is enabled by the dialog's Yes
			// and disabled again after a successful save.
			if(isInEditMode){
				getActivity().setTheme(R.style.ActionSheetStyleIOS7);
				showActionSheet();
			}
		default:
			break;
		}
		
	}
	
	private void showDialouge(){
		final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.app_dialog);
		dialog.setTitle(null);
		Button dialogButtonYes = (Button) dialog.findViewById(R.id.AlertDialogTvYes);
		Button dialogButtonNo = (Button) dialog.findViewById(R.id.AlertDialogTvNo);
		TextView AlertDialogTv = (TextView) dialog.findViewById(R.id.AlertDialogTv);
		
		AlertDialogTv.setText(getResources().getString(R.string.EditAboutus));
		// switch to edit mode and close the custom dialog
		dialogButtonYes.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	tvAboutUs.setVisibility(View.GONE);
				etAboutUs.setVisibility(View.VISIBLE);
				imgAboutUs.setEnabled(true);
				// The check icon tells the user that the next tap on this button saves.
				img_editFeedHeader.setImageDrawable(getResources().getDrawable(R.drawable.checkicon));
				
				isInEditMode = true;
				
				dialog.dismiss();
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
	 * Re-fetches the record by the id that getAboutUs stored. It then writes the edited text, the
	 * current user's parseObjId as fk_UserID and, if one was picked, the new image, before saving
	 * in the background.
	 */
	private void submitAboutUs(){
		Utils.showProgress("Updating Profile",getActivity());
		final String aboutUsObjectID = Utils.getStringPreference(getActivity(), "aboutUsObjectID");
		ParseQuery<ParseObject> query = ParseQuery.getQuery("AboutUs");
		query.getInBackground(aboutUsObjectID,new GetCallback<ParseObject>(){
				@Override
				public void done(ParseObject object, ParseException error) {
					if(error == null){
						try{
							Bitmap aboutUsImage = getAboutUsImage();;
							String fk_UserID = Utils.getStringPreference(getActivity(), "parseObjId");
							String aboutUsText = etAboutUs.getText().toString();
							// The read-only text is updated before the save finishes, so it shows
							// the edited text even if the save later fails.
							tvAboutUs.setText(aboutUsText);
							
							if(aboutUsImage != null){
								byte[] aboutUsImageBytes = Utils.bitmapToByteArray(aboutUsImage);
								if(aboutUsImageBytes != null){
									// The new ParseFile is attached to the object, and
									// saveInBackground below uploads it along with the object.
									ParseFile imageFile = new ParseFile("iLifeAboutUsImage",aboutUsImageBytes);
									object.put("AboutUsImage", imageFile); 
								}
							}
							
							object.put("fk_UserID", fk_UserID); 
							object.put("AboutUsText", aboutUsText);
							object.saveInBackground(new SaveCallback() {
								@Override
								public void done(ParseException error) {
									// On success, the screen returns to view mode: the image is
									// disabled, the read-only text is shown and the edit icon is
									// restored.
									if(error == null){
										Utils.showToast(getActivity(), "Updated Successfully", Toast.LENGTH_SHORT);
										imgAboutUs.setEnabled(false);
										etAboutUs.setVisibility(View.GONE);
										tvAboutUs.setVisibility(View.VISIBLE);
										img_editFeedHeader.setImageDrawable(getResources().getDrawable(R.drawable.editfeed));
										isInEditMode = false;
										Utils.dismissProgress();
									}else{
										// On failure, the error is only logged and edit mode stays
										// on, so the user can tap the check icon again.
										Log.d("**i_life_app**","Sorry, the i-Life server is temporarily not available. Please try back again later.");
										Utils.dismissProgress();
									}
								}
							});
					  }catch(Exception e){
						  Utils.dismissProgress();
						  e.printStackTrace();
					  }
					}else{
						Utils.dismissProgress();
						error.printStackTrace();
					}
					
				}
		});
	}
	
	//==============================================
	//             Image Save Functionality
	//==============================================
	
	public void showActionSheet(){
		// This fragment is the listener. Index 0 in onOtherButtonClick is "Take a new Photo" and
		// index 1 is "Choose From existing", matching the title order.
		ActionSheet.createBuilder(getActivity(),getActivity().getSupportFragmentManager())
			.setCancelButtonTitle("Cancel")
			.setOtherButtonTitles(
			"Take a new Photo", 
			"Choose From existing")
			.setCancelableOnTouchOutside(true)
			.setListener(this).show();
	}
	
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
	    if(index == 0){
	    	System.out.println("================ Take a new Photo ================");
	    	// The yyyyMMddHHmmss pattern gives a 14-digit name, so two shots taken in the same
	    	// second would share a file path.
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	        String currentDateandTime = sdf.format(new Date());
	        Log.v("date=", currentDateandTime);
	        String tempImageName = currentDateandTime + "_image.jpg";
	        SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator +tempImageName;
	        Intent takePictureFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // EXTRA_OUTPUT makes the camera app write the image to this file, which is why the
	        // camera branch of onActivityResult reads the file and never looks at the returned
	        // intent.
	        takePictureFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
	        startActivityForResult(takePictureFromCamera, RESULT_LOAD_CAM);
	    }else if(index == 1){
	    	System.out.println("================ Choose From existing ================");
	    	Intent takePictureFromGallery = new Intent(
	        		Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        startActivityForResult(takePictureFromGallery, RESULT_LOAD_IMAGE);
	    }
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Gallery result: the content URI is turned into a file path through the MediaStore DATA
	    // column, and the cursor is closed in finally even if reading fails.
	    if (requestCode == RESULT_LOAD_IMAGE && resultCode == getActivity().RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().getContentResolver().query(selectedImage,filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // getColumnIndex returns -1 when the column is absent, and moveToFirst fails
                    // on an empty result; either case leaves picturePath null and the pick is
                    // ignored.
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
            if(picturePath != null){
                File f = new File(picturePath);
                Bitmap bitmap = Utils.decodeFile(f);
                if (bitmap != null){
                    imgAboutUs.setImageBitmap(bitmap);
                    // The decoded bitmap is both shown and kept for the next submitAboutUs.
                    setAboutUsImage(bitmap);
                }
            }
	    }
	    if(requestCode == RESULT_LOAD_CAM && resultCode == getActivity().RESULT_OK) {
	    	if(SD_CARD_TEMP_DIR != null){
	    		File f = new File(SD_CARD_TEMP_DIR);
	    		Bitmap bitmap = Utils.decodeFile(f);
	    		if (bitmap != null){
	    			imgAboutUs.setImageBitmap(bitmap);
	    			setAboutUsImage(bitmap);
	    		}
	    		// The temporary camera file is deleted after decoding, whether or not decoding
	    		// gave a bitmap.
	    		f.delete();
	    	}
	    }
	}
	
	/**
	 * submitAboutUs reads the picked image through this getter; onActivityResult sets it.
	 */
	public Bitmap getAboutUsImage() {
		return aboutUsImage;
	}

	public void setAboutUsImage(Bitmap aboutUsImage) {
		this.aboutUsImage = aboutUsImage;
	}
}
