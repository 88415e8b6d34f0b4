/*
 * Robolectric tests of the invite screen, reached the way a Facebook-signed-in user reaches it:
 * the home screen's Play button opens the table, and the table's invite button starts
 * InviteActivity. openInvite builds that activity from the intent the table started and keeps both
 * the table and the intent in fields. Keeping them lets a test hand the invite's result back to
 * the same table afterwards. The tests cover filtering the friend list, a tick that survives a
 * filter, inviting with nothing ticked, the coin reward, the reward without the game server, and a
 * cancelled request.
 */
package com.calrelix.maangpatta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelix.challenge.Friend;
import com.calrelix.invite.InviteActivity;
import com.calrelix.utils.UserContext;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class InviteTest extends Harness {

	private MainActivity table;
	private Intent inviteIntent;

	/** A Facebook user at a table taps the invite image. */
	private InviteActivity openInvite() throws Exception {
		HomeScreen home = signInWithFacebook();
		click(home, R.id.homePlay);
		table = next(home, MainActivity.class);
		click(table, R.id.invitefriends);
		// Robolectric only records an activity start instead of launching it, so the intent is
		// kept here both to build InviteActivity and to deliver its result back to the table.
		inviteIntent = shadowOf(table).getNextStartedActivity();
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class, inviteIntent).setup().get();
		ListView list = (ListView) invite.findViewById(R.id.allfriendsListView);
		// The adapter may still be null when setup returns, so the helper waits until the list has
		// one before any test reads it.
		waitFor(() -> list.getAdapter() != null);
		return invite;
	}

	/** Ticks every friend, invites them, and answers the request dialog with the given button. */
	private static void inviteAll(InviteActivity invite, int button) {
		click(invite, R.id.selectallcheck);
		click(invite, R.id.inviteFriends);
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs whatever the dialog's button handler posted to the main thread before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theListShowsTheInvitableFriendsAndTypingFiltersIt() throws Exception {
		InviteActivity invite = openInvite();
		ListView list = (ListView) invite.findViewById(R.id.allfriendsListView);
		// Four invitable friends are expected. Typing "wren" must narrow the list to the one whose
		// name contains it.
		assertEquals(4, list.getAdapter().getCount());
		((EditText) invite.findViewById(R.id.inviteEditTxt)).setText("wren");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Wren Abernathy-Scoles", ((Friend) list.getAdapter().getItem(0)).getName());
	}

	@Test
	public void aFriendTickedBeforeTypingIsStillInvited() throws Exception {
		InviteActivity invite = openInvite();
		ListView list = (ListView) invite.findViewById(R.id.allfriendsListView);
		// Rows exist only after the list has laid out its children, so the test waits for the
		// first one before ticking it.
		waitFor(() -> list.getChildCount() > 0);
		((CheckBox) list.getChildAt(0).findViewById(R.id.select)).performClick();
		((EditText) invite.findViewById(R.id.inviteEditTxt)).setText("wren");
		click(invite, R.id.inviteFriends);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> invite.isFinishing());
		// The tick was made before filtering and the first row is not asserted to be Wren, so 500
		// coins means exactly one friend was still invited at 500 coins each.
		assertEquals(500, sent("UPDATE_COINS").getLong("COINS"));
	}

	@Test
	public void invitingTicksAFriendFirst() throws Exception {
		InviteActivity invite = openInvite();
		click(invite, R.id.inviteFriends);
		assertEquals("Please select a friend.", toast());
	}

	@Test
	public void sentInvitesEarnCoinsThatTheTableCongratulatesOn() throws Exception {
		InviteActivity invite = openInvite();
		inviteAll(invite, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> invite.isFinishing());
		// All four friends are ticked, so the reward is 4 × 500 = 2000. The shared balance becomes
		// 12000, the 10000 a new Facebook user starts with plus 2000.
		assertEquals(2000, sent("UPDATE_COINS").getLong("COINS"));
		assertEquals(12000, UserContext.coins);

		// Delivers the invite's result code and intent to the table as an activity result, which
		// makes the table show the congrats popup with the same 2000.
		shadowOf(table).receiveResult(inviteIntent, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
		assertEquals("Congrats, you got 2000 more coins.", ((TextView) popupView(R.id.congratsText)).getText().toString());
	}

	@Test
	public void withoutTheGameServerInvitesAreSavedToTheUsersRow() throws Exception {
		InviteActivity invite = openInvite();
		// Replaces the shared game client with a newly initialised one that is not connected. The
		// saved coins must then appear in the user's UserData row: 10000 plus 2000.
		WarpClient.initialize(Application.APP_KEY, Application.HOST_NAME);
		UserContext.warpClient = WarpClient.getInstance();
		inviteAll(invite, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> invite.isFinishing());
		assertEquals(12000, rows("UserData", "username", facebookId).get(0).getLong("coin"));
	}

	@Test
	public void aCancelledRequestSaysSo() throws Exception {
		InviteActivity invite = openInvite();
		inviteAll(invite, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("Request cancelled", toast());
		// A cancelled request must leave the invite screen open.
		assertTrue(!invite.isFinishing());
	}
}
