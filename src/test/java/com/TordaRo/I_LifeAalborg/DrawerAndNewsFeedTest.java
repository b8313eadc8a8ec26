/*
 * Checks the drawer and the news feed of an app launched without login, seeding Backend records
 * before launch and reading the fragment in content_frame after each tap. The drawer test maps
 * each group to the screen it opens and checks the order of Current Activities; the news feed test
 * opens each kind of row and checks that the image zoom dialog adds the post screen as a sensor
 * listener and that closing the dialog with back, or recreating the activity, removes it.
 */
package com.TordaRo.I_LifeAalborg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.TordaRo.I_LifeAalborg.host.AppHost;
import com.TordaRo.I_LifeAalborg.host.AppTestCase;
import com.TordaRo.I_LifeAalborg.host.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The drawer, and the news feed with the screens its rows open. */
public class DrawerAndNewsFeedTest extends AppTestCase {

	/**
	 * Returns whichever fragment fills content_frame, or null when none is attached.
	 */
	static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void drawerGroupsOpenTheirScreensAndCurrentActivitiesListTheNewest() throws Exception {
		Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Kayaking"));
		Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Chess"));
		MainActivity main = AppHost.launch();
		ExpandableListView drawer = (ExpandableListView) main.findViewById(R.id.left_drawer);
		AppHost.waitUntil(() -> drawer.getExpandableListAdapter() != null);

		// Null marks group 3, Current Activities, which expands a list instead of opening a
		// screen, so the loop skips it.
		Class<?>[] screens = { AboutUsFragment.class, NewsFeedFragment.class, EventsFragment.class, null, OfflineMapFragment.class, SettingFragment.class };
		for (int group = 0; group < screens.length; group++) {
			if (screens[group] != null) {
				AppHost.clickItem(drawer, group);
				// The failure message carries the actual fragment class.
				assertTrue(shown(main).getClass().getName(), screens[group].isInstance(shown(main)));
			}
		}

		AppHost.clickItem(drawer, 3);
		// The drawer is shown again so the expanded group's rows can be read.
		main.showMenu();
		AppHost.waitUntil(() -> AppHost.findText(drawer, "Kayaking") != null);
		String drawerText = AppHost.screenText(drawer);
		// Chess was created after Kayaking and must be listed above it.
		assertTrue(drawerText, drawerText.indexOf("Chess") < drawerText.indexOf("Kayaking"));
		AppHost.tap(AppHost.findText(drawer, "Kayaking"));
		assertTrue(shown(main) instanceof FollowUpActivityFragment);
		AppHost.clickItem(drawer, 3);
		// Idling for 300 ms lets delayed work run before checking that the second click collapsed
		// group 3.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(drawer.isGroupExpanded(3));
		AppHost.waitUntil(() -> AppHost.screenText(main).contains("Kayaking"));

		// The logo leads back to the news feed.
		AppHost.tap(main.findViewById(R.id.imgLogo));
		assertTrue(shown(main) instanceof NewsFeedFragment);
	}

	@Test
	public void newsFeedRowsOpenThePostTheEventAndTheActivity() throws Exception {
		JSONObject user = Backend.user("anna", "pw");
		JSONObject event = Backend.create("EventsMaster", new JSONObject().put("EventName", "Jazz Night").put("EventDescription", "Live jazz"));
		JSONObject activity = Backend.create("ActivityMaster", new JSONObject().put("ActivityName", "Yoga"));
		// Two feeds start with "The new activity Yoga", one short and one with the full follow
		// hint; both must open the activity.
		Backend.create("NewsFeeds", new JSONObject().put("FeedText", "The new activity Yoga").put("fk_ObjectID", activity.getString("objectId")));
		Backend.create("NewsFeeds", new JSONObject().put("FeedText", "The new activity Yoga is live! You can now activate the notifications for this activity by tapping on the \"follow\" switch inside this activity.")
				.put("fk_ObjectID", activity.getString("objectId")));
		Backend.create("NewsFeeds", new JSONObject().put("FeedText", "I-Life has created the event Jazz Night on date 01/05/2027 at 20:00")
				.put("fk_ObjectID", event.getString("objectId")));
		// The image post with an author is created last, so it is row 0.
		Backend.create("NewsFeeds", new JSONObject().put("FeedText", "Harbour view").put("fk_UserID", user.getString("objectId"))
				.put("FeedImage", Backend.file("harbour.png", AppHost.pngBytes(), "image/png")));

		MainActivity main = AppHost.launch();
		ListView feed = (ListView) main.findViewById(R.id.newsFeedList);
		AppHost.waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 4);
		View post = feed.getAdapter().getView(0, null, feed);
		assertEquals("anna", AppHost.findText(post, "anna").getText().toString());
		assertEquals(View.VISIBLE, post.findViewById(R.id.FeedImg_newsFeed).getVisibility());

		AppHost.clickItem(feed, 0);
		assertTrue(shown(main) instanceof PostViewFragment);
		assertNotNull(AppHost.findText(shown(main).getView(), "Harbour view"));
		AppHost.tap(shown(main).getView().findViewById(R.id.imgFeedImage));
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing());
		assertNotNull(zoom.findViewById(R.id.AlertDialogImg));
		AppHost.tap(zoom.findViewById(R.id.img_closeDialog));
		// Closing the first zoom with its close button is followed by a second zoom, whose dialog
		// is left with back.
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		AppHost.tap(shown(main).getView().findViewById(R.id.imgFeedImage));
		// While zoomed, the post fragment itself is registered as a sensor listener.
		assertTrue(shadowOf(sensors).hasListener((SensorEventListener) shown(main)));
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(getMainLooper()).idle();
		// Back on the dialog, once the looper idles, must remove that listener.
		assertFalse(shadowOf(sensors).hasListener((SensorEventListener) shown(main)));
		main.popFragment();

		// Rows 1 to 3 hold the event post and the two activity posts, in reverse creation order.
		AppHost.clickItem(feed, 1);
		assertTrue(shown(main) instanceof ViewEventFragment);
		AppHost.waitUntil(() -> AppHost.screenText(shown(main).getView()).contains("Live jazz"));
		main.popFragment();

		AppHost.clickItem(feed, 2);
		assertTrue(shown(main) instanceof FollowUpActivityFragment);
		assertNotNull(AppHost.findText(shown(main).getView(), "Yoga"));
		main.popFragment();

		AppHost.clickItem(feed, 3);
		assertTrue(shown(main) instanceof FollowUpActivityFragment);
		assertNotNull(AppHost.findText(shown(main).getView(), "Yoga"));
		main.popFragment();

		AppHost.clickItem(feed, 0);
		SensorEventListener zoomed = (SensorEventListener) shown(main);
		AppHost.tap(shown(main).getView().findViewById(R.id.imgFeedImage));
		// Recreating the activity while zoomed must also remove the listener.
		main.recreate();
		shadowOf(getMainLooper()).idle();
		assertFalse(shadowOf(sensors).hasListener(zoomed));
	}

	@Test
	public void emptyNewsFeedSaysThereAreNoFeeds() throws Exception {
		Backend.user("anna", "pw");
		MainActivity main = AppHost.launch();
		// With no NewsFeeds records, the launch screen shows the empty message.
		AppHost.waitUntil(() -> AppHost.screenText(main).contains("There are no feeds yet created."));
	}
}
