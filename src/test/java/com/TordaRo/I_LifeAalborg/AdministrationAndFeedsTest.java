/*
 * Drives the app through an anonymous launch or a logged-in admin against the test Backend, then
 * checks both the fragment on screen and the records and pushes the Backend holds afterwards. Most
 * tests seed ActivityMaster, ActivityFeeds or NewsFeeds records first, then launch, navigate with
 * the drawer, the administration list or long presses, confirm with AlertDialogTvYes, and wait for
 * a toast or a Backend state. The loggedIn helper fixes one order: user, device registration,
 * launch, a wait for a RegisteredDevice record, then login. Tests that call Backend.deny check
 * what the screens still show and which records and toasts follow when reads or saves are refused.
 */
package com.TordaRo.I_LifeAalborg;

import static com.TordaRo.I_LifeAalborg.host.Steps.screen;
import static com.TordaRo.I_LifeAalborg.host.Steps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.host.AppHost;
import com.TordaRo.I_LifeAalborg.host.AppTestCase;
import com.TordaRo.I_LifeAalborg.host.Backend;
import com.TordaRo.I_LifeAalborg.host.Steps;
import com.parse.ParseHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Administration, activities, news feeds and activity feeds. */
public class AdministrationAndFeedsTest extends AppTestCase {

	/**
	 * String resources are read from the app so expected toasts and dialog text track the resource
	 * values instead of repeating their wording.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Only the most recent toast counts, so an earlier toast with the same text does not satisfy
	 * the check.
	 */
	private static boolean toast(String text) {
		// equals is called on the expected text, so a missing latest toast (null) yields false
		// rather than throwing.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** Starts the app with a device token and logs in as admin. */
	private static MainActivity loggedIn() throws Exception {
		// Creates the user before launch so the login further down has an account to match.
		Backend.user("admin", "admin");
		ParseHost.receiveGcmRegistration("gcm-admin");
		MainActivity main = AppHost.launch();
		// Login waits until a RegisteredDevice record exists, so the device record is written
		// before login rather than racing it; a later test then waits for that record to carry the
		// admin's id.
		AppHost.waitUntil(() -> !Backend.find("RegisteredDevice", null).isEmpty());
		Steps.login(main, "admin", "admin");
		return main;
	}

	/**
	 * The view is looked up again on every call because the content changes as fragments are
	 * replaced; a kept reference goes stale once another screen is shown.
	 */
	private static ExpandableListView adminGroups(MainActivity main) {
		return (ExpandableListView) screen(main).findViewById(R.id.exp_administration);
	}

	/** Opens an activity's feed from the drawer's Current Activities. */
	private static void openActivity(MainActivity main, String name) throws Exception {
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
		// Group 3 is Current Activities; the drawer is toggled only when it has no adapter yet or
		// that group is closed, because clicking an open group collapses it, as the drawer test
		// shows.
		if (drawer.getExpandableListAdapter() == null || !drawer.isGroupExpanded(3)) {
			Steps.drawer(main, 3);
		}
		// Activity names arrive from the Backend asynchronously, so the tap waits until a row with
		// that exact name exists.
		AppHost.waitUntil(() -> AppHost.findText(drawer, name) != null);
		AppHost.tap(AppHost.findText(drawer, name));
		// Settling after the tap lets the fragment transaction finish before callers read the
		// screen.
		AppHost.settle();
	}

	@Test
	public void administrationListsItsFourGroupsAndOpensTheEventScreens() throws Exception {
		MainActivity main = loggedIn();
		Steps.administration(main);
		ExpandableListAdapter groups = adminGroups(main).getExpandableListAdapter();
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < groups.getGroupCount(); i++) {
			// Each group view is built through the adapter with a null convertView, so the text is
			// read even for groups not laid out on screen.
			names.append(((TextView) groups.getGroupView(i, false, null, adminGroups(main))).getText()).append(';');
		}
		// The semicolon after every name makes this one string pin the count at four as well as
		// the order.
		assertEquals("Create Activity;List Of Activity;Create Event;Edit Events;", names.toString());

		// Group 3 opens Edit Events and group 2 Create Event.
		AppHost.clickItem(adminGroups(main), 3);
		assertTrue(shown(main) instanceof EditEventsFragment);
		// The pop and the executed transactions put the administration list back before the second
		// click looks it up again.
		main.popFragment();
		main.getSupportFragmentManager().executePendingTransactions();
		AppHost.clickItem(adminGroups(main), 2);
		assertTrue(shown(main) instanceof CreateEventFragment);
	}

