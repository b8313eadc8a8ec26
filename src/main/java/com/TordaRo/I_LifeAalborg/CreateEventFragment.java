/*
 * Runs a screen for creating an event from a name, a description, start and end dates and times,
 * and an optional photo from the camera or gallery. After confirmation it runs a chain of
 * background steps, each started only from the previous step's success callback: it saves an
 * EventsMaster object to Parse, then a NewsFeeds row, then a push to opted-in installations, then
 * it schedules a local alarm before the event start. Fields carry values from one step to the
 * next: the saved object id, the feed text, the start date and the image bytes. The hidden text
 * views are the source of the date and time values, and they are read again at the final step.
 */
package com.TordaRo.I_LifeAalborg;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.TordaRo.I_LifeAalborg.coreclass.ActionSheet;
import com.TordaRo.I_LifeAalborg.coreclass.DatePickerFragment;
import com.TordaRo.I_LifeAalborg.coreclass.TimePickerFragment;
import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.parse.SendCallback;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every tappable view and branches on the view id; the ActionSheet callbacks
 * handle the photo source chosen by the user.
 */
public class CreateEventFragment extends Fragment implements View.OnClickListener, ActionSheet.ActionSheetListener {
    private TextView tvHeaderName, tvStartDate, tvStartTime, tvEndDate, tvEndTime;
    /**
     * Each start or end pair, date view then time view joined with a space, must parse as
     * "dd/MM/yyyy HH:mm" for submitEvent and localNotification to use it; the visible views are
     * only displays.
     */
    private TextView tvStartDateHidden, tvStartTimeHidden, tvEndDateHidden, tvEndTimeHidden;
    private ImageButton drawerImg, img_editFeedHeader, startDatePicker, startTimePicker;
    private ImageButton endDatePicker, endTimePicker, eventImage;
    private EditText etEventName, etEventDesc;
    /**
     * Full path of the file the camera writes to. It is set just before the camera starts and read
     * back in onActivityResult, and it is static, so every instance shares it.
     */
    private static String SD_CARD_TEMP_DIR = null;
    /**
     * The two request codes tell gallery results apart from camera results in onActivityResult.
     */
    private static int RESULT_LOAD_IMAGE = 10078;
    private static int RESULT_LOAD_CAM = 10079;
    /**
     * Last decoded photo; null until the user picks one, in which case the event is saved without
     * an image.
     */
    private Bitmap createEventImage;
    View rootview;
    /**
     * Fields from here down hand values between the asynchronous steps, because each step runs
     * inside the previous step's callback.
     */
    private String eventTimeForNotification;
    private String eventNameForNotification;
    private String eventImageLinkForNotification;
    private Date eventDateForNewsFeed;
    private String eventObjectId;
    private String feedText;
    /**
     * Compressed photo bytes set in submitEvent and sent again later as an intent extra for the
     * alarm.
     */
    private byte[] imageBytes;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootview = inflater.inflate(R.layout.fragment_create_event, container, false);

        // init must run first, because the next two calls use the views it looks up.
        init();
        setOnClickListener();
        onCreateActiivity();

        return rootview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Drawer_imgBtn:
                ((MainActivity) getActivity()).popFragment();
                break;

            case R.id.img_editFeedHeader:
                // Internet is checked before the fields, so with no connection the missing-field
                // toast never appears. The confirmation dialog opens only when all six values pass
                // Utils.isValid.
                if (Utils.isConnectingToInternet(getActivity())) {
                    if (Utils.isValid(etEventName.getText().toString()) &&
                            Utils.isValid(etEventDesc.getText().toString()) &&
                            Utils.isValid(tvStartDateHidden.getText().toString()) &&
                            Utils.isValid(tvStartTimeHidden.getText().toString()) &&
                            Utils.isValid(tvEndDateHidden.getText().toString()) &&
                            Utils.isValid(tvEndTimeHidden.getText().toString())) {
                        showDialouge();
                    } else {
                        Utils.showToast(getActivity(), "All Fieds are mendatory, \n Please fill all details", Toast.LENGTH_SHORT);
                    }
                } else {
                    Utils.showToast(getActivity(), "No internet connection. Please check your settings and then try again.", Toast.LENGTH_SHORT);
                }
                break;

            case R.id.eventImage:
                // The ActionSheet style is applied to the activity before the sheet is built.
                getActivity().setTheme(R.style.ActionSheetStyleIOS7);
                showActionSheet(); // Show Action Sheet for getting image
                break;

