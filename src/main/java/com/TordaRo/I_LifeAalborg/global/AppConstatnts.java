/*
 * Gathers the app's shared constants as static final fields of one class: a log tag, service keys,
 * fragment tags, user-facing messages, screen titles, drawer labels, date patterns, bundle and
 * preference keys, timeouts, and Parse class and column names. There is no state and no call
 * order. Every String field here is a compile-time constant that Java copies into each class that
 * reads it, so changing a value means recompiling those classes, not just this one. Several values
 * are repeated on purpose or by coincidence, which ties separate names to one stored key.
 */
package com.TordaRo.I_LifeAalborg.global;

/**
 * This file contains all the constants used through out the application.
 * 
 */
public class AppConstatnts {

    /**
     * One shared tag, so every log line from the app can be filtered with a single string.
     */
    public static final String TAG = "**i_life_app**";

    /**
     * The Parse application id and client key go together; both must belong to the same Parse app
     * on the server, or requests to that app will fail.
     */
    public static final String I_LIFE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
    public static final String I_LIFE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
    public static final String I_LIFE_BUG_SENSE_KEY = "YOUR_BUGSENSE_KEY";

    /**
     * Fragment tags work as lookup keys, so each one must stay unique; two fragments sharing a tag
     * would be indistinguishable when found by tag.
     */
    public static final String TAG_FRAGMENT_NEWS_FEED = "newsFeedFragment";
    public static final String TAG_FRAGMENT_EVENTS = "eventsFragment";
    public static final String TAG_FRAGMENT_OFFLINE_MAP = "offlineMapFragment";
    public static final String TAG_FRAGMENT_ABOUT_US = "aboutUsFragment";

    public static final String TAG_FRAGMENT_SETTINGS = "settingFragment";
    public static final String TAG_FRAGMENT_FOLLOW_UP = "followUpActivityFragment";

    /**
     * These texts are shown to the user as they are, and the embedded \n starts a second line in
     * the displayed message.
     */
    public static final String MSG_VALIDATION_ERROR_ALL_FIELD = "All Fieds are mendatory, \n Please fill all details";
    public static final String MSG_VALIDATION_ERROR_PASSWORD_MISMATCH = "Password Mismatch!!!";
    public static final String MSG_NETWORK_ERROR = "No internet connection. Please check your settings and then try again.";
    public static final String MSG_SERVER_ERROR = "Sorry, the i-Life server is temporarily not available. Please try back again later.";
    public static final String MSG_NEWS_FEED_NO_FEEDS_CREATED = "There are no feeds yet created.";
    public static final String MSG_LOADING = "Loading";
    public static final String MSG_CREATE_ACTIVITY_BLANK_FIELD = "Please Enter Activity Name";
    public static final String MSG_CREATE_EVENT_PROGRESS = "Creating Event";
    public static final String MSG_CREATE_EVENT_SUCCESSFULL = "Event Created Successfully";
    public static final String MSG_UPDATED_SUCCESSFULLY = "Updated Successfully";
    public static final String MSG_NO_IMAGE_FOUND = "No Image Found.";
    public static final String MSG_SUCCESS_EVENT_DELETED = "Event Deleted Successfully";
    public static final String MSG_DEVICE_REGISTERED = "Device Registred in RegistredDevice Table Successfully";

    /**
     * Screen titles and drawer labels are separate constants even where the text matches, as with
     * Offline Map, so one can be renamed without changing the other.
     */
    public static final String FRAGMENT_LOGIN = "Sign In";
    public static final String FRAGMENT_ACCOUNTS = "Accounts";
    public static final String FRAGMENT_ADMINISTRATION = "Administration";
    public static final String FRAGMENT_LIST_OF_USERS = "List of User";

    public static final String FRAGMENT_NEWSFEED = "I-Life";
    public static final String FRAGMENT_CREATE_ACTIVITY_FEED = "Create Activity Feed";
    public static final String FRAGMENT_EVENTS = "Event Calendar";
    public static final String FRAGMENT_CREATE_EVENT = "Create Event";
    public static final String FRAGMENT_EDIT_EVENT = "Edit Event";
    public static final String FRAGMENT_EDIT_EVENTS = "Edit Events";
    public static final String FRAGMENT_VIEW_EVENT = "View Event";
    public static final String FRAGMENT_OFFLINE_MAP = "Offline Map";
    public static final String FRAGMENT_ABOUTUS = "About Us";
    public static final String FRAGMENT_SETTINGS = "Settings";

