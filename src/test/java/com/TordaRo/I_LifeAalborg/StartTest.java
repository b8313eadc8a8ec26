/*
 * Puts a user and a news feed posted by that user in the backend before launch, waits until
 * MainActivity shows the feed text, then checks the screen also shows the app title and the
 * poster's name.
 */
package com.TordaRo.I_LifeAalborg;

import static org.junit.Assert.assertTrue;

import com.TordaRo.I_LifeAalborg.host.AppHost;
import com.TordaRo.I_LifeAalborg.host.AppTestCase;
import com.TordaRo.I_LifeAalborg.host.Backend;

import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void launcherReachesMainActivityWithTheNewsFeedOfTheBackend() throws Exception {
		JSONObject user = Backend.user("anna", "pw");
		Backend.create("NewsFeeds", new JSONObject().put("FeedText", "Welcome to Aalborg").put("fk_UserID", user.getString("objectId")));

		MainActivity main = AppHost.launch();
		AppHost.waitUntil(() -> AppHost.screenText(main).contains("Welcome to Aalborg"));

		String screen = AppHost.screenText(main);
		assertTrue(screen, screen.contains("I-Life"));
		assertTrue(screen, screen.contains("anna"));
	}
}