            case R.id.startTimePicker:
                /**
                 * Start Time Picker
                 **/
                DialogFragment startTimerFragmnet = new TimePickerFragment();
                // The start and end time cases differ only in this argument key; both show a
                // TimePickerFragment under the same "timePicker" tag.
                Bundle startTimerBndle = sendBundle("startTimePicker", true);
                startTimerFragmnet.setArguments(startTimerBndle);
                startTimerFragmnet.show(getActivity().getSupportFragmentManager(), "timePicker");
                break;

            case R.id.startDatePicker:
                /**
                 * Start Date Picker
                 **/
                DialogFragment startDate = new DatePickerFragment();
                // The date cases use the same key scheme, with "startDatePicker" or
                // "endDatePicker" as the key.
                Bundle startDateBndle = sendBundle("startDatePicker", true);
                startDate.setArguments(startDateBndle);
                startDate.show(getActivity().getSupportFragmentManager(), "datePicker");
                break;

            case R.id.endTimePicker:
                /**
                 * End Time Picker
                 **/
                DialogFragment endTimerFragment = new TimePickerFragment();
                Bundle endTimerBndle = sendBundle("endTimePicker", true);
                endTimerFragment.setArguments(endTimerBndle);
                endTimerFragment.show(getActivity().getSupportFragmentManager(), "timePicker");
                break;

            case R.id.endDatePicker:
                /**
                 * End Date Picker
                 **/
                DialogFragment endDate = new DatePickerFragment();
                Bundle endDateBndle = sendBundle("endDatePicker", true);
                endDate.setArguments(endDateBndle);
                endDate.show(getActivity().getSupportFragmentManager(), "datePicker");
                break;