    public static final String DRAWER_NEWSFEED = "News Feed";
    public static final String DRAWER_EVENTS = "Events";
    public static final String DRAWER_CURRENT_ACTIVITIES = "Current Activities";
    public static final String DRAWER_OFFLINE_MAP = "Offline Map";
    public static final String DRAWER_ABOUTUS = "About Us";
    public static final String DRAWER_SETTINGS = "Settings";

    /**
     * In Java date pattern letters, hh is the 12-hour clock (01 to 12), so the trailing a, the
     * AM/PM marker, is needed to tell morning from afternoon; the event variants split the same
     * layout into a date part and a time part.
     */
    public static final String DATE_STYLE_NEWSFEED = "dd MMM, yyyy hh:mm a";
    public static final String DATE_STYLE_NEWS_FEED_EVENT = "dd MMM, yyyy";
    public static final String TIME_STYLE_NEWS_FEED_EVENT = "hh:mm a";

    /**
     * The \n breaks the confirmation prompt after "create" when it is displayed.
     */
    public static final String ALERT_MSG_CREATE_EVENT = "Are you sure you want to create \nevent?";
    public static final String ALERT_MSG_ACTION_SHEET_CAMERA_OPTION = "Take a new photo";
    public static final String ALERT_MSG_ACTION_SHEET_GALLERY_OPTION = "Choose from existing";
    public static final String ALERT_MSG_ACTION_CANCEL_OPTION = "Cancel";


    /**
     * Extras keys only match if the sender and receiver use the same constant, and keys put into
     * one bundle must differ or the later put replaces the earlier value.
     */
    public static final String INTENT_PARAMS_END_TIME_PICKER = "endTimePicker";
    public static final String INTENT_PARAMS_START_TIME_PICKER = "startTimePicker";
    public static final String INTENT_PARAMS_START_DATE_PICKER = "startDatePicker";
    public static final String INTENT_PARAMS_END_DATE_PICKER = "endDatePicker";
    public static final String INTENT_PARAMS_LOCAL_NOTIFICATION = "haveLocalNofication";
    public static final String INTENT_PARAMS_PUSH_NOTIFICATION = "pushNotification";
    public static final String INTENT_PARAMS_PUSH_FROM_CREATE_FEED = "pushFromCreateFeed";
    public static final String INTENT_PARAMS_PUSH_FROM_CREATE_ACTIVITY = "pushFromCreateActivity";
    // params to bundle view event details
    public static final String INTENT_PARAMS_EVENT_OBJECT_ID = "eventObjectID";

    /**
     * Each value here is distinct, so any mix of these keys can share one bundle without
     * overwriting.
     */
    public static final String PARAM_LIST_POSITION = "listPosition";
    public static final String PARAM_POST_FROM_ACTIVTY = "activityPost";
    public static final String PARAM_POST_FROM_EVENT = "eventPost";
    public static final String PARAM_POST_FROM_NEWS_FEED = "newsFeedPost";
    public static final String PARAM_POST_FROM_CURRENT_ACTIVITY = "currentActivityPost";
    public static final String PARAM_FEED_TEXT = "feedText";
    public static final String PARAM_FEED_USERNAME = "feedUsername";
    public static final String PARAM_FEED_IMAGE = "feedImage";
    public static final String PARAM_IMAGE_LINK = "imageLink";
    public static final String PARAM_FEED_TIME = "feedTime";

    public static final String PARAM_VIEW_EVENT_NAME = "viewEventName";
    public static final String PARAM_VIEW_EVENT_DESC = "viewEventDesc";
    public static final String PARAM_VIEW_EVENT_IMAGE = "viewEventImage";
    public static final String PARAM_VIEW_EVENT_START_TIME = "viewEventStartTime";
    public static final String PARAM_VIEW_EVENT_END_TIME = "viewEventEndTime";
    public static final String PARAM_VIEW_EVENT_NOTIFICATION_ID = "viewEventNotificationID";
    public static final String PARAM_VIEW_EVENT_OBJECT_ID = "viewEventObjectID";
    public static final String PARAM_VIEW_EVENT_IMAGE_BITMAP = "viewEventImageBitmap";
    public static final String PARAM_EVENT_NOTIFICATION_TIME = "eventNotificationTime";
    public static final String PARAM_EVENT_NOTIFICATION_NAME = "eventNotificationName";

    public static final String PARAM_EDIT_FEED_IMAGE = "editFeedImage";
    public static final String PARAM_EDIT_FEED_DESCRIPTION = "editFeedDesc";
    public static final String PARAM_EDIT_FEED_OBJECT_ID = "editFeedObjectId";
    public static final String PARAM_EDIT_ACTIVITY_FK_ACTIVITY_ID = "editFkActivityID";
    public static final String PARAM_ACTIVITY_NAME = "activityName";

