/*
 * Edits an existing event stored on Parse: the fragment reads the event's fields from its
 * arguments, fills the form, and lets the user change the name, description, start and end date
 * and time, and the image. The check icon first checks for a connection and that all six fields
 * pass Utils.isValid, then asks for confirmation, fetches the event by objectId in the background
 * and saves the new values to it. Dates move between three shapes: "EEE MMM dd kk:mm:ss z yyyy"
 * strings in the arguments, "dd/MM/yyyy" and "HH:mm" strings in the hidden text views, and Date
 * objects written to Parse. After a successful save, an alarm carrying the form's values is set
 * through AlarmManager under the event's local notification id, and the fragment is popped. An
 * image is uploaded only when one was picked or captured in this screen.
 */
package com.TordaRo.I_LifeAalborg;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.coreclass.ActionSheet;
import com.TordaRo.I_LifeAalborg.coreclass.DatePickerFragment;
import com.TordaRo.I_LifeAalborg.coreclass.TimePickerFragment;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.GetCallback;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @description			EditEventFragment extends Fragment. Used to edit an existing event.
 * 						Event name, desc, time duration and image.
 * 						Schedules a local notification before the event starts.
 */
public class EditEventFragment extends Fragment implements View.OnClickListener, ActionSheet.ActionSheetListener{