            default:
                break;
        }
    }

    // Initiating UI components
    private void init() {
        tvHeaderName = (TextView) rootview.findViewById(R.id.txtTopHeader);
        tvStartDate = (TextView) rootview.findViewById(R.id.tvStartDate);
        tvStartTime = (TextView) rootview.findViewById(R.id.tvStartTime);
        tvEndDate = (TextView) rootview.findViewById(R.id.tvEndDate);
        tvEndTime = (TextView) rootview.findViewById(R.id.tvEndTime);
        tvStartDateHidden = (TextView) rootview.findViewById(R.id.tvStartDateHidden);
        tvStartTimeHidden = (TextView) rootview.findViewById(R.id.tvStartTimeHidden);
        tvEndDateHidden = (TextView) rootview.findViewById(R.id.tvEndDateHidden);
        tvEndTimeHidden = (TextView) rootview.findViewById(R.id.tvEndTimeHidden);

        drawerImg = (ImageButton) rootview.findViewById(R.id.Drawer_imgBtn);
        img_editFeedHeader = (ImageButton) rootview.findViewById(R.id.img_editFeedHeader);
        startDatePicker = (ImageButton) rootview.findViewById(R.id.startDatePicker);
        startTimePicker = (ImageButton) rootview.findViewById(R.id.startTimePicker);
        endDatePicker = (ImageButton) rootview.findViewById(R.id.endDatePicker);
        endTimePicker = (ImageButton) rootview.findViewById(R.id.endTimePicker);
        eventImage = (ImageButton) rootview.findViewById(R.id.eventImage);
        etEventName = (EditText) rootview.findViewById(R.id.etEventName);
        etEventDesc = (EditText) rootview.findViewById(R.id.etEventDesc);
    }

    // Setting Listener to UI components for getting  User Input
    private void setOnClickListener() {
        drawerImg.setOnClickListener(this);
        img_editFeedHeader.setOnClickListener(this);
        startDatePicker.setOnClickListener(this);
        startTimePicker.setOnClickListener(this);
        endDatePicker.setOnClickListener(this);
        endTimePicker.setOnClickListener(this);
        eventImage.setOnClickListener(this);
    }

    // Customizing User Inteface
    private void onCreateActiivity() {
        customizeUI();
        showAds();
    }

    // Customizing Header Text
    private void customizeUI() {
        tvHeaderName.setText("Create Event");
        // Gives the description field a Scroller so long text can scroll inside it.
        etEventDesc.setScroller(new Scroller(getActivity()));
    }

    // Show Ads on Event Screen
    private void showAds() {
        // A new ad request is made every time the view is created.
        AdView mAdView = (AdView) rootview.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    // Creating Bundle
    private Bundle sendBundle(String key, boolean value) {
        // The bundle holds a single boolean under the given key; every caller passes true.
        Bundle bndl = new Bundle();
        bndl.putBoolean(key, value);
        return bndl;
    }

    // Show App Dialog
    private void showDialouge() {
        // Yes shows progress, starts submitEvent and closes the dialog; No only closes it.
        final Dialog dialog = new Dialog(getActivity(),
                R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.app_dialog);
        dialog.setTitle(null);
        TextView Headertext = (TextView) dialog.findViewById(R.id.AlertDialogTv);
        Button dialogButtonYes = (Button) dialog.findViewById(R.id.AlertDialogTvYes);
        Button dialogButtonNo = (Button) dialog.findViewById(R.id.AlertDialogTvNo);
        Headertext.setText("Are you sure you want to create \nevent?");
        dialogButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress stays up while the chain runs in the background, until a later step
                // dismisses it.
                Utils.showProgress("Creating Event", getActivity());
                submitEvent();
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

    // Create Event
    private void submitEvent() {
        try {
            // get Event Details
            String eventName = etEventName.getText().toString();
            String eventDesc = etEventDesc.getText().toString();
            // Joins the two hidden values into the single "dd/MM/yyyy HH:mm" form that is parsed
            // below.
            String eventStartString = tvStartDateHidden.getText().toString() + " " + tvStartTimeHidden.getText().toString();
            String eventEndString = tvEndDateHidden.getText().toString() + " " + tvEndTimeHidden.getText().toString();
            // The creator is identified by the Parse object id kept in the "parseObjId"
            // preference.
            String fk_UserID = Utils.getStringPreference(getActivity(), "parseObjId");
            final Bitmap eventImage = getCreateEventImage();

            if (eventName != null) {
                setEventNameForNotification(eventName);
            }

            Date eventStartDate = null;
            Date eventEndDate = null;
            try {
                // Both dates use one parse attempt. If the start string fails, the end is never
                // parsed, so both stay null and neither is put on the object.
                DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                eventStartDate = df.parse(eventStartString);
                eventEndDate = df.parse(eventEndString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Converts the 24-hour start time for the alarm text, e.g. "18:30" becomes "06:30 PM";
            // convertTime returns null if parsing fails.
            String tempString = tvStartTimeHidden.getText().toString();
            if (tempString != null) {
                String notificationTime = convertTime(tempString);
                setEventTimeForNotification(notificationTime);
            }

            // insert data to Parse.com server
            final ParseObject EventObj = new ParseObject("EventsMaster");
            EventObj.put("fk_UserID", fk_UserID);
            EventObj.put("EventName", eventName);
            EventObj.put("EventDescription", eventDesc);
            // The news-feed date is set only here, and eventInNewsFeed later formats it, so it is
            // present only when the start parsed.
            if (eventStartDate != null) {
                EventObj.put("EventStartTime", eventStartDate);
                setEventDateForNewsFeed(eventStartDate);
            }
            if (eventEndDate != null) {
                EventObj.put("EventEndTime", eventEndDate);
            }
            if (eventImage != null) {
                ParseFile imageFile = null;
                // The bytes are kept in a field so localNotification can pass the same image to
                // the alarm intent.
                imageBytes = Utils.bitmapToByteArray(eventImage);

                if (imageBytes != null) {
                    imageFile = new ParseFile("eventImage", imageBytes);
                }
                if (imageFile != null) {
                    EventObj.put("EventImage", imageFile);
                    setEventImageLinkForNotification(imageFile.getUrl());
                }
            }
            // The set is new and empty on every submit, so it holds no ids from earlier events.
            Collection<Integer> uniqueNumber = new HashSet<Integer>();
            final int localNotificationId = Utils.getNextUniqueRandom(uniqueNumber);
            // The id is stored on the event only when it is positive, but it is always passed on
            // and later used as the alarm's request code.
            if (localNotificationId > 0) {
                EventObj.put("EventLocalNotificationId", localNotificationId);
            }

            // Connectivity is checked again, since time may have passed since the click handler
            // checked it.
            if (Utils.isConnectingToInternet(getActivity())) {
                EventObj.saveInBackground(new SaveCallback() {
                       @Override
                       public void done(com.parse.ParseException error) {
                           if (error == null) {
                               // The object id must be stored before eventInNewsFeed runs, because
                               // that method links the feed row to it through getEventObjectId.
                               setEventObjectId(EventObj.getObjectId());
                               eventInNewsFeed(localNotificationId);
                           } else {
                               // On a failed save the chain stops here: progress is dismissed and
                               // no feed row, push or alarm follows.
                               Utils.dismissProgress();
                               Utils.showToast(getActivity(), "Sorry, the i-Life server is temporarily not available. Please try back again later.", Toast.LENGTH_SHORT);
                           }
                       }
                   }
                );
            } else {
                Utils.dismissProgress();
                Utils.showToast(getActivity(), "No internet connection. Please check your settings and then try again.", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // insert data in News Feed table
    private void eventInNewsFeed(final int localNotificationId) {
        try {
            String eventCreationText = etEventName.getText().toString();
            // Formats the parsed start for the feed text. For a start at 18:30 the time part
            // becomes "06:30 PM", and the date part is the day, the short month name and the year.
            String eventCreationDate = new SimpleDateFormat("dd MMM, yyyy").format(getEventDateForNewsFeed());
            String eventCreationTime = new SimpleDateFormat("hh:mm a").format(getEventDateForNewsFeed());
            // The same text is read back by pushNotification as the push alert.
            setFeedText(String.format("I-Life has created the event %s on date %s at %s", eventCreationText, eventCreationDate, eventCreationTime));

            ParseObject newObject = new ParseObject("NewsFeeds");
            newObject.put("FeedText", getFeedText());
            // FeedTime is the moment the row is created, not the event start.
            newObject.put("FeedTime", Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault()).getTime());
            newObject.put("fk_UserID", Utils.getStringPreference(getActivity(), "parseObjId"));
            // Links the feed row to the EventsMaster object saved just before.
            newObject.put("fk_ObjectID", getEventObjectId());

            newObject.saveInBackground(new SaveCallback() {
                @Override
                public void done(com.parse.ParseException error) {
                    if (error == null) {
                        // The push is sent only once the feed row is saved; if the save fails,
                        // progress is dismissed and the alarm is never scheduled.
                        pushNotification(localNotificationId);
                    } else {
                        Utils.dismissProgress();
                        error.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Push Notification
    private void pushNotification(final int localNotificationId) {
        try {
            // The payload carries the feed text as the alert, a badge increment and the event id
            // for the receiving device.
            JSONObject data = new JSONObject();
            data.put("alert", getFeedText());
            data.put("badge", "Increment");
            data.put("eventObjectID", getEventObjectId());

            // Create our Installation query
            ParsePush push = new ParsePush();
            ParseQuery<ParseInstallation> pushQuery = ParseInstallation.getQuery();
            // Sends only to installations whose Should_Notify flag is true.
            pushQuery.whereEqualTo("Should_Notify", true);
            push.setQuery(pushQuery);

            push.setData(data);
            push.sendInBackground(new SendCallback() {
                @Override
                public void done(com.parse.ParseException error) {
                    if (error == null) {
                        localNotification(localNotificationId);
                    } else {
                        // The event is saved, so its reminder is set even though the push could
                        // not be sent.
                        error.printStackTrace();
                        localNotification(localNotificationId);
                    }
                }
            });
        } catch (JSONException e1) {
            Utils.dismissProgress();
            e1.printStackTrace();
        }
    }

    // Local Notification
    private void localNotification(final int localNotificationId) {
        try {
            // Reads the hidden views again at this point instead of reusing the strings built in
            // submitEvent.
            String eventStartStringHidden = tvStartDateHidden.getText().toString() + " " + tvStartTimeHidden.getText().toString();
            Long when = getEventBefore1Hour(eventStartStringHidden);
            // If the start fails to parse, no alarm is set, yet the success toast below still
            // shows and the screen still closes.
            if (when != null) {
                // Both times are rewritten into the long "EEE MMM dd kk:mm:ss z yyyy" form, and
                // either becomes null if its text does not parse.
                String startTime = formateTimeForNotification(tvStartDateHidden.getText().toString() + " " + tvStartTimeHidden.getText().toString());
                String endTime = formateTimeForNotification(tvEndDateHidden.getText().toString() + " " + tvEndTimeHidden.getText().toString());

                Intent notificationIntent = new Intent(getActivity(), LocalNotificationReceiver.class);
                //To Receive AlarmManager Data
                notificationIntent.putExtra("eventNotificationName", getEventNameForNotification());
                notificationIntent.putExtra("eventNotificationTime", getEventTimeForNotification());
                //To Receive Bundle Data
                notificationIntent.putExtra("viewEventName", etEventName.getText().toString());
                notificationIntent.putExtra("viewEventDesc", etEventDesc.getText().toString());
                notificationIntent.putExtra("viewEventStartTime", startTime);
                notificationIntent.putExtra("viewEventEndTime", endTime);
                // The Bitmap goes in as a Parcelable extra for the notification tray, and the byte
                // array feeds the event details screen.
                notificationIntent.putExtra("viewEventImage", getCreateEventImage()); // for setting image to Notification Tray
                notificationIntent.putExtra("viewEventImageBitmap", imageBytes); // for setting image on Event Details Screen

                Log.d("**i_life_app**", "localNotificationId:- " + localNotificationId);
                // The random id is the request code, so different ids give separate alarms. With
                // flags 0, a matching request code and intent reuse the existing PendingIntent,
                // including its old extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), localNotificationId, notificationIntent, 0);

                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // RTC fires at wall-clock time in milliseconds but does not wake a sleeping
                // device; it fires when the device next wakes.
                alarmManager.set(AlarmManager.RTC, when, pendingIntent); // Setting Local Notification Trigger Time
            }
            Utils.dismissProgress();
            Utils.showToast(getActivity(), "Event Created Successfully", Toast.LENGTH_SHORT);
            ((MainActivity) getActivity()).popFragment();
        } catch (Exception e) {
            Utils.dismissProgress();
            e.printStackTrace();
        }
    }


    @SuppressLint("SimpleDateFormat")
    private String formateDate(String inputString) {
        String outputString = null;
        try {
            // Reads the long US-locale form that formateTimeForNotification produces and rewrites
            // it as "dd MMM, yyyy hh:mm a"; it returns null when parsing fails.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.US); // short month
            Date date = sdf.parse(inputString);
            SimpleDateFormat sdfOutput = new SimpleDateFormat("dd MMM, yyyy hh:mm a"); // short month
            outputString = sdfOutput.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputString;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formateTimeForNotification(String inputDate) {
        String outputString = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
            Date date = sdf.parse(inputDate);
            SimpleDateFormat sdfOutput = new SimpleDateFormat("EEE MMM dd kk:mm:ss z yyyy", Locale.US); // short month
            outputString = sdfOutput.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputString;
    }

    @SuppressLint("SimpleDateFormat")
    private String convertTime(String inputTime) {
        // A midnight input such as "00:15" becomes "12:15 AM". Both formats use the device's
        // default time zone, so the hour is carried across unchanged.
        SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
        String formateedTime = null;
        try {
            Date date = parseFormat.parse(inputTime);
            System.out.println("displayFormat.format(date)" + displayFormat.format(date));
            formateedTime = displayFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formateedTime;
    }

    // Setting Notification Before 1 Hour of the Event Start Date
    @SuppressLint("SimpleDateFormat")
    private Long getEventBefore1Hour(String inputDateString) {
        // The start is parsed in the device's default time zone. The result is epoch milliseconds
        // minus the NOTIFICATION_BEFORE_ONE_HOUR offset, or null when the text does not parse.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        Long when = null;
        try {
            Date startDate = df.parse(inputDateString);
            when = startDate.getTime() - AppConstatnts.NOTIFICATION_BEFORE_ONE_HOUR;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return when;
    }

    /**
     * Clear all Fields
     **/
    private void clearAllFields() {
        // Clears the visible fields only; the hidden date and time views keep their values.
        etEventName.setText("");
        etEventDesc.setText("");
        tvStartDate.setText("");
        tvEndDate.setText("");
        tvStartTime.setText("");
        tvEndTime.setText("");
        eventImage.setImageResource(android.R.color.transparent);
        // Recycles the bitmap, but the field still points to it, so it must not be drawn or
        // uploaded after this.
        if (createEventImage != null) {
            createEventImage.recycle();
        }
    }

    // Action Sheet For Camera
    public void showActionSheet() {
        // The two extra buttons arrive in onOtherButtonClick as index 0 for the camera and index 1
        // for the gallery; Cancel leads only to onDismiss.
        ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("Take a new photo", "Choose from existing")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    // Action Sheet button Click Listener
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index == 0) {
            // A timestamped name of the form yyyyMMddHHmmss_image.jpg keeps each capture in its
            // own file at the root of external storage.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String currentDateandTime = sdf.format(new Date());
            String tempImageName = currentDateandTime + "_image.jpg";
            SD_CARD_TEMP_DIR = Environment.getExternalStorageDirectory()
                    + java.io.File.separator + tempImageName;
            Intent takePictureFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image to that file, which is why the
            // camera result reads the file rather than the returned intent.
            takePictureFromCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(SD_CARD_TEMP_DIR)));
            startActivityForResult(takePictureFromCamera, RESULT_LOAD_CAM);
        } else if (index == 1) {
            Intent takePictureFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(takePictureFromGallery, RESULT_LOAD_IMAGE);
        }
    }

    // Action Sheet Dismiss Listener
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    // Action Sheet getting result from Camera ,Gallery
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result gives a content Uri. Its file path is looked up through the DATA
        // column, and the image is loaded from that path.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();

            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // Leaves the path null when the cursor has no row or no DATA column, and then
                    // the current image is kept.
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                } finally {
                    // Closing in finally releases the cursor even if reading the column throws.
                    cursor.close();
                }
            }

            if (picturePath != null) {
                File f = new File(picturePath);
                // The decoded bitmap is shown on the button and stored for submitEvent; if
                // decoding fails, neither changes.
                Bitmap bitmap = Utils.decodeFile(f);
                if (bitmap != null) {
                    eventImage.setImageBitmap(bitmap);
                    setCreateEventImage(bitmap);
                }
            }
        }
        // The returned intent is not checked here, because the output path was fixed before the
        // camera started.
        if (requestCode == RESULT_LOAD_CAM && resultCode == Activity.RESULT_OK) {
            if (SD_CARD_TEMP_DIR != null) {
                File f = new File(SD_CARD_TEMP_DIR);
                Bitmap bitmap = Utils.decodeFile(f);
                if (bitmap != null) {
                    eventImage.setImageBitmap(bitmap);
                    setCreateEventImage(bitmap);
                }
                // The temporary capture is deleted even when decoding fails, so only the in-memory
                // bitmap remains.
                f.delete();
            }
        }
    }

    // Getter and Setter For Event Image
    public Bitmap getCreateEventImage() {
        return createEventImage;
    }

    public void setCreateEventImage(Bitmap createEventImage) {
        this.createEventImage = createEventImage;
    }

    // Getter and Setter For Event Time
    public String getEventTimeForNotification() {
        // Holds the 12-hour start time set in submitEvent; null if the time did not parse.
        return eventTimeForNotification;
    }

    public void setEventTimeForNotification(String eventTimeForNotification) {
        this.eventTimeForNotification = eventTimeForNotification;
    }

    // Getter and Setter For Event Name
    public String getEventNameForNotification() {
        // Set from the name field during submitEvent and read back for the alarm intent.
        return eventNameForNotification;
    }

    public void setEventNameForNotification(String eventNameForNotification) {
        this.eventNameForNotification = eventNameForNotification;
    }

    // Getter and Setter For Event Image Link
    public String getEventImageLinkForNotification() {
        // Set only when submitEvent creates an image file for the event.
        return eventImageLinkForNotification;
    }

    public void setEventImageLinkForNotification(String eventImageLinkForNotification) {
        this.eventImageLinkForNotification = eventImageLinkForNotification;
    }

    // Getter and Setter For Event Date for News Feed
    public Date getEventDateForNewsFeed() {
        // Null until submitEvent parses a start date; eventInNewsFeed formats this value.
        return eventDateForNewsFeed;
    }

    public void setEventDateForNewsFeed(Date eventDateForNewsFeed) {
        this.eventDateForNewsFeed = eventDateForNewsFeed;
    }

    // Getter and Setter For Event ObjectID
    public String getEventObjectId() {
        // Null until the EventsMaster save succeeds; it is then used by the feed row and the push
        // payload.
        return eventObjectId;
    }

    public void setEventObjectId(String eventObjectId) {
        this.eventObjectId = eventObjectId;
    }

    // Getter and Setter For Feed Text
    public String getFeedText() {
        // Set in eventInNewsFeed before the feed save and reused as the push alert text.
        return feedText;
    }

    public void setFeedText(String feedText) {
        this.feedText = feedText;
    }

}
