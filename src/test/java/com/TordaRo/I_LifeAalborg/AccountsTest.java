/*
 * Drives the app end to end against a test backend: each test seeds rows, launches MainActivity,
 * steps through screens by tapping and typing, and then checks the toast, dialog or screen shown,
 * the stored preferences and the backend rows. Server work finishes asynchronously, so its effects
 * are awaited with waitUntil instead of being asserted at once. The later tests deny backend
 * operations or make rows read-only, and check that a failing step shows the server-error toast,
 * leaves the user on the same screen and leaves the data unchanged.
 */
package com.TordaRo.I_LifeAalborg;

import static com.TordaRo.I_LifeAalborg.host.Steps.screen;
import static com.TordaRo.I_LifeAalborg.host.Steps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.TordaRo.I_LifeAalborg.global.AppConstatnts;
import com.TordaRo.I_LifeAalborg.global.Utils;
import com.TordaRo.I_LifeAalborg.host.AppHost;
import com.TordaRo.I_LifeAalborg.host.AppTestCase;
import com.TordaRo.I_LifeAalborg.host.Backend;
import com.TordaRo.I_LifeAalborg.host.Steps;
import com.parse.ParseHost;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, notifications, login and logout, about us, and the accounts screens. */
public class AccountsTest extends AppTestCase {