    /**
     * Preference keys name entries stored on the device, so renaming a value makes previously
     * saved entries unreachable under the new key.
     */
    public static final String PREFS_KEY_TOGGLE_FOLLOW = "followToggle";

    public static final String PREFS_KEY_IS_USER_LOGIN = "isUserLogin";
    public static final String PREFS_KEY_LOGIN_USER_NAME = "loginUserName";
    public static final String PREFS_KEY_IS_DEVICE_TOKEN = "isDeviceToken";
    public static final String PREFS_KEY_IS_REGISTERED = "isRegistered";
    public static final String PREFS_KEY_DEVICE_TOKEN = "deviceToken";
    public static final String PREFS_KEY_CURRENT_LATITUDE = "currentLatitude";
    public static final String PREFS_KEY_CURRENT_LONGITUDE = "currentLongitude";
    public static final String PREFS_KEY_CURRENT_LOCATION_NAME = "currentLocationName";
    public static final String PREFS_KEY_APP_INSTALLED = "appInstalled";
    /**
     * PREFS_KEY_PARSE_OBJECT_ID and PREFS_CURRENT_USER_OBJECT_ID below are both "parseObjId", so
     * they read and write the same stored entry; changing one value alone splits them into two
     * entries.
     */
    public static final String PREFS_KEY_PARSE_OBJECT_ID = "parseObjId";
    public static final String PREFS_KEY_ABOUT_US_OBJECT_ID = "aboutUsObjectID";
    public static final String PREFS_KEY_USER_SHOULD_NOTIFY = "UserShouldNotify";
    /**
     * This value equals PARSE_FIELD_INSTALLATION_DEVICE_SHOULD_NOTIFY, but one keys local
     * preferences and the other a server column, so they may be changed independently.
     */
    public static final String PREFS_KEY_DEVICE_SHOULD_NOTIFY = "DeviceShouldNotify";

    public static final String PREFS_CURRENT_USER_OBJECT_ID = "parseObjId";
    public static final String PREFS_CURRENT_USERS_OWNER_ID = "UserOwnerID";
    /**
     * "Keyword" here differs in case from the server column "KeyWord" below; keys are
     * case-sensitive, so these are two different names.
     */
    public static final String PREFS_CONFIGURATION_KEYWORD = "Keyword";

    // local notification
    public static final Integer AFTER_REBOOT_TIME_OUT = 3000;
    /**
     * These are boxed Integer and Long values, so unlike the Strings they are not compile-time
     * constants and are read from this class at run time.
     */
    public static final Integer SPLASH_SCREEN_TIME_OUT = 3000;
    /**
     * Worked value: 1 * 60 * 60 = 3600 as an int, then * 1000L promotes the product to long,
     * giving 3,600,000, which is one hour in milliseconds.
     */
    public static final Long NOTIFICATION_BEFORE_ONE_HOUR = 1 * 60 * 60 * 1000L;