	/**
	 * Inflated in onCreateView before init() runs, because every findViewById in init() and
	 * showAds() goes through it.
	 */
	View rootview;
	/**
	 * The hidden views hold the machine-readable date ("dd/MM/yyyy") and time ("HH:mm") that are
	 * joined with a space and parsed when saving and scheduling; the visible ones only show
	 * labels.
	 */
	private TextView tvHeaderName, tvStartDate, tvStartTime, tvEndDate, tvEndTime, tvStartDateHidden, tvStartTimeHidden, tvEndDateHidden, tvEndTimeHidden;
	/**
	 * Filled from the fragment arguments by getBundleData(); eventStartTime and eventEndTime
	 * arrive in "EEE MMM dd kk:mm:ss z yyyy" form and feed the formatters in preFillData().
	 */
	private String eventObjectID=null, eventName=null, eventImageLink=null, eventDesc=null, eventStartTime = null, eventEndTime =  null, fullDate = null;
	/**
	 * Static so the camera output path set in onOtherButtonClick() is still readable when the
	 * result comes back in onActivityResult().
	 */
	private static String SD_CARD_TEMP_DIR; 
	private ImageButton drawerImg, img_editFeedHeader, startDatePicker, startTimePicker, endDatePicker, endTimePicker, eventImage;
	private EditText etEventName, etEventDesc;
	/**
	 * Request codes passed to startActivityForResult() and matched in onActivityResult() to tell a
	 * gallery pick from a camera capture.
	 */
	private static int RESULT_LOAD_IMAGE = 10078, RESULT_LOAD_CAM=10079;
	/**
	 * Stays null until the user picks or captures an image; editEventAj() uploads a new image only
	 * when this is non-null.
	 */
	private Bitmap createEventImage;
	/**
	 * Used as the PendingIntent request code, so saving the same event again replaces its earlier
	 * alarm instead of adding another. Bundle.getInt() gives 0 when the argument is missing.
	 */
	private int localNotificationId;
	/**
	 * Written inside the Parse query callback and read later in the save callback to fill the
	 * notification intent.
	 */
	private String eventTimeForNotification = null, eventNameForNotification=null;
	private String eventImageLinkForNotification = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootview = inflater.inflate(R.layout.fragment_edit_event, container, false);
		// init() has to run before setOnClickListener() and onCreateActiivity(), since both use
		// the views it looks up.
		init();
		setOnClickListener();
		onCreateActiivity();
		return rootview;
	}

	
	@SuppressWarnings({ "deprecation", "unchecked" })
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// The back button in the header leaves the edit screen without saving anything.
		case R.id.Drawer_imgBtn:
			((MainActivity) getActivity()).popFragment();
			break;
		case R.id.img_editFeedHeader:
			// The connection is checked before validation, so an offline user sees the network
			// message even when fields are empty.
			if (Utils.isConnectingToInternet(getActivity())) {
				if (Utils.isValid(etEventName.getText().toString())
						&& Utils.isValid(etEventDesc.getText().toString())
						&& Utils.isValid(tvStartDateHidden.getText()
								.toString())
						&& Utils.isValid(tvStartTimeHidden.getText()
								.toString())
						&& Utils.isValid(tvEndDateHidden.getText()
								.toString())
						&& Utils.isValid(tvEndTimeHidden.getText()
								.toString())) {
					// Saving does not start here; it starts only when the user taps yes in the
					// confirmation dialog.
					showDialouge();
					
				}else{
					Utils.showToast(getActivity(), "All Fieds are mendatory, \n Please fill all details", Toast.LENGTH_SHORT);
				}

			} else {
				Utils.showToast(getActivity(), "No internet connection. Please check your settings and then try again.", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.eventImage:
			// The activity theme is switched before the sheet is built, so the action sheet is
			// created under ActionSheetStyleIOS7.
			getActivity().setTheme(R.style.ActionSheetStyleIOS7);
			showActionSheet();
			break;
		case R.id.startTimePicker:
			DialogFragment startTimerFragmnet = new TimePickerFragment();
			// Each picker gets a one-entry bundle whose key names the button that was pressed,
			// with the value true.
			Bundle startTimerBndle = sendBundle("startTimePicker", true);
			startTimerFragmnet.setArguments(startTimerBndle);
			startTimerFragmnet.show(getActivity().getSupportFragmentManager(), "timePicker");
			break;
		case R.id.startDatePicker:
			DialogFragment startDate = new DatePickerFragment();
			Bundle startDateBndle = sendBundle("startDatePicker", true);
			startDate.setArguments(startDateBndle);
			startDate.show(getActivity().getSupportFragmentManager(), "datePicker");
			break;
		case R.id.endTimePicker:
			DialogFragment endTimerFragment = new TimePickerFragment();
			Bundle endTimerBndle = sendBundle("endTimePicker", true);
			endTimerFragment.setArguments(endTimerBndle);
			endTimerFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
			break;
		case R.id.endDatePicker:
			DialogFragment endDate = new DatePickerFragment();
			Bundle endDateBndle = sendBundle("endDatePicker", true);
			// MUST: Prior to you pass your fragment class to the FragmentManager you call the setArguments() method on your fragment class instance and pass in the Bundle you just created. 
			endDate.setArguments(endDateBndle);
			endDate.show(getActivity().getSupportFragmentManager(), "datePicker");
			break;
		default:
			break;
		}
		
	}

	private void init(){
		tvHeaderName=(TextView)rootview.findViewById(R.id.txtTopHeader);
		tvStartDate=(TextView)rootview.findViewById(R.id.tvStartDate);
		tvStartTime=(TextView)rootview.findViewById(R.id.tvStartTime);
		tvEndDate=(TextView)rootview.findViewById(R.id.tvEndDate);
		tvEndTime=(TextView)rootview.findViewById(R.id.tvEndTime);
		tvStartDateHidden = (TextView)rootview.findViewById(R.id.tvStartDateHidden);
		tvStartTimeHidden= (TextView)rootview.findViewById(R.id.tvStartTimeHidden);
		tvEndDateHidden= (TextView)rootview.findViewById(R.id.tvEndDateHidden);
		tvEndTimeHidden= (TextView)rootview.findViewById(R.id.tvEndTimeHidden);
		drawerImg=(ImageButton)rootview.findViewById(R.id.Drawer_imgBtn);
		img_editFeedHeader=(ImageButton)rootview.findViewById(R.id.img_editFeedHeader);
		startDatePicker=(ImageButton)rootview.findViewById(R.id.startDatePicker);
		startTimePicker=(ImageButton)rootview.findViewById(R.id.startTimePicker);
		endDatePicker=(ImageButton)rootview.findViewById(R.id.endDatePicker);
		endTimePicker=(ImageButton)rootview.findViewById(R.id.endTimePicker);
		eventImage=(ImageButton)rootview.findViewById(R.id.eventImage);
		etEventName=(EditText)rootview.findViewById(R.id.etEventName);
		etEventDesc=(EditText)rootview.findViewById(R.id.etEventDesc);
		
	}

	private void setOnClickListener() {
		drawerImg.setOnClickListener(this);
		img_editFeedHeader.setOnClickListener(this);
		startDatePicker.setOnClickListener(this);
		startTimePicker.setOnClickListener(this);
		endDatePicker.setOnClickListener(this);
		endTimePicker.setOnClickListener(this);
		eventImage.setOnClickListener(this);
	}

	/**
	 * Order matters: getBundleData() must fill the fields before preFillData() reads them, and
	 * customizeUI() only sets the header.
	 */
	private void onCreateActiivity(){
		getBundleData();
		customizeUI();
		preFillData();
		showAds();
	}

	
	/*
	 * @description: getBundleData
	 * 				 getting values from Bundle. 
	 */
	private void getBundleData() {
		
		// getArguments() is dereferenced directly, so the fragment must always be created with an
		// arguments bundle.
		eventObjectID = getArguments().getString("objectId");
		eventName= getArguments().getString("EventName");
		// The image link is stored under the key held in the PARSE_FIELD_EVENT_IMAGE string
		// resource, not under a literal key like the other fields.
		eventImageLink=getArguments().getString(getActivity().getString(R.string.PARSE_FIELD_EVENT_IMAGE));
		eventDesc=getArguments().getString("EventDescription");
		eventStartTime=getArguments().getString("EventStartTime");
		eventEndTime = getArguments().getString("EventEndTime");
		localNotificationId = getArguments().getInt("EventLocalNotificationId");
	}


	/*
	 * @description: customizeUI 
	 * 				 setting header text and header image 
	 * 				 visibility of header image 
	 */
	private void customizeUI() {
		tvHeaderName.setText("Edit Event");
		drawerImg.setImageDrawable(getResources().getDrawable(R.drawable.backwordbtn));
		img_editFeedHeader.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.checkicon));
		img_editFeedHeader.setVisibility(View.VISIBLE);
	}
	
	/*
	 * @description: preFillData
	 * 				 set all data on UI from bundle item
	 * 				 setting value for viewing event detail 
	 */
	private void preFillData(){
		
		etEventName.setText(eventName);
		etEventDesc.setText(eventDesc);
		// The visible date labels already include the time, because formateDate() outputs
		// "dd/MM/yyyy HH:mm", so the visible time labels below start empty.
		tvStartDate.setText("Start Date "+formateDate(eventStartTime));
		tvStartDateHidden.setText(formateDateOnly(eventStartTime));
		tvEndDate.setText("End Date "+formateDate(eventEndTime));
		tvEndDateHidden.setText(formateDateOnly(eventEndTime));
		
		tvStartTime.setText("");
		// The hidden fields get the same instant in the split form that editEventAj() later joins
		// back into "dd/MM/yyyy HH:mm".
		tvStartTimeHidden.setText(formateTimeOnly(eventStartTime));
		tvEndTime.setText("");
		tvEndTimeHidden.setText(formateTimeOnly(eventEndTime));

		// Picasso loads the current image from its link asynchronously; createEventImage stays
		// null, so this image is not uploaded again on save.
		Picasso.with(getActivity())
				.load(eventImageLink)
				.into(eventImage);
		
	}
	
	
	
	/**
	 * Parses the argument format and returns date and time as "dd/MM/yyyy HH:mm", or null when
	 * parsing fails. A start of 21:00 in the input keeps the same hour in the output, and "kk"
	 * hour 24 comes out as "00".
	 */
	private String formateDate(String inputString) {
		
		String outputString = null;
		
		// Locale.US is needed for input because the day and month names in the argument strings
		// are English abbreviations.
		SimpleDateFormat inputDF = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.US);
		try {
			Date date = inputDF.parse(inputString);
			SimpleDateFormat outputDF = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
			outputString= outputDF.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return outputString;
	}
	
	/**
	 * Same parsing as formateDate() but keeps only the date part, the form stored in the hidden
	 * date views.
	 */
	private String formateDateOnly(String inputDate) {
		
		String outputString = null;
		
		SimpleDateFormat inputDF = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.US);
		try {
			Date date = inputDF.parse(inputDate);
			SimpleDateFormat outputDF = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			outputString= outputDF.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return outputString;
	}
	
	/**
	 * Keeps only the 24-hour "HH:mm" time, for example "21:00", in the form stored in the hidden
	 * time views; null when parsing fails.
	 */
	private String formateTimeOnly(String inputTime) {
		
		String outputString = null;
		
		SimpleDateFormat inputDF = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.US);
		try {
			Date date = inputDF.parse(inputTime);
			SimpleDateFormat outputDF = new SimpleDateFormat("HH:mm");
			outputString= outputDF.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return outputString;
	}
	
	
	/*
	 * @description: showAds loads the banner ad
	 */
	private void showAds() {
		 // A new banner request is made each time the view is created.
		 AdView mAdView = (AdView) rootview.findViewById(R.id.adView);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    mAdView.loadAd(adRequest);
	}
	
	/**
	 * Builds the single-flag arguments for the picker dialogs.
	 */
	private Bundle sendBundle(String key, boolean value){
		
		Bundle bundle = new Bundle();
		bundle.putBoolean(key, value);
		return bundle;
	}

	/**
	 * @description: showActionSheet shows the photo options, handled in onOtherButtonClick()
	 */
	public void showActionSheet() {
		ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
		.setCancelButtonTitle("Cancel")
		.setOtherButtonTitles("Take a new photo", "Choose from existing")
		.setCancelableOnTouchOutside(true).setListener(this).show();
	}
	
	/**
	 * @param actionSheet
	 * @param index
	 * @description: onOtherButtonClick will have called on photo options. 
	 * 				 0 index, will have called camera
	 * 				 1 index, will have called gallery
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		
		// Index 0 is "Take a new photo" and index 1 is "Choose from existing", in the order given
		// to setOtherButtonTitles().
		if (index == 0) {
			// The second-resolution timestamp gives each capture its own file name, for example a
			// name ending in "_image.jpg" after fourteen digits.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String currentDateandTime = sdf.format(new Date());
			String tempImageName = currentDateandTime + "_image.jpg";
			SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory() + File.separator + tempImageName;
			Intent takePictureFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the full image to this file, which
			// onActivityResult() then decodes and deletes.
			takePictureFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
			startActivityForResult(takePictureFromCamera, RESULT_LOAD_CAM);

		} else if (index == 1) {
			Intent takePictureFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(takePictureFromGallery, RESULT_LOAD_IMAGE);
		}
		
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {}
	
	
	/**
	 * @description: showDialouge() will simple call a method on each event of dialog
	 * 				 Button having yes and no.
	 */
	private void showDialouge(){

		// A custom Dialog with yes and no buttons is used instead of a stock alert, so its layout
		// comes from app_dialog.
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.app_dialog);
		dialog.setTitle(null);
		
		TextView Headertext = (TextView)dialog.findViewById(R.id.AlertDialogTv);
		Button dialogButtonYes = (Button) dialog.findViewById(R.id.AlertDialogTvYes);
		Button dialogButtonNo = (Button) dialog.findViewById(R.id.AlertDialogTvNo);

		Headertext.setText(R.string.alert_are_you_sure_you_want_to_edit_event_);
		dialogButtonYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The progress indicator is shown before the background query starts; each outcome
				// path in editEventAj() calls Utils.dismissProgress().
				Utils.showProgress(getActivity().getString(R.string.editing_event), getActivity());
				editEventAj();
				// The dialog closes right away while the Parse calls keep running in the
				// background.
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
	
	
	/*
	 * @description: convertTime formats a 24 hour time into 12 hour time
	 * 				 for the notification.
	 */
	private String convertTime(String inputTime){
		
		//Input Time : 18:05
		SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
		// "hh" gives a 12-hour hour and "a" adds the AM/PM marker, so "21:30" becomes "09:30 PM".
		// The result is null when the input cannot be parsed.
		SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
		String displayTime;
		try {
			Date date = parseFormat.parse(inputTime);
			
			System.out.println("displayFormat.format(date)"+displayFormat.format(date));
			displayTime = displayFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			displayTime =null;
		}
		//Output Time : 06:05 PM
		return displayTime;
	}
	
	/*
	 * @description: getEventBefore2Hour() returns the timestamp 120000 ms before the given
	 * 				 dd/MM/yyyy HH:mm date, or null if it can't be parsed.
	 */
	private Long getEventBefore2Hour(String inputDateString){
		
		Long reminderTime;
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Date startDate;
		try {
			startDate = df.parse(inputDateString);
			reminderTime = startDate.getTime()-120000L;
			
		} catch (ParseException e) {
			e.printStackTrace();
			reminderTime=null;
		}
		return reminderTime;
	}
	
	
	/*
	 * @description: editEventAj() fetches the event with the same objectId in the background and
	 * 				 saves the edited name, description, start and end time and image to it.
	 * 				 After saving, a local notification is scheduled before the event starts.
	 */
	private void editEventAj(){
		// Without an objectId nothing is fetched or saved.
		if (eventObjectID!=null) {
			ParseQuery<ParseObject> query1 = ParseQuery.getQuery(getActivity().getString(R.string.PARSE_TABLE_EVENTMASTER));
			// The event is looked up by the objectId column using whereContains, and
			// getFirstInBackground() returns the first match.
			query1.whereContains(getActivity().getString(R.string.PARSE_FIELD_OBJECT_ID), eventObjectID); // since you know the object_id or objectId or whatever
			query1.getFirstInBackground(new GetCallback<ParseObject>() {
				// Kept on the callback object so the nested save callback can put the uploaded
				// bytes into the notification intent; it stays null when no new image was chosen.
				private byte[] imageBytes;
				
				@Override
				public void done(ParseObject object, com.parse.ParseException e) {
					if(e == null){
						
						String eventName=etEventName.getText().toString();
						String eventDesc=etEventDesc.getText().toString();
						// Joins the hidden date and time, for example "…/… 19:10", into the
						// "dd/MM/yyyy HH:mm" form that the DateFormat below parses.
						String eventStartString = tvStartDateHidden.getText().toString()+" "+tvStartTimeHidden.getText().toString();
						String eventEndString = tvEndDateHidden.getText().toString()+" "+tvEndTimeHidden.getText().toString();
						// The stored Parse user id, kept under the "parseObjId" preference, is
						// written to the event as fk_UserID.
						String fk_UserID = Utils.getStringPreference(getActivity(), "parseObjId");
						Bitmap eventImage = getCreateEventImage();
						setEventNameForNotification(eventName);
						
						/*
						 * @description: Parse the dates to store in the Parse table. 
						 */
						Date eventStartDate = null, eventEndDate =null;
						try {
							DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
							
							// If either string fails to parse, the catch leaves that Date null and
							// the matching column is not updated below.
							eventStartDate = df.parse(eventStartString);
							eventEndDate = df.parse(eventEndString);
							
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						
						String tempString = tvStartTimeHidden.getText().toString();
						if (tempString!=null) {
							// The notification shows the start time in 12-hour form, built from
							// the hidden "HH:mm" value.
							String notificationTime = convertTime(tempString);
							
							//Event Name and Time Save for pushNotification.
							setEventTimeForNotification(notificationTime);
						}
						
						
						//Coming here after edit event
						ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("EventsMaster");
						//Update the fetched object with the edited details
						ParseObject eventObj = object;
						// Name, description and owner are always overwritten; start, end and image
						// are written only when they parsed or were chosen.
						eventObj.put("fk_UserID", fk_UserID);
						eventObj.put("EventName", eventName);
						eventObj.put("EventDescription", eventDesc);
						
						if (eventStartDate!=null) {
							eventObj.put("EventStartTime", eventStartDate);
						}
						if (eventEndDate!=null) {
							eventObj.put("EventEndTime", eventEndDate);
						}
						if (eventImage!=null) {
							ParseFile imageFile=null;
							// The image is converted to bytes and wrapped in a ParseFile named
							// "eventImage" before being put on the object, which stores it in the
							// EventImage column.
							imageBytes = Utils.bitmapToByteArray(eventImage);
							if (imageBytes!=null) {
								imageFile = new ParseFile("eventImage",imageBytes);
							}
							if (imageFile!=null) {
								//StoreValue in parse column
								eventObj.put("EventImage", imageFile);
								setEventImageLinkForNotification(imageFile.getUrl());
							}
						}
						
						// A second connection check, because time may have passed since the click;
						// offline, the edits are dropped and the screen is closed without saving.
						if (Utils.isConnectingToInternet(getActivity())) {

							eventObj.saveInBackground(new SaveCallback() {

								@Override
								public void done(com.parse.ParseException exception) {
									// A failed save keeps the screen open and sets no alarm.
									if (exception != null) {
										Utils.dismissProgress();
										Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
										return;
									}
									
									// Read again from the hidden views after the save finishes, so
									// the alarm uses the values still shown in the form.
									String eventStartStringHidden = tvStartDateHidden.getText().toString()+" "+tvStartTimeHidden.getText().toString();
									
									// The trigger time is the start minus
									// AppConstatnts.NOTIFICATION_BEFORE_ONE_HOUR milliseconds;
									// when it is null, no alarm is set, but the success message
									// and pop still happen.
									Long when = getEventBefore1Hour(eventStartStringHidden);
									if (when!=null) {
										
										// The start and end times are converted back to the "EEE
										// MMM dd kk:mm:ss z yyyy" form used by the event
										// arguments, for the event view opened from the
										// notification.
										String startTime = formateTimeForNotification(tvStartDateHidden.getText().toString()+" "+tvStartTimeHidden.getText().toString());
										String endTime = formateTimeForNotification(tvEndDateHidden.getText().toString()+" "+tvEndTimeHidden.getText().toString());
										
										Intent notificationIntent = new Intent(getActivity(), LocalNotificationReceiver.class);
										notificationIntent.putExtra("eventNotificationName", getEventNameForNotification());
										notificationIntent.putExtra("eventNotificationTime", getEventTimeForNotification());
										/** For event viewing */
										notificationIntent.putExtra("viewEventName", etEventName.getText().toString());
										notificationIntent.putExtra("viewEventDesc", etEventDesc.getText().toString());
										notificationIntent.putExtra("viewEventStartTime", startTime);
										notificationIntent.putExtra("viewEventEndTime", endTime);
										notificationIntent.putExtra("viewEventImage", getCreateEventImage());
										notificationIntent.putExtra("viewEventImageBitmap", imageBytes);

								        // FLAG_UPDATE_CURRENT with the event's own request code
								        // refreshes the extras of an existing PendingIntent for
								        // this event.
								        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), localNotificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
								        AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
								        // RTC fires at wall-clock time but does not wake the
								        // device; setting an equal PendingIntent replaces any
								        // alarm already set with it.
								        alarmManager.set(AlarmManager.RTC, when, pendingIntent);
									   
									}
									// Progress is dismissed only after the alarm work, and then
									// the fragment pops back to the previous screen.
									Utils.dismissProgress();
									Toast.makeText(getActivity(), R.string.event_edited_successfully, Toast.LENGTH_SHORT).show();
									((MainActivity) getActivity()).popFragment();
								}
							});
						
						}	
						else{
							Utils.dismissProgress();
							Utils.showToast(getActivity(), "No internet connection. Please check your settings and then try again.", Toast.LENGTH_SHORT);
							((MainActivity) getActivity()).popFragment();
						}
					} else {
						// Reached when the fetch fails or finds no matching event; the form stays
						// open so the user can retry.
						Utils.dismissProgress();
						Utils.showToast(getActivity(), AppConstatnts.MSG_SERVER_ERROR, Toast.LENGTH_SHORT);
					}
				}
			});
		}
		
	}
	
	
	/*
	 * @description: formateTimeForNotification is having accept input string as dd/MM/yyyy HH:mm pattern type. 
	 * 				 Take one parameter as inputDate and return result of new formated string. 
	 */
	public static String formateTimeForNotification(String inputDate) {
		// Stays null when the input does not match "dd/MM/yyyy HH:mm".
		String outputString = null;
		//Date 	:	28/07/2014 19:10
		SimpleDateFormat inputDF = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
		//Time	:	Thu Jul 31 21:00:00 IST 2014
		try {
			Date date = inputDF.parse(inputDate);
			// The zone abbreviation written by "z" comes from the default time zone, and Locale.US
			// keeps the day and month names in English, as the other formatters expect.
			SimpleDateFormat outputDF = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.US);
			outputString= outputDF.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return outputString;
	}
	
	
	/*
	 * @description: getEventBefore1Hour() is called after the event is saved. Gives the timestamp 
	 * 				 for the local notification, 1 hour before the event start time.
	 */
	private Long getEventBefore1Hour(String inputDateString){
		
		// Null means the start string could not be parsed, and the caller then skips scheduling.
		Long reminderTime;
		
		// Parsed in the default time zone, so the returned epoch milliseconds match the local
		// wall-clock start.
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Date startDate;
		try {
			startDate = df.parse(inputDateString);
			//Calculation for 1 Hour behalf event start time
			reminderTime = startDate.getTime()-(AppConstatnts.NOTIFICATION_BEFORE_ONE_HOUR);
			
		} catch (ParseException e) {
			e.printStackTrace();
			reminderTime=null;
		}
		return reminderTime;
	}
	
	
	/**
	 * Read in editEventAj() to decide whether to upload an image, and again when filling the
	 * notification intent.
	 */
	public Bitmap getCreateEventImage() {
		return createEventImage;
	}
	public void setCreateEventImage(Bitmap createEventImage) {
		this.createEventImage = createEventImage;
	}
	
	
	/**
	 * @description: onActivityResult will have accept 3 parameter
	 * 				 such as requestCode integer value, resultCode integer value and Intent 
	 * 				 data values. 
	 * 				 Loads the image the user picked from the gallery or took with the camera. 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      
	        // Only a successful gallery pick that returned data is handled; a cancelled pick
	        // changes nothing.
	        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
	                && null != data) {
	            Uri selectedImage = data.getData();
	            // The file path is read from the MediaStore DATA column of the picked row.
	            String[] filePathColumn = { MediaStore.Images.Media.DATA };
	 
	            Cursor cursor = getActivity().getContentResolver().query(selectedImage,
	                    filePathColumn, null, null, null);
	            String picturePath = null;
	            if (cursor != null) {
	                try {
	                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
	                    // The path stays null when the cursor has no row or no DATA column, and
	                    // then no image is set.
	                    if (cursor.moveToFirst() && columnIndex >= 0) {
	                        picturePath = cursor.getString(columnIndex);
	                    }
	                } finally {
	                    // The cursor is closed in finally, so it is released even if reading
	                    // throws.
	                    cursor.close();
	                }
	            }
	            
	            //File path to BitMap Image.
	            if (picturePath != null) {
					File f = new File(picturePath);
					//Getting file path with the help of Utility method
					Bitmap bitmap = Utils.decodeFile(f);
					//Condition for BitMap not having null value.
					if (bitmap != null) {
						eventImage.setImageBitmap(bitmap);
						// Storing the bitmap marks the image as changed, so the next save uploads
						// it.
						setCreateEventImage(bitmap);
					}
				}
	        }
	        // For camera results the file path comes from SD_CARD_TEMP_DIR, not from the returned
	        // intent.
	        if (requestCode == RESULT_LOAD_CAM && resultCode == Activity.RESULT_OK) {
				if (SD_CARD_TEMP_DIR!=null) {
					File f = new File(SD_CARD_TEMP_DIR);
					//Getting file path with the help of Utility method
					Bitmap bitmap = Utils.decodeFile(f);
					//Condition for BitMap not having null value.
					if (bitmap != null) {
						eventImage.setImageBitmap(bitmap);
						setCreateEventImage(bitmap);
					}
					// The temporary file is deleted whether or not decoding produced a bitmap,
					// since the bitmap is already held in memory.
					f.delete();
				}
				
			}
	        
	 
	    }


	public String getEventTimeForNotification() {
		return eventTimeForNotification;
	}


	public void setEventTimeForNotification(String eventTimeForNotification) {
		this.eventTimeForNotification = eventTimeForNotification;
	}


	public String getEventNameForNotification() {
		return eventNameForNotification;
	}


	public void setEventNameForNotification(String eventNameForNotification) {
		this.eventNameForNotification = eventNameForNotification;
	}


	public String getFullDate() {
		return fullDate;
	}


	public void setFullDate(String fullDate) {
		this.fullDate = fullDate;
	}


	public String getEventImageLinkForNotification() {
		return eventImageLinkForNotification;
	}


	public void setEventImageLinkForNotification(String eventImageLinkForNotification) {
		this.eventImageLinkForNotification = eventImageLinkForNotification;
	}
}