	/**
	 * Context used to read preferences and string resources the way the app writes them.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Joins the settings rows' items with single spaces, for example "Notification Login" when
	 * logged out.
	 */
	private static String settingsRows(MainActivity main) {
		ListView rows = (ListView) screen(main).findViewById(R.id.SettingListview);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			text.append(rows.getAdapter().getItem(i)).append(' ');
		}
		return text.toString().trim();
	}

	/**
	 * The Accounts row only appears after login, so callers log in first.
	 */
	private static void accounts(MainActivity main, String row) throws Exception {
		Steps.tapRow(main, R.id.SettingListview, "Accounts");
		Steps.tapRow(main, R.id.AccountListview, row);
	}

	/**
	 * Only the latest toast counts, so tests that expect a repeated message reset ShadowToast
	 * before acting.
	 */
	private static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Drawer entry 5 leads to the settings list; login adds the Logout, Administration and
	 * Accounts rows.
	 */
	@Test
	public void settingsListLoginWhenLoggedOutAndAccountRowsWhenLoggedIn() throws Exception {
		Backend.user("admin", "admin");
		MainActivity main = AppHost.launch();
		Steps.drawer(main, 5);
		assertEquals("Notification Login", settingsRows(main));

		Steps.login(main, "admin", "admin");
		assertEquals("Notification Logout Administration Accounts", settingsRows(main));
	}

	@Test
	public void notificationSwitchStoresThePreferenceOnTheInstallation() throws Exception {
		MainActivity main = AppHost.launch();
		Steps.drawer(main, 5);
		ListView rows = (ListView) screen(main).findViewById(R.id.SettingListview);
		// The toggle comes from a freshly built view of row 0, and it starts checked.
		ToggleButton notify = (ToggleButton) rows.getAdapter().getView(0, null, rows).findViewById(R.id.NotificationBtn);
		assertTrue(notify.isChecked());

		AppHost.tap(notify);
		assertFalse(Utils.getBooleanPreference(app, "DeviceShouldNotify"));
		// The local preference changes at once, but the installation row is saved in the
		// background, so it is awaited.
		AppHost.waitUntil(() -> !Backend.find("_Installation", new JSONObject().put("Should_Notify", false)).isEmpty());
	}

	@Test
	public void loginChecksNameAndPasswordAndLinksTheDevice() throws Exception {
		JSONObject admin = Backend.user("admin", "admin");
		// A registration token before launch lets the app create the RegisteredDevice row that the
		// login later links to the user.
		ParseHost.receiveGcmRegistration("gcm-login");
		MainActivity main = AppHost.launch();
		AppHost.waitUntil(() -> !Backend.find("RegisteredDevice", null).isEmpty());
		Steps.drawer(main, 5);
		Steps.tapRow(main, R.id.SettingListview, "Login");
		// An empty form is refused with a toast straight away, while a wrong password is only
		// refused after the server answers.
		Steps.tap(screen(main), R.id.LoginSubmitBtn);
		assertTrue(toast("Username and Password Required"));
		Steps.type(screen(main), R.id.ET_userName, "admin");
		Steps.type(screen(main), R.id.ET_password, "wrong");
		Steps.tap(screen(main), R.id.LoginSubmitBtn);
		AppHost.waitUntil(() -> toast("UserName or Password may wrong,Please try again"));

		Steps.type(screen(main), R.id.ET_password, "admin");
		Steps.tap(screen(main), R.id.LoginSubmitBtn);
		AppHost.waitUntil(() -> shown(main) instanceof SettingFragment);
		assertTrue(Utils.getBooleanPreference(app, "isUserLogin"));
		assertEquals(admin.getString("objectId"), Utils.getStringPreference(app, "parseObjId"));
		// After login the device row's fk_UserID holds the user's objectId.
		AppHost.waitUntil(() -> admin.getString("objectId").equals(Backend.find("RegisteredDevice", null).get(0).getString("fk_UserID")));
	}

	@Test
	public void logoutShowsTheLoggedOutRowsAndUnlinksTheDevice() throws Exception {
		Backend.user("admin", "admin");
		ParseHost.receiveGcmRegistration("gcm-logout");
		MainActivity main = AppHost.launch();
		AppHost.waitUntil(() -> !Backend.find("RegisteredDevice", null).isEmpty());
		Steps.login(main, "admin", "admin");
		// Logout is tested only after the link exists, so resetting fk_UserID to an empty string
		// shows the device was unlinked.
		AppHost.waitUntil(() -> !"".equals(Backend.find("RegisteredDevice", null).get(0).getString("fk_UserID")));

		Steps.tapRow(main, R.id.SettingListview, "Logout");
		assertEquals("Notification Login", settingsRows(main));
		assertFalse(Utils.getBooleanPreference(app, "isUserLogin"));
		AppHost.waitUntil(() -> "".equals(Backend.find("RegisteredDevice", null).get(0).getString("fk_UserID")));
	}

	@Test
	public void aboutUsShowsItsTextAndSavesAnEditWithAPickedImage() throws Exception {
		Backend.user("admin", "admin");
		JSONObject about = Backend.create("AboutUs", new JSONObject().put("AboutUsText", "We are i-Life."));
		MainActivity main = AppHost.launch();
		Steps.login(main, "admin", "admin");
		Steps.drawer(main, 0);
		AppHost.waitUntil(() -> AppHost.findText(screen(main), "We are i-Life.") != null);
		// The About Us row has no image yet, so loading it shows this toast.
		assertTrue(toast("No any image found!!!"));

		Steps.tap(screen(main), R.id.img_editFeedHeader);
		assertTrue(AppHost.dialogText().contains(app.getString(R.string.EditAboutus)));
		Steps.tapDialog(R.id.AlertDialogTvYes);
		Steps.type(screen(main), R.id.etAboutUs, "We are i-Life Aalborg.");
		Steps.tap(screen(main), R.id.imgAboutUs);
		// The image is picked twice, the second time with a photo; the save must still succeed and
		// store AboutUsImage.
		Steps.actionSheet(main, "Choose From existing");
		Steps.galleryPicks(main, "2");
		Steps.tap(screen(main), R.id.imgAboutUs);
		Steps.actionSheet(main, "Choose From existing");
		Steps.galleryPicksPhoto(main);
		Steps.tap(screen(main), R.id.img_editFeedHeader);
		AppHost.waitUntil(() -> toast("Updated Successfully"));

		JSONObject saved = Backend.get("AboutUs", about.getString("objectId"));
		assertEquals("We are i-Life Aalborg.", saved.getString("AboutUsText"));
		assertTrue(saved.has("AboutUsImage"));
		assertNotNull(AppHost.findText(screen(main), "We are i-Life Aalborg."));
	}

	@Test
	public void changePasswordChecksEachRuleThenSavesTheNewOne() throws Exception {
		JSONObject admin = Backend.user("admin", "admin");
		MainActivity main = AppHost.launch();
		Steps.login(main, "admin", "admin");
		accounts(main, "Change Password");
		// The rules are checked in order: all fields filled, new and confirmed password equal,
		// then the old password against the server.
		Steps.tap(screen(main), R.id.btnpwdsubmit);
		assertTrue(toast(app.getString(R.string.msg_all_fields_are_mendatory_please_fill_all_details_)));
		Steps.type(screen(main), R.id.EToldPasword, "nope");
		Steps.type(screen(main), R.id.ETnewPasword, "secret");
		Steps.type(screen(main), R.id.ETconfirmPasword, "secrets");
		Steps.tap(screen(main), R.id.btnpwdsubmit);
		assertTrue(toast(app.getString(R.string.msg_confirm_password_and_new_password_not_matched_please_try_again)));
		Steps.type(screen(main), R.id.ETconfirmPasword, "secret");
		Steps.tap(screen(main), R.id.btnpwdsubmit);
		AppHost.waitUntil(() -> toast(app.getString(R.string.msg_old_password_is_wrong_please_try_again)));

		Steps.type(screen(main), R.id.EToldPasword, "admin");
		Steps.tap(screen(main), R.id.btnpwdsubmit);
		AppHost.waitUntil(() -> toast("Your password changed successfully"));
		String stored = Backend.get("UserMaster", admin.getString("objectId")).getString("Password");
		assertNotEquals("secret", stored);
		// The stored value is a hash and not the plain password, yet checkPassword accepts it.
		assertTrue(Utils.checkPassword("secret", stored));
	}

	@Test
	public void createAnotherAccountNeedsANewNameAndTheKeyword() throws Exception {
		JSONObject admin = Backend.user("admin", "admin");
		Backend.create("Configuration", new JSONObject().put("KeyWord", "aalborg"));
		MainActivity main = AppHost.launch();
		Steps.login(main, "admin", "admin");
		accounts(main, "Create other Account");
		// The name admin already exists, so the first submit is stopped with a dialog before the
		// wrong keyword is even reported.
		Steps.type(screen(main), R.id.ETuname, "admin");
		Steps.type(screen(main), R.id.ETPasword, "pw");
		Steps.type(screen(main), R.id.ETconfirmPasword_account, "pw");
		Steps.type(screen(main), R.id.ETkeyword_account, "wrong");
		Steps.tap(screen(main), R.id.btnpwdsubmit_account);
		AppHost.waitUntil(() -> AppHost.dialogText().contains(app.getString(R.string.msg_user_already_exists)));
		ShadowDialog.getLatestDialog().dismiss();

		Steps.type(screen(main), R.id.ETuname, "bob");
		Steps.tap(screen(main), R.id.btnpwdsubmit_account);
		AppHost.waitUntil(() -> toast("KeyWord mismatch ,Please try again"));

		Steps.type(screen(main), R.id.ETkeyword_account, "aalborg");
		Steps.tap(screen(main), R.id.btnpwdsubmit_account);
		AppHost.waitUntil(() -> toast("Another user created successfully"));
		AppHost.waitUntil(() -> Backend.find("UserMaster", new JSONObject().put("UserName", "bob")).size() == 1);
		JSONObject bob = Backend.find("UserMaster", new JSONObject().put("UserName", "bob")).get(0);
		// The new user is owned by the logged-in account, and its password is stored hashed.
		assertEquals(admin.getString("objectId"), bob.getString("UserOwnerID"));
		assertNotEquals("pw", bob.getString("Password"));
		assertTrue(Utils.checkPassword("pw", bob.getString("Password")));
	}

	@Test
	public void listOfUsersDeletesAUserOnlyWithTheKeyword() throws Exception {
		Backend.user("admin", "admin");
		Backend.user("bob", "pw");
		MainActivity main = AppHost.launch();
		Steps.login(main, "admin", "admin");
		accounts(main, "List of Users");
		ListView users = (ListView) screen(main).findViewById(R.id.ListOfuserListview);
		// Two users exist but the list shows one row, so the logged-in admin is left out.
		AppHost.waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
		AppHost.tap(users.getAdapter().getView(0, null, users).findViewById(R.id.DeleteBtnListOfUser));
		EditText keyword = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.AlertDialogTv);
		// The keyword dialog refuses first an empty entry and then a wrong one, each with its own
		// toast, and deletes only on the accepted keyword.
		Steps.tapDialog(R.id.AlertDialogTvYes);
		assertTrue(toast("Please enter keyword"));
		keyword.setText("guess");
		Steps.tapDialog(R.id.AlertDialogTvYes);
		assertTrue(toast("Incorrect keyword for user"));

		keyword.setText("admin_keyword_placeholder");
		Steps.tapDialog(R.id.AlertDialogTvYes);
		AppHost.waitUntil(() -> toast(app.getString(R.string.msg_user_account_deleted_successfully)));
		// The row disappears from the adapter as well as from the backend.
		assertEquals(0, users.getAdapter().getCount());
		assertTrue(Backend.find("UserMaster", new JSONObject().put("UserName", "bob")).isEmpty());
	}

	@Test
	public void deleteOwnAccountPassesItsUsersOnAndLogsOut() throws Exception {
		JSONObject admin = Backend.create("UserMaster", new JSONObject().put("UserName", "admin").put("Password", Utils.hashPassword("admin")).put("UserOwnerID", "root"));
		Backend.create("UserMaster", new JSONObject().put("UserName", "bob").put("Password", "pw").put("UserOwnerID", admin.getString("objectId")));
		MainActivity main = AppHost.launch();
		Steps.login(main, "admin", "admin");
		accounts(main, "Delete Account");
		Steps.tapDialog(R.id.AlertDialogTvYes);
		AppHost.waitUntil(() -> toast("Account deleted"));

		// The move to settings runs as a pending fragment transaction, so it is flushed before the
		// shown fragment is checked.
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(shown(main) instanceof SettingFragment);
		assertEquals("Notification Login", settingsRows(main));
		AppHost.waitUntil(() -> Backend.find("UserMaster", new JSONObject().put("UserName", "admin")).isEmpty());
		// bob's owner becomes root, the owner of the deleted admin account.
		assertEquals("root", Backend.find("UserMaster", new JSONObject().put("UserName", "bob")).get(0).getString("UserOwnerID"));
	}

	@Test
	public void settingsAndAboutUsLeaveOnBackAlone() throws Exception {
		MainActivity main = AppHost.launch();
		Steps.drawer(main, 5);
		// Keys other than back leave each screen in place, and back returns to the news feed.
		Steps.key(main, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(shown(main) instanceof SettingFragment);
		Steps.key(main, KeyEvent.KEYCODE_BACK);
		assertTrue(shown(main) instanceof NewsFeedFragment);

		Steps.drawer(main, 0);
		Steps.key(main, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertTrue(shown(main) instanceof AboutUsFragment);
		Steps.key(main, KeyEvent.KEYCODE_BACK);
		assertTrue(shown(main) instanceof NewsFeedFragment);
	}

	@Test
	public void logoutWorksOnADeviceWithoutAGcmToken() throws Exception {
		// No registration token is given here, so logout has to finish without a device row.
		Backend.user("admin", "admin");
		MainActivity main = AppHost.launch();
		Steps.login(main, "admin", "admin");

		Steps.tapRow(main, R.id.SettingListview, "Logout");
		assertEquals("Notification Login", settingsRows(main));
		assertFalse(Utils.getBooleanPreference(app, "isUserLogin"));
	}

	@Test
	public void changePasswordThatTheServerRefusesIsNotReportedAsChanged() throws Exception {
		// The read-only ACL makes the server refuse the save of the new password.
		JSONObject admin = Backend.create("UserMaster", new JSONObject().put("UserName", "admin").put("Password", Utils.hashPassword("admin"))
				.put("ACL", Backend.readOnly()));
		MainActivity main = AppHost.launch();
		Steps.login(main, "admin", "admin");
		accounts(main, "Change Password");
		Steps.type(screen(main), R.id.EToldPasword, "admin");
		Steps.type(screen(main), R.id.ETnewPasword, "secret");
		Steps.type(screen(main), R.id.ETconfirmPasword, "secret");
		Steps.tap(screen(main), R.id.btnpwdsubmit);

		AppHost.waitUntil(() -> toast(AppConstatnts.MSG_SERVER_ERROR));
		assertTrue(shown(main) instanceof ChangePasswordFragment);
		// The old password still matches the stored hash, so nothing was written.
		assertTrue(Utils.checkPassword("admin", Backend.get("UserMaster", admin.getString("objectId")).getString("Password")));
	}

	@Test
	public void createAnotherAccountSaysSoWhenAStepFailsOnTheServer() throws Exception {
		Backend.user("admin", "admin");
		Backend.create("Configuration", new JSONObject().put("KeyWord", "aalborg"));
		MainActivity main = AppHost.launch();
		Steps.login(main, "admin", "admin");
		accounts(main, "Create other Account");
		Steps.type(screen(main), R.id.ETuname, "bob");
		Steps.type(screen(main), R.id.ETPasword, "pw");
		Steps.type(screen(main), R.id.ETconfirmPasword_account, "pw");
		Steps.type(screen(main), R.id.ETkeyword_account, "aalborg");
		// Each entry denies one backend operation before the next submit; every attempt must show
		// the server-error toast and stay on the form.
		String[][] failing = { { "UserMaster", "create" }, { "Configuration", "find" }, { "UserMaster", "find" } };
		for (String[] step : failing) {
			Backend.deny(step[0], step[1]);
			// Without the reset, the previous attempt's identical toast would satisfy the wait at
			// once.
			ShadowToast.reset();
			Steps.tap(screen(main), R.id.btnpwdsubmit_account);
			AppHost.waitUntil(() -> toast(AppConstatnts.MSG_SERVER_ERROR));
			AppHost.settle();
			assertTrue(shown(main) instanceof CreateAnotherAccount);
		}
		// No attempt may leave a bob row behind.
		assertTrue(Backend.find("UserMaster", new JSONObject().put("UserName", "bob")).isEmpty());
	}

	@Test
	public void deleteOwnAccountKeepsItWhenAStepFailsOnTheServer() throws Exception {
		JSONObject admin = Backend.create("UserMaster", new JSONObject().put("UserName", "admin").put("Password", Utils.hashPassword("admin"))
				.put("UserOwnerID", "root").put("ACL", Backend.readOnly()));
		JSONObject bob = Backend.create("UserMaster", new JSONObject().put("UserName", "bob").put("UserOwnerID", admin.getString("objectId"))
				.put("ACL", Backend.readOnly()));
		MainActivity main = AppHost.launch();
		Steps.login(main, "admin", "admin");
		accounts(main, "Delete Account");
		// Step 0 fails while moving bob to a new owner, step 1 fails with bob already gone, step 2
		// fails on a denied find; the dialog is reopened before steps 1 and 2.
		for (int step = 0; step < 3; step++) {
			if (step == 1) {
				Backend.delete("UserMaster", bob.getString("objectId"));
			} else if (step == 2) {
				Backend.deny("UserMaster", "find");
				Steps.tapRow(main, R.id.AccountListview, "Delete Account");
			}
			ShadowToast.reset();
			Steps.tapDialog(R.id.AlertDialogTvYes);
			AppHost.waitUntil(() -> toast(AppConstatnts.MSG_SERVER_ERROR));
			AppHost.settle();
			// After every failure the user is still logged in and the admin row still exists.
			assertTrue(Utils.getBooleanPreference(app, "isUserLogin"));
			assertEquals("admin", Backend.get("UserMaster", admin.getString("objectId")).getString("UserName"));
			if (step == 0) {
				// The failed step did not change bob's owner either.
				assertEquals(admin.getString("objectId"), Backend.get("UserMaster", bob.getString("objectId")).getString("UserOwnerID"));
				Steps.tapRow(main, R.id.AccountListview, "Delete Account");
			}
		}
	}
}