    // For Parse
    public static final String PARSE_COMMON_FIELD_OBJECT_ID = "objectId";
    /**
     * Column names must match the server's class and column names exactly, including case;
     * "objectId" and "createdAt" are the fields Parse adds to every object.
     */
    public static final String PARSE_COMMON_FIELD_FK_USER_ID = "fk_UserID";
    public static final String PARSE_COMMON_FIELD_CREATED_AT = "createdAt";
    // Parse Install Table
    public static final String PARSE_TABLE_INSTALLATION = "Installation";
    // Parse User Master Table
    public static final String PARSE_TABLE_USER_MASTER = "UserMaster";
    /**
     * These repeat the common "objectId" and "createdAt" names, so the user table's fields resolve
     * to the same Parse columns as the shared constants.
     */
    public static final String PARSE_FIELD_USER_MASTER_OBJECT_ID = "objectId";
    public static final String PARSE_FIELD_USER_MASTER_USER_NAME = "UserName";
    public static final String PARSE_FIELD_USER_MASTER_USER_PASSWORD = "Password";
    public static final String PARSE_FIELD_USER_MASTER_USER_OWNER_ID = "UserOwnerID";
    public static final String PARSE_FIELD_USER_MASTER_CREATED_AT = "createdAt";
    /**
     * The same "Should_Notify" column name is used on both the user table and the installation
     * table below, so the two rows carry a flag under one name.
     */
    public static final String PARSE_FIELD_USER_MASTER_USER_SHOULD_NOTIFY = "Should_Notify";
    // Parse Installation Table
    public static final String PARSE_FIELD_INSTALLATION_DEVICE_TOKEN = "deviceToken";
    public static final String PARSE_FIELD_INSTALLATION_SHOULD_NOTIFY = "Should_Notify";
    public static final String PARSE_FIELD_INSTALLATION_DEVICE_SHOULD_NOTIFY = "DeviceShouldNotify";
    // Parse Registered Device Table
    public static final String PARSE_TABLE_REGISTERED_DEVICE = "RegisteredDevice";
    /**
     * The column here is "DeviceToken", with a capital D, while the installation field is
     * "deviceToken", so code must pick the constant for the table it queries.
     */
    public static final String PARSE_FIELD_REGISTERED_DEVICE_DEVICETOKEN = "DeviceToken";
    // Parse News Feed Table
    public static final String PARSE_TABLE_NEWS_FEEDS = "NewsFeeds";
    public static final String PARSE_FIELD_NEWS_FEED_FEED_TEXT = "FeedText";
    public static final String PARSE_FIELD_NEWS_FEED_FEED_IMAGE = "FeedImage";
    public static final String PARSE_FIELD_NEWS_FEED_FEED_TIME = "FeedTime";
    /**
     * "fk_UserID" matches PARSE_COMMON_FIELD_FK_USER_ID, so either constant names the same column
     * on this table.
     */
    public static final String PARSE_FIELD_NEWS_FEED_FK_USER_ID = "fk_UserID";
    public static final String PARSE_FIELD_NEWS_FEED_FK_OBJECT_ID = "fk_ObjectID";
    // Parse Event Master Table
    public static final String PARSE_TABLE_EVENTMASTER = "EventsMaster";
    public static final String PARSE_FIELD_EVENT_MASTER_EVENT_NAME = "EventName";
    public static final String PARSE_FIELD_EVENT_MASTER_EVENT_DESCRIPTION = "EventDescription";
    public static final String PARSE_FIELD_EVENT_MASTER_EVENT_IMAGE = "EventImage";
    public static final String PARSE_FIELD_EVENT_MASTER_EVENT_STARTTIME = "EventStartTime";
    public static final String PARSE_FIELD_EVENT_MASTER_EVENT_ENDTIME = "EventEndTime";
    /**
     * The stored id pairs with PARAM_VIEW_EVENT_NOTIFICATION_ID, which lets a saved event be
     * linked back to the notification id recorded for it.
     */
    public static final String PARSE_FIELD_EVENT_MASTER_EVENT_LOCAL_NOTIFICATION_ID = "EventLocalNotificationId";
    // Parse ActivityFeeds Table
    public static final String PARSE_TABLE_ACTIVITY_FEEDS = "ActivityFeeds";
    /**
     * Activity feed rows point to their activity through this column; the activity's own id is its
     * "objectId" in ActivityMaster.
     */
    public static final String PARSE_FIELD_ACTIVITY_FEEDS_FK_ACTIVITY_ID = "fk_ActivityID";
    // Parse ActivityMaster Table
    public static final String PARSE_TABLE_ACTIVITY_MASTER = "ActivityMaster";
    public static final String PARSE_FIELD_ACTIVITY_MASTER_OBJECT_ID = "objectId";
    public static final String PARSE_FIELD_ACTIVITY_MASTER_ACTIVITY_NAME = "ActivityName";
    public static final String PARSE_FIELD_ACTIVITY_MASTER_FK_USER_ID = "fk_UserID";
    /**
     * Users and devices are listed in separate columns, so following an activity can be tracked
     * for a signed-in user or for a bare device.
     */
    public static final String PARSE_FIELD_ACTIVITY_MASTER_FOLLOWED_BY_USERS = "followedByUsers";
    public static final String PARSE_FIELD_ACTIVITY_MASTER_FOLLOWED_BY_DEVICES = "followedByDevices";
    // Parse AboutUs Table
    public static final String PARSE_TABLE_ABOUTUS = "AboutUs";
    public static final String PARSE_FIELD_ABOUT_US_TEXT = "AboutUsText";
    public static final String PARSE_FIELD_ABOUT_US_IMAGE = "AboutUsImage";
    // Parse Map KML File Table
    public static final String PARSE_TABLE_MAPKMLFILE = "MapKMLFile";
    /**
     * The map file is kept as a column on its own class, separate from the other content tables.
     */
    public static final String PARSE_FIELD_MAP_KML_FILE_KMLFILE = "KMLFile";
    // Parse Configuration Master Table
    public static final String PARSE_TABLE_CONFIGURATION_MASTER = "Configuration";
    /**
     * The server column is spelled "KeyWord", unlike the "Keyword" preference key above, so the
     * two strings must not be swapped.
     */
    public static final String PARSE_FIELD_CONFIGURATION_MASTER_KEYWORD = "KeyWord";

    /**
     * Boxed Integer used as a count cap of 10 for current activities.
     */
    public static final Integer LIMIT_CURRENT_ACTIVITY = 10;
}
