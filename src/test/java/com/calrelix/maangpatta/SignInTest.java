/*
 * Robolectric tests of the sign-in paths: the guest form, a new or returning Facebook user, a
 * failed Facebook answer, a stored sign-in whose data cannot be loaded, a user who is already
 * signed in, and starting offline. The Facebook path passes through LoadingScreen, which starts
 * FacebookLoginActivity. The test builds that activity itself and forwards its result, because
 * Robolectric does not launch started activities. The Facebook answer comes from a JSON graph
 * file, and one test points the facebook.graph system property at such a file. Coins are checked
 * both as shown on the home screen, with a thousands separator, and in the backend rows.
 */
package com.calrelix.maangpatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calrelix.facebook.FacebookLoginActivity;
import com.calrelix.utils.UserContext;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseSession;
import com.parse.ParseUser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignInTest extends Harness {

	@Test
	public void aGuestNeedsAnAvatarAndANameThenGetsTheGuestCoins() throws Exception {
		// Guest rows are keyed by the installation's object id, so the test waits until the
		// installation has been saved and given one.
		waitFor(() -> ParseInstallation.getCurrentInstallation().getObjectId() != null);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login, R.id.loginGuest);
		GuestScreen guest = next(login, GuestScreen.class);
		click(guest, R.id.guestSelectBtn);
		// The avatar check runs before the name check: with neither set, only the avatar message
		// appears.
		assertEquals("Please select a Avatar first.", toast());
		click(guest, R.id.guestImage4);
		click(guest, R.id.guestSelectBtn);
		assertEquals("Please enter a name first.", toast());
		((EditText) guest.findViewById(R.id.guestNameEditText)).setText("Asha");
		click(guest, R.id.guestSelectBtn);
		HomeScreen home = next(next(guest, LoadingScreen.class), HomeScreen.class);

		assertEquals("Asha", text(home, R.id.homeName));
		assertEquals("5,000", text(home, R.id.homeCoins));
		String installation = ParseInstallation.getCurrentInstallation().getObjectId();
		List<ParseObject> rows = rows("guest_user", "user_id", installation);
		// Exactly one guest_user row with 5000 coins and the typed name must exist for this
		// installation.
		assertEquals(1, rows.size());
		assertEquals(5000, rows.get(0).getLong("coin"));
		assertEquals("Asha", rows.get(0).getString("real_name"));
	}

	@Test
	public void theSameDeviceSigningInAsAGuestAgainKeepsItsCoins() throws Exception {
		signInAsGuest("Asha");
		String installation = ParseInstallation.getCurrentInstallation().getObjectId();
		ParseObject row = rows("guest_user", "user_id", installation).get(0);
		// Changes the stored balance to 7250. The second guest sign-in must show that value rather
		// than a new 5000, and must not add a row.
		row.put("coin", 7250);
		row.save();

		HomeScreen home = signInAsGuest("Asha again");
		assertEquals("7,250", text(home, R.id.homeCoins));
		assertEquals(1, rows("guest_user", "user_id", installation).size());
	}

	@Test
	public void aNewFacebookUserIsStoredAndGetsTheStartupCoins() throws Exception {
		HomeScreen home = signInWithFacebook();

		UserContext preferences = new UserContext(home);
		// The stored email is expected to be the Facebook id followed by @example.com. The stored
		// user name is expected to be the id itself.
		assertEquals(facebookId + "@example.com", preferences.getUserEmail());
		assertEquals("Tamsin Orvell", preferences.getDisplayName());
		assertEquals(facebookId, preferences.getUserName());
		assertNotNull(ParseUser.getCurrentUser());
		assertEquals("Tamsin Orvell", text(home, R.id.homeName));
		assertEquals("10,000", text(home, R.id.homeCoins));
		List<ParseObject> rows = rows("UserData", "username", facebookId);
		assertEquals(1, rows.size());
		assertEquals("Tamsin Orvell", rows.get(0).getString("real_name"));
		assertEquals(10000, rows.get(0).getLong("coin"));
		// A new row starts with 10000 coins and no matches played or won.
		assertEquals(0, rows.get(0).getInt("total_match"));
		assertEquals(0, rows.get(0).getInt("won_match"));
		// Everyone may read the row; only its user may change it.
		assertTrue(rows.get(0).getACL().getPublicReadAccess());
		assertFalse(rows.get(0).getACL().getPublicWriteAccess());
		assertTrue(rows.get(0).getACL().getWriteAccess(ParseUser.getCurrentUser()));
	}

	@Test
	public void aFailedFacebookSignInOrOneWithoutTheEmailGoesBackToLogin() throws Exception {
		// Two failing graph answers are tried: an empty "me", and a "me" with an id and a name but
		// no email. Each must end in the same toast and a return to Login.
		for (String me : new String[] { "{}", "{\"id\":\"" + facebookId + "\",\"name\":\"Tamsin Orvell\"}" }) {
			File graph = File.createTempFile("facebook-graph", ".json");
			// The graph file wraps the answer under "me", the key the Request stub reads for /me.
			Files.write(graph.toPath(), ("{\"me\":" + me + "}").getBytes("UTF-8"));
			System.setProperty("facebook.graph", graph.getPath());
			Login login = Robolectric.buildActivity(Login.class).setup().get();
			click(login, R.id.loginFb);
			LoadingScreen loading = next(login, LoadingScreen.class);
			Intent started = shadowOf(loading).getNextStartedActivity();
			FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class, started).setup().get();
			waitFor(() -> facebook.isFinishing());
			// Hands FacebookLoginActivity's result to the loading screen as it would arrive on a
			// device.
			shadowOf(loading).receiveResult(started, shadowOf(facebook).getResultCode(),
					shadowOf(facebook).getResultIntent());
			assertEquals("Facebook login failed. Try again !!", toast());
			next(loading, Login.class);
		}
	}

	@Test
	public void aSignedInUserWhoseDataCannotBeLoadedIsToldAndTheScreenCloses() throws Exception {
		// The session has been revoked, so the query for the user's data fails.
		signInWithFacebook();
		bolts.Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
		waitFor(() -> session.isCompleted());
		// Deleting the current session on the backend is what makes the next data query fail.
		session.getResult().delete();
		// With a user still signed in, Login moves straight to LoadingScreen, as
		// aSignedInUserGoesStraightToTheHomeScreen checks.
		LoadingScreen loading = next(Robolectric.buildActivity(Login.class).setup().get(), LoadingScreen.class);
		waitFor(() -> loading.isFinishing());
		assertEquals("Could not load your profile. Try again !!", toast());

		// The user's row is missing, as when creating it failed.
		ParseUser.logOut();
		signInWithFacebook();
		rows("UserData", "username", facebookId).get(0).delete();
		LoadingScreen again = next(Robolectric.buildActivity(Login.class).setup().get(), LoadingScreen.class);
		waitFor(() -> again.isFinishing());
		assertEquals("Could not load your profile. Try again !!", toast());
	}

	@Test
	public void aKnownFacebookUserGetsTheStoredCoinsAndMatches() throws Exception {
		signInWithFacebook();
		ParseObject row = rows("UserData", "username", facebookId).get(0);
		row.put("coin", 12345);
		row.put("total_match", 7);
		row.put("won_match", 3);
		row.save();
		// Waits for the sign-in's own save of the user, still under way when home opens.
		ParseUser.getCurrentUser().fetch();
		ParseUser.logOut();
		// Zeroes the shared balance so that the 12,345 shown afterwards can only come from the
		// stored row.
		UserContext.coins = 0;

		HomeScreen home = signInWithFacebook();
		assertEquals("12,345", text(home, R.id.homeCoins));
		assertEquals(7, UserContext.matches);
		assertEquals(3, UserContext.matchesWon);
		assertEquals(1, rows("UserData", "username", facebookId).size());
	}

	@Test
	public void aSignedInUserGoesStraightToTheHomeScreen() throws Exception {
		signInWithFacebook();
		UserContext.coins = 0;
		// Clears the cached coins and name so the home screen must reload them from the stored
		// user.
		UserContext.myDisplayName = "";

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		LoadingScreen loading = next(login, LoadingScreen.class);
		// The "UserExists" extra marks the already-signed-in path into LoadingScreen.
		assertEquals("UserExists", loading.getIntent().getStringExtra("Login"));
		HomeScreen home = next(loading, HomeScreen.class);
		assertEquals("Tamsin Orvell", text(home, R.id.homeName));
		assertEquals("10,000", text(home, R.id.homeCoins));
	}

	@Test
	public void thePlayImageOpensTheHomeScreen() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		login.getWindow().getDecorView().findViewsWithText(found, "Play",
				View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View view : found) {
			// findViewsWithText matches any content description that contains the text, ignoring
			// case. The exact comparison clicks only the view described as "Play".
			if (view.getContentDescription().equals("Play")) {
				view.performClick();
			}
		}
		next(login, HomeScreen.class);
	}

	@Test
	public void withoutANetworkLoginSaysSoAndOkClosesIt() throws Exception {
		goOffline();
		Login login = Robolectric.buildActivity(Login.class).setup().get();

		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet Connection", shadowOf(alert).getTitle());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the dialog button's posted work so that Login has finished by the time of the
		// assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
	}
}