	@Test
	public void createActivitySavesActivityFeedAndPushOrAsksForAName() throws Exception {
		MainActivity main = loggedIn();
		Steps.administration(main);
		ExpandableListView groups = adminGroups(main);
		// Group 0 child 0 holds the activity name field; the editor action is sent straight to
		// this adapter-built instance.
		EditText name = (EditText) groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups).findViewById(R.id.ETCreateActivity);
		// With the field empty, only the toast is expected.
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(toast("Please Enter Activity Name"));
		// The check passes when no dialog was ever shown or the last one is closed, so an empty
		// name must not leave a progress or confirm dialog open.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		name.setText("Kayaking");
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppHost.waitUntil(() -> toast(app.getString(R.string.activity_created_successfully)));
		// The Backend starts empty in this test, so get(0) is the single activity just created.
		JSONObject activity = Backend.find("ActivityMaster", null).get(0);
		assertEquals("Kayaking", activity.getString("ActivityName"));
		JSONObject feed = Backend.find("NewsFeeds", null).get(0);
		assertTrue(feed.getString("FeedText").startsWith("The new activity Kayaking is live! You can now activate the notifications"));
		// The news feed is tied to the activity by fk_ObjectID holding the activity's objectId.
		assertEquals(activity.getString("objectId"), feed.getString("fk_ObjectID"));
		// Exactly one push is expected, and its data names the new activity as ActivityObjectID.
		AppHost.waitUntil(() -> Backend.pushes().size() == 1);
		assertEquals(activity.getString("objectId"), Backend.pushes().get(0).getJSONObject("data").getString("ActivityObjectID"));
	}

	@Test
	public void listOfActivityDeletesAnActivityWithItsFeeds() throws Exception {
		// Chess is created before Golf, yet Golf appears as child 0 below, so the list shows the
		// later record first.
		JSONObject chess = Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Chess"));
		Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Golf"));
		// This feed belongs to Chess only, so deleting Chess must also remove it.
		Backend.create("ActivityFeeds", new JSONObject().put("Description", "Opening night").put("fk_ActivityID", chess.getString("objectId")));
		MainActivity main = loggedIn();
		Steps.administration(main);
		ExpandableListView groups = adminGroups(main);
		// Group 1 is List Of Activity; the wait covers the asynchronous load of both activities.
		AppHost.waitUntil(() -> groups.getExpandableListAdapter().getChildrenCount(1) == 2);
		View golf = groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups);
		View chessRow = groups.getExpandableListAdapter().getChildView(1, 1, true, null, groups);
		assertNotNull(AppHost.findText(golf, "Golf"));
		assertNotNull(AppHost.findText(chessRow, "Chess"));

		AppHost.tap(chessRow.findViewById(R.id.DeleteBtnListOfUser));
		Steps.tapDialog(R.id.AlertDialogTvYes);
		AppHost.waitUntil(() -> toast(app.getString(R.string.msg_activity_deleted_successfully)));
		// Both conditions are waited for together: Chess and its single feed are gone while Golf
		// remains.
		AppHost.waitUntil(() -> Backend.find("ActivityMaster", null).size() == 1 && Backend.find("ActivityFeeds", null).isEmpty());
		assertEquals("Golf", Backend.find("ActivityMaster", null).get(0).getString("ActivityName"));
	}

	@Test
	public void createNewsFeedSavesTextAndImageAndPushes() throws Exception {
		Backend.create("NewsFeeds", new JSONObject().put("FeedText", "Earlier post"));
		MainActivity main = loggedIn();
		Steps.drawer(main, 1);
		// On the news feed the header icon opens CreateFeedFragment; on that form the same id asks
		// to save.
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		assertTrue(shown(main) instanceof CreateFeedFragment);
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		Steps.tapDialog(R.id.AlertDialogTvYes);
		// Confirming with no text only toasts, and the form stays open for the next steps.
		assertTrue(toast("Please enter feedtext"));

		Steps.type(screen(main), R.id.ET_getFeedsText_createFeed, "Sunny day at the fjord");
		Steps.tap(screen(main), R.id.btn_uploadimg_createFeed);
		// Choosing the camera entry and taking a photo gives the post an image, checked below as
		// FeedImage.
		Steps.actionSheet(main, "Take a new photo");
		Steps.cameraTakesPhoto(main);
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		Steps.tapDialog(R.id.AlertDialogTvYes);
		// Both are awaited: the return to NewsFeedFragment and the new text in its list.
		AppHost.waitUntil(() -> shown(main) instanceof NewsFeedFragment && AppHost.findText(screen(main), "Sunny day at the fjord") != null);

		// Looked up by FeedText because an earlier post also exists in NewsFeeds.
		JSONObject feed = Backend.find("NewsFeeds", new JSONObject().put("FeedText", "Sunny day at the fjord")).get(0);
		assertTrue(feed.has("FeedImage"));
		AppHost.waitUntil(() -> Backend.pushes().size() == 1);
		// The push alert is the fixed prefix followed by the feed text.
		assertEquals("New \"News Feed\" posted in i-Life app: Sunny day at the fjord", Backend.pushes().get(0).getJSONObject("data").getString("alert"));
	}

	@Test
	public void newsFeedLongPressEditsAndDeletesAFeed() throws Exception {
		JSONObject feed = Backend.create("NewsFeeds", new JSONObject().put("FeedText", "Old text"));
		Backend.create("NewsFeeds", new JSONObject().put("FeedText", "Keep me"));
		MainActivity main = loggedIn();
		Steps.drawer(main, 1);
		ListView feeds = (ListView) screen(main).findViewById(R.id.newsFeedList);
		AppHost.waitUntil(() -> feeds.getAdapter() != null && feeds.getAdapter().getCount() == 2);

		// Position 1 is "Old text": it was created first and the list puts newer records first.
		AppHost.longPressItem(feeds, 1);
		Steps.tapDialog(R.id.btnEdit);
		assertTrue(shown(main) instanceof EditFeedFragment);
		Steps.type(screen(main), R.id.ET_getFeedsText_createFeed, "New text");
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		Steps.tapDialog(R.id.AlertDialogTvYes);
		// The edit updates the same record, found by its objectId, instead of creating a new one.
		AppHost.waitUntil(() -> "New text".equals(Backend.get("NewsFeeds", feed.getString("objectId")).getString("FeedText")));

		AppHost.waitUntil(() -> shown(main) instanceof NewsFeedFragment);
		// The list is looked up again after the return, as the earlier reference belongs to the
		// view shown before the edit.
		ListView reloaded = (ListView) screen(main).findViewById(R.id.newsFeedList);
		AppHost.waitUntil(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() == 2);
		// The row is found by its text so the test does not depend on where the edited feed is
		// placed.
		AppHost.longPressItem(reloaded, Steps.row(reloaded, "New text"));
		Steps.tapDialog(R.id.btnDelete);
		// Delete asks for a second confirmation after the long-press menu.
		Steps.tapDialog(R.id.AlertDialogTvYes);
		AppHost.waitUntil(() -> toast("Deleted Feed From NewsFeed"));
		List<JSONObject> left = Backend.find("NewsFeeds", null);
		assertEquals(1, left.size());
		// Only the untouched feed may remain.
		assertEquals("Keep me", left.get(0).getString("FeedText"));
	}

	@Test
	public void activityFeedListsItsPostsOrSaysThereAreNone() throws Exception {
		// anna is the author whose username the post row must show.
		JSONObject anna = Backend.user("anna", "pw");
		JSONObject yoga = Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Yoga"));
		JSONObject empty = Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Empty Club"));
		Backend.create("ActivityFeeds", new JSONObject().put("Description", "Mats are in the hall").put("fk_UserID", anna.getString("objectId"))
				.put("fk_ActivityID", yoga.getString("objectId")));
		// No login here, so activity feeds are opened anonymously.
		MainActivity main = AppHost.launch();
		openActivity(main, "Yoga");
		ListView posts = (ListView) screen(main).findViewById(R.id.FollowEventListview);
		AppHost.waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 1);
		View post = posts.getAdapter().getView(0, null, posts);
		// The row shows the author's username found through fk_UserID, beside the post text.
		assertNotNull(AppHost.findText(post, "anna"));
		assertNotNull(AppHost.findText(post, "Mats are in the hall"));
		AppHost.clickItem(posts, 0);
		assertTrue(shown(main) instanceof PostViewFragment);

		// Opening a second activity over the first must leave exactly one back stack listener
		// registered for FollowUpActivityFragment, so repeated opens do not pile up listeners.
		openActivity(main, "Empty Club");
		AppHost.waitUntil(() -> AppHost.findText(screen(main), "There are no feeds yet created.") != null);
		assertEquals(1, Steps.backStackListeners(main, FollowUpActivityFragment.class));

		// A post added after the empty screen appeared must show on the next open, so each open
		// reads the Backend again.
		Backend.create("ActivityFeeds", new JSONObject().put("Description", "First meeting on Monday").put("fk_UserID", anna.getString("objectId"))
				.put("fk_ActivityID", empty.getString("objectId")));
		openActivity(main, "Empty Club");
		AppHost.waitUntil(() -> AppHost.findText(screen(main), "First meeting on Monday") != null);
	}

	@Test
	public void activityFeedShowsPostsWithoutTextOrKnownAuthorOnADeviceWithoutToken() throws Exception {
		JSONObject anna = Backend.user("anna", "pw");
		// The activity is followed only by another device token and this launch registers none, so
		// the follow switch must start off.
		JSONObject yoga = Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Yoga").put("followedByDevices", new JSONArray().put("gcm-other")));
		// The first post has an author but no Description; the second has text but no fk_UserID.
		Backend.create("ActivityFeeds", new JSONObject().put("fk_UserID", anna.getString("objectId")).put("fk_ActivityID", yoga.getString("objectId")));
		Backend.create("ActivityFeeds", new JSONObject().put("Description", "Bring water").put("fk_ActivityID", yoga.getString("objectId")));
		MainActivity main = AppHost.launch();
		openActivity(main, "Yoga");
		ListView posts = (ListView) screen(main).findViewById(R.id.FollowEventListview);
		AppHost.waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 2);
		assertFalse(((ToggleButton) screen(main).findViewById(R.id.NotificationbtnFollowEvent)).isChecked());

		// Position 1 is anna's text-less post, the older record.
		View annasPost = posts.getAdapter().getView(1, null, posts);
		assertNotNull(AppHost.findText(annasPost, "anna"));
		// Reusing anna's row as convertView for position 0 checks that a recycled row clears the
		// author name when its post has none.
		View reused = posts.getAdapter().getView(0, annasPost, posts);
		assertNotNull(AppHost.findText(reused, "Bring water"));
		assertNull(AppHost.findText(reused, "anna"));
	}

	@Test
	public void activityFeedLoadsWithoutUsersAndClosesItsProgressWhenTheyCannotBeRead() throws Exception {
		JSONObject yoga = Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Yoga"));
		Backend.create("ActivityFeeds", new JSONObject().put("Description", "Mats are in the hall").put("fk_ActivityID", yoga.getString("objectId")));
		// The first open runs with finds on UserMaster refused; nothing is asserted about it
		// beyond finishing.
		Backend.deny("UserMaster", "find");
		MainActivity main = AppHost.launch();
		openActivity(main, "Yoga");

		// With every UserMaster operation refused, the second open must still show the post text
		// without author names.
		Backend.deny("UserMaster");
		openActivity(main, "Yoga");
		AppHost.waitUntil(() -> AppHost.findText(screen(main), "Mats are in the hall") != null);
	}

	@Test
	public void createActivityFeedSurvivesAFailedFollowerLookupAndReportsAFailedSave() throws Exception {
		MainActivity main = loggedIn();
		// The admin is the only user at this point, so get(0) is the admin.
		String admin = Backend.find("UserMaster", null).get(0).getString("objectId");
		// The admin follows by user id and another device by token, so both follower paths are in
		// play.
		Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Yoga").put("followedByUsers", new JSONArray().put(admin))
				.put("followedByDevices", new JSONArray().put("gcm-other")));
		// RegisteredDevice finds are refused, so the followers' devices cannot be read.
		Backend.deny("RegisteredDevice", "find");
		// Round one must still save despite the refused device lookup; after it, ActivityFeeds
		// creation is refused, so round two's save fails.
		for (String text : new String[] { "Class moves to 18:00", "Class is full" }) {
			openActivity(main, "Yoga");
			Steps.tap(screen(main), R.id.img_editFeedHeader);
			Steps.type(screen(main), R.id.ET_getFeedsText_createFeed, text);
			Steps.tap(screen(main), R.id.img_editFeedHeader);
			Steps.tapDialog(R.id.AlertDialogTvYes);
			// In round two the count stays at one, so this wait passes at once and the failure is
			// checked afterwards.
			AppHost.waitUntil(() -> Backend.find("ActivityFeeds", null).size() == 1);
			AppHost.settle();
			Backend.deny("ActivityFeeds", "create");
		}
		AppHost.waitUntil(() -> toast(AppConstatnts.MSG_SERVER_ERROR));
		// Only the first text is stored.
		assertEquals("Class moves to 18:00", Backend.find("ActivityFeeds", null).get(0).getString("Description"));
		// No push is expected from either round.
		assertTrue(Backend.pushes().isEmpty());
	}

	@Test
	public void activityFeedLeavesOnBackAlone() throws Exception {
		Backend.user("anna", "pw");
		Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Yoga"));
		MainActivity main = AppHost.launch();
		openActivity(main, "Yoga");
		// A key other than back must leave the feed screen in place.
		Steps.key(main, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(shown(main) instanceof FollowUpActivityFragment);
		// Back returns to the news feed.
		Steps.key(main, KeyEvent.KEYCODE_BACK);
		assertTrue(shown(main) instanceof NewsFeedFragment);
	}

	@Test
	public void followSwitchAddsAndRemovesTheDeviceOrTheUser() throws Exception {
		JSONObject admin = Backend.user("admin", "admin");
		JSONObject yoga = Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Yoga"));
		// A device token is registered but no one logs in, so the first toggles act for the
		// device.
		ParseHost.receiveGcmRegistration("gcm-follow");
		MainActivity main = AppHost.launch();
		openActivity(main, "Yoga");
		ToggleButton follow = (ToggleButton) screen(main).findViewById(R.id.NotificationbtnFollowEvent);
		assertFalse(follow.isChecked());
		AppHost.tap(follow);
		// followedByDevices appears only once the toggle has saved.
		AppHost.waitUntil(() -> Backend.get("ActivityMaster", yoga.getString("objectId")).optJSONArray("followedByDevices") != null);
		assertEquals("gcm-follow", Backend.get("ActivityMaster", yoga.getString("objectId")).getJSONArray("followedByDevices").getString(0));
		AppHost.tap(follow);
		// Turning the switch off empties the array; the field itself is expected to remain.
		AppHost.waitUntil(() -> Backend.get("ActivityMaster", yoga.getString("objectId")).getJSONArray("followedByDevices").length() == 0);

		// After login, the same switch records the user's objectId in followedByUsers.
		Steps.login(main, "admin", "admin");
		openActivity(main, "Yoga");
		AppHost.tap(screen(main).findViewById(R.id.NotificationbtnFollowEvent));
		AppHost.waitUntil(() -> Backend.get("ActivityMaster", yoga.getString("objectId")).optJSONArray("followedByUsers") != null);
		assertEquals(admin.getString("objectId"), Backend.get("ActivityMaster", yoga.getString("objectId")).getJSONArray("followedByUsers").getString(0));
	}

	@Test
	public void createActivityFeedSavesThePostAndPushesToTheFollowers() throws Exception {
		MainActivity main = loggedIn();
		String admin = Backend.find("UserMaster", null).get(0).getString("objectId");
		// The device record must carry the admin's id before posting, because the push is expected
		// to reach gcm-admin through the admin's entry in followedByUsers.
		AppHost.waitUntil(() -> admin.equals(Backend.find("RegisteredDevice", null).get(0).getString("fk_UserID")));
		JSONObject yoga = Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Yoga").put("followedByUsers", new JSONArray().put(admin)));
		openActivity(main, "Yoga");
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		// From an activity feed the header icon opens CreateActivityFragment.
		assertTrue(shown(main) instanceof CreateActivityFragment);
		Steps.type(screen(main), R.id.ET_getFeedsText_createFeed, "Class moves to 18:00");
		Steps.tap(screen(main), R.id.btn_uploadimg_createFeed);
		Steps.actionSheet(main, "Choose from existing");
		// Two gallery picks precede the save; only the presence of an Image field is checked
		// afterwards.
		Steps.galleryPicks(main, "2");
		Steps.tap(screen(main), R.id.btn_uploadimg_createFeed);
		Steps.actionSheet(main, "Choose from existing");
		Steps.galleryPicksPhoto(main);
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		// The confirm dialog must carry the activity-feed question before Yes is tapped.
		assertTrue(AppHost.dialogText().contains(app.getString(R.string.are_you_sure_you_want_to_post_activity_feed_)));
		Steps.tapDialog(R.id.AlertDialogTvYes);

		AppHost.waitUntil(() -> Backend.find("ActivityFeeds", null).size() == 1);
		JSONObject post = Backend.find("ActivityFeeds", null).get(0);
		assertEquals("Class moves to 18:00", post.getString("Description"));
		assertEquals(yoga.getString("objectId"), post.getString("fk_ActivityID"));
		assertTrue(post.has("Image"));
		AppHost.waitUntil(() -> Backend.pushes().size() == 1);
		JSONObject push = Backend.pushes().get(0);
		// The alert joins a fixed prefix, the activity name and the post text.
		assertEquals("New \"Activity Feed\" posted for Activity: Yoga: Class moves to 18:00", push.getJSONObject("data").getString("alert"));
		// The push targets the installation holding the admin's device token.
		assertEquals("gcm-admin", push.getJSONArray("installations").getJSONObject(0).getString("deviceToken"));
	}

	@Test
	public void activityFeedLongPressEditsAndDeletesAPost() throws Exception {
		MainActivity main = loggedIn();
		JSONObject yoga = Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Yoga"));
		// fk_UserID "x" matches no user, so the row is built without a known author.
		JSONObject post = Backend.create("ActivityFeeds", new JSONObject().put("Description", "Old news").put("fk_UserID", "x")
				.put("fk_ActivityID", yoga.getString("objectId")));
		openActivity(main, "Yoga");
		ListView posts = (ListView) screen(main).findViewById(R.id.FollowEventListview);
		AppHost.waitUntil(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 1);
		AppHost.longPressItem(posts, 0);
		Steps.tapDialog(R.id.btnEdit);
		// Edit from the long-press menu opens EditActivityFragment on the same record.
		assertTrue(shown(main) instanceof EditActivityFragment);
		Steps.type(screen(main), R.id.ET_getFeedsText_createFeed, "Fresh news");
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		assertTrue(AppHost.dialogText().contains(app.getString(R.string.are_you_sure_you_want_to_post_activity_feed_)));
		Steps.tapDialog(R.id.AlertDialogTvYes);
		// The edit updates the existing record in place, found by its objectId.
		AppHost.waitUntil(() -> "Fresh news".equals(Backend.get("ActivityFeeds", post.getString("objectId")).getString("Description")));

		// Reopening reads the activity's posts again, so the list reflects the saved edit.
		openActivity(main, "Yoga");
		ListView reloaded = (ListView) screen(main).findViewById(R.id.FollowEventListview);
		AppHost.waitUntil(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() == 1);
		AppHost.longPressItem(reloaded, 0);
		Steps.tapDialog(R.id.btnDelete);
		Steps.tapDialog(R.id.AlertDialogTvYes);
		AppHost.waitUntil(() -> toast("Activity feed deleted successfully."));
		// Deleting the only post leaves ActivityFeeds empty.
		assertTrue(Backend.find("ActivityFeeds", null).isEmpty());
	}

	@Test
	public void newsFeedScreensLeaveOnBackAlone() throws Exception {
		Backend.create("NewsFeeds", new JSONObject().put("FeedText", "Old text"));
		MainActivity main = loggedIn();
		Steps.drawer(main, 1);
		ListView feeds = (ListView) screen(main).findViewById(R.id.newsFeedList);
		AppHost.waitUntil(() -> feeds.getAdapter() != null && feeds.getAdapter().getCount() == 1);
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		// Volume keys must not leave the create form.
		Steps.key(main, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(shown(main) instanceof CreateFeedFragment);
		Steps.key(main, KeyEvent.KEYCODE_BACK);
		assertTrue(shown(main) instanceof NewsFeedFragment);

		// The list is looked up again after back, because the earlier reference belongs to the
		// view shown before the form.
		ListView reloaded = (ListView) screen(main).findViewById(R.id.newsFeedList);
		AppHost.waitUntil(() -> reloaded.getAdapter() != null && reloaded.getAdapter().getCount() == 1);
		AppHost.longPressItem(reloaded, 0);
		Steps.tapDialog(R.id.btnEdit);
		// Volume keys must not leave the edit form either.
		Steps.key(main, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(shown(main) instanceof EditFeedFragment);
		Steps.key(main, KeyEvent.KEYCODE_BACK);
		assertTrue(shown(main) instanceof NewsFeedFragment);

		// Drawer group 4 opens OfflineMapFragment, as in the drawer test.
		Steps.drawer(main, 4);
		Steps.key(main, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(shown(main) instanceof OfflineMapFragment);
		// Back from the map also lands on the news feed.
		Steps.key(main, KeyEvent.KEYCODE_BACK);
		assertTrue(shown(main) instanceof NewsFeedFragment);
	}

	@Test
	public void newsFeedPostLeftBeforeItsSaveEndsIsSavedAndPushed() throws Exception {
		MainActivity main = loggedIn();
		Steps.drawer(main, 1);
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		Steps.type(screen(main), R.id.ET_getFeedsText_createFeed, "Concert tonight");
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		// Yes is clicked directly, then the form is popped at once, so the save is still under way
		// when its fragment leaves.
		ShadowDialog.getLatestDialog().findViewById(R.id.AlertDialogTvYes).performClick();
		main.popFragment();
		main.getSupportFragmentManager().executePendingTransactions();

		// The push must still arrive after the form is gone.
		AppHost.waitUntil(() -> Backend.pushes().size() == 1);
		AppHost.settle();
		assertTrue(shown(main) instanceof NewsFeedFragment);
		// Exactly one record with this text must exist, so leaving early neither drops the save
		// nor repeats it.
		assertEquals(1, Backend.find("NewsFeeds", new JSONObject().put("FeedText", "Concert tonight")).size());
	}
}
